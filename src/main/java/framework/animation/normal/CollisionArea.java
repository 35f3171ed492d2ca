/*
 * An axis-aligned rectangle whose edges and centre are computed from x, y, width and height.
 */
package framework.animation.normal;

/**
 * 碰撞区 (rectangle).
 */
public class CollisionArea {
	public int x, y, width, height;

	public CollisionArea(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int centerX() {
		// Integer division rounds toward zero: width 5 at x 10 gives 12.
		return x + width / 2;
	}

	public int centerY() {
		return y + height / 2;
	}

	public int right() {
		return x + width;
	}

	public int bottom() {
		return y + height;
	}
}
