/*
 * Wraps an Android Bitmap as a J2ME Image: creation, pixel reads, size and drawing all go through
 * the one public bitmap field, and getGraphics gives a new Graphics that draws straight into it,
 * so drawing there changes this image.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * J2ME Image over an android Bitmap. Mutable images start transparent.
 */
public class Image {
	public Bitmap bitmap;

	public Image(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public static Image createImage(int w, int h) {
		return new Image(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
	}

	/** Data that is no image throws, as in J2ME. */
	public static Image createImage(InputStream in) throws IOException {
		Bitmap b = BitmapFactory.decodeStream(in);
		if (b == null) {
			throw new IOException("not an image");
		}
		return new Image(b);
	}

	/** Without processAlpha every pixel is made opaque. */
	public static Image createRGBImage(int[] rgb, int w, int h, boolean processAlpha) {
		int[] c = new int[w * h];
		for (int i = 0; i < c.length; i++) {
			// OR-ing 0xff000000 keeps the colour bits and makes the pixel opaque; rgb must hold at
			// least w*h values.
			c[i] = processAlpha ? rgb[i] : rgb[i] | 0xff000000;
		}
		return new Image(Bitmap.createBitmap(c, w, h, Bitmap.Config.ARGB_8888));
	}

	public Graphics getGraphics() {
		return new Graphics(new android.graphics.Canvas(bitmap));
	}

	public void getRGB(int[] rgb, int offset, int scanLength, int x, int y, int w, int h) {
		bitmap.getPixels(rgb, offset, scanLength, x, y, w, h);
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}

	public void recycle() {
		bitmap.recycle();
	}
}
