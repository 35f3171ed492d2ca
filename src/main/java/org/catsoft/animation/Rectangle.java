package org.catsoft.animation;

/**
 * Rectangle x, y, width, height with a point test.
 */
public class Rectangle {
	public int x;
	public int y;
	public int width;
	public int height;

	public Rectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public boolean inside(int px, int py) {
		return px >= x && px < x + width && py >= y && py < y + height;
	}
}
