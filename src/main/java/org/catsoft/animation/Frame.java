package org.catsoft.animation;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.lcdui.Graphics;

/**
 * One frame of an AnimPlayer, drawn by the framework's frame it wraps.
 */
public class Frame {
	public framework.animation.normal.Frame frame;

	public Frame(framework.animation.normal.Frame frame) {
		this.frame = frame;
	}

	/** Copies of cas moved by (cx, cy). */
	public static CollisionArea[] reformCollisionAreas(CollisionArea[] cas, int cx, int cy) {
		CollisionArea[] ret = new CollisionArea[cas.length];
		for (int i = 0; i < cas.length; i++) {
			ret[i] = new CollisionArea(cas[i].x + cx, cas[i].y + cy, cas[i].width, cas[i].height);
		}
		return ret;
	}

	/** The frame's collision areas, relative to its origin. */
	public CollisionArea[] getCollisionAreas() {
		framework.animation.normal.CollisionArea[] c = frame.collides;
		CollisionArea[] ret = new CollisionArea[c == null ? 0 : c.length];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = new CollisionArea(c[i].x, c[i].y, c[i].width, c[i].height);
		}
		return ret;
	}

	public void paintFrame(Graphics g, int x, int y) {
		frame.paintFrame(g, x, y);
	}

	/** No GL surface is made, so nothing is drawn here. */
	public void drawGl(Context ctx, GL10 gl, int x, int y) {
	}
}
