package framework.util;

import android.graphics.Canvas;
import android.graphics.Paint;

import javax.microedition.lcdui.Image;

/**
 * Image effects.
 */
public class ImageEffect {

	/** A copy of img at alpha alfLv (0 clear to 255 opaque), for afterimages. */
	public static Image alfImage(Image img, int alfLv) {
		Image ret = Image.createImage(img.getWidth(), img.getHeight());
		Paint p = new Paint();
		p.setAlpha(alfLv);
		new Canvas(ret.bitmap).drawBitmap(img.bitmap, 0, 0, p);
		return ret;
	}
}
