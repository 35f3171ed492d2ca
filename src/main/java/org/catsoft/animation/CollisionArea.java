package org.catsoft.animation;

/**
 * A touch area of a frame.
 */
public class CollisionArea extends Rectangle {

	public CollisionArea(int x, int y, int width, int height) {
		super(x, y, width, height);
	}
}
