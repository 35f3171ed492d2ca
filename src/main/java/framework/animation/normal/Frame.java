package framework.animation.normal;

import framework.Global;

import javax.microedition.lcdui.Graphics;

/**
 * One frame of a sprite file: modules drawn around an origin, and collision areas relative to it.
 */
public class Frame {
	/** 碰撞区 */
	public CollisionArea[] collides;
	ActionGroup ag;
	/** 4 per piece: module, dx, dy, rotate */
	int[] pieces;

	/** Origin at the screen centre. */
	public void paintFrame(Graphics g) {
		paintFrame(g, Global.halfScrW, Global.halfScrH);
	}

	public void paintFrame(Graphics g, int x, int y) {
		for (int i = 0; i < pieces.length; i += 4) {
			ag.modules[pieces[i]].paint(g, x + pieces[i + 1], y + pieces[i + 2], (byte) pieces[i + 3]);
		}
	}

	/** Rotations 4..7 swap a module's width and height. */
	public Rectangle getRectangle() {
		int l = 0, t = 0, r = 0, b = 0;
		for (int i = 0; i < pieces.length; i += 4) {
			Module m = ag.modules[pieces[i]];
			boolean swap = pieces[i + 3] >= 4;
			int x = pieces[i + 1], y = pieces[i + 2];
			int x2 = x + (swap ? m.height : m.width), y2 = y + (swap ? m.width : m.height);
			if (i == 0) {
				l = x;
				t = y;
				r = x2;
				b = y2;
			}
			l = Math.min(l, x);
			t = Math.min(t, y);
			r = Math.max(r, x2);
			b = Math.max(b, y2);
		}
		Rectangle rect = new Rectangle();
		rect.width = r - l;
		rect.height = b - t;
		return rect;
	}

	/** Copies of collides moved by (cx, cy). */
	public CollisionArea[] getReformedCollisionAreas(int cx, int cy) {
		CollisionArea[] ret = new CollisionArea[collides.length];
		for (int i = 0; i < ret.length; i++) {
			CollisionArea c = collides[i];
			ret[i] = new CollisionArea(c.x + cx, c.y + cy, c.width, c.height);
		}
		return ret;
	}
}
