package framework.animation.normal;

/**
 * Bounding box of a frame.
 */
public class Rectangle {
	public int width, height;
}
