package framework.util;

import android.graphics.Canvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawing helpers for sprite modules.
 */
public class Painter {

	/**
	 * Draws the w x h region at (srcX, srcY) of img with its top-left at (x, y), turned by rotate:
	 * the J2ME Sprite transforms 0 none, 1 MIRROR_ROT180, 2 MIRROR, 3 ROT180, 4 MIRROR_ROT270,
	 * 5 ROT90, 6 ROT270, 7 MIRROR_ROT90 (4 to 7 swap width and height). id is not needed here.
	 */
	public static void drawRegion(Graphics g, int id, Image img, int x, int y, int srcX, int srcY, int w, int h,
			int rotate) {
		if (img == null) {
			return;
		}
		Canvas c = g.canvas;
		int n = c.save();
		c.translate(x, y);
		switch (rotate) {
		case 1:
			c.translate(0, h);
			c.scale(1, -1);
			break;
		case 2:
			c.translate(w, 0);
			c.scale(-1, 1);
			break;
		case 3:
			c.translate(w, h);
			c.rotate(180);
			break;
		case 4:
			c.rotate(90);
			c.scale(1, -1);
			break;
		case 5:
			c.translate(h, 0);
			c.rotate(90);
			break;
		case 6:
			c.translate(0, w);
			c.rotate(270);
			break;
		case 7:
			c.translate(h, w);
			c.rotate(90);
			c.scale(-1, 1);
			break;
		}
		c.clipRect(0, 0, w, h);
		g.drawImage(img, -srcX, -srcY, Graphics.LEFT | Graphics.TOP);
		c.restoreToCount(n);
	}

	public static void drawString(Graphics g, String s, int x, int y, int anchor) {
		g.drawString(s, x, y, anchor);
	}
}
