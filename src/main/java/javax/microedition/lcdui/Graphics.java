package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;

import org.catsoft.achieve.AndroidSystem;

/**
 * J2ME Graphics drawn on an android Canvas. fillPaint fills shapes and draws images, strokePaint
 * draws outlines and textPaint draws strings in the platform's default font.
 */
public class Graphics {
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;
	public static final int BASELINE = 64;

	public android.graphics.Canvas canvas;
	public Paint fillPaint = new Paint();
	private Paint strokePaint = new Paint();
	private Paint textPaint = new Paint();
	/** Save count taken by setClip, -1 while no clip is set. */
	private int clipSave = -1;

	public Graphics(android.graphics.Canvas canvas) {
		this.canvas = canvas;
		strokePaint.setStyle(Paint.Style.STROKE);
		textPaint.setTypeface(Typeface.DEFAULT);
		textPaint.setTextSize(16);
		setColor(0);
	}

	/** J2ME colours are opaque: the alpha byte is ignored. */
	public void setColor(int rgb) {
		setAColor(0xff000000 | rgb);
	}

	public void setAColor(int argb) {
		fillPaint.setColor(argb);
		strokePaint.setColor(argb);
		textPaint.setColor(argb);
	}

	/**
	 * The new clip replaces the old one: the save taken by the last setClip is restored first. A
	 * clip that covers the whole canvas only drops the old one, so the save stack is as it was.
	 */
	public void setClip(int x, int y, int w, int h) {
		if (clipSave >= 0 && canvas.getSaveCount() > clipSave) {
			canvas.restoreToCount(clipSave);
		}
		clipSave = -1;
		if (x > 0 || y > 0 || x + w < canvas.getWidth() || y + h < canvas.getHeight()) {
			clipSave = canvas.save();
			canvas.clipRect(x, y, x + w, y + h);
		}
	}

	public void fillRect(int x, int y, int w, int h) {
		canvas.drawRect(x, y, x + w, y + h, withAntiAlias(fillPaint));
	}

	public void drawRect(int x, int y, int w, int h) {
		canvas.drawRect(x, y, x + w, y + h, withAntiAlias(strokePaint));
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		canvas.drawLine(x1, y1, x2, y2, withAntiAlias(strokePaint));
	}

	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		Path path = new Path();
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
		path.lineTo(x3, y3);
		path.close();
		canvas.drawPath(path, withAntiAlias(fillPaint));
	}

	/** J2ME angles run counter-clockwise from 3 o'clock and android's clockwise, so both are negated. */
	public void drawArc(int x, int y, int w, int h, int startAngle, int arcAngle) {
		canvas.drawArc(new RectF(x, y, x + w, y + h), -startAngle, -arcAngle, false, withAntiAlias(strokePaint));
	}

	public void fillArc(int x, int y, int w, int h, int startAngle, int arcAngle) {
		canvas.drawArc(new RectF(x, y, x + w, y + h), -startAngle, -arcAngle, true, withAntiAlias(fillPaint));
	}

	/** J2ME gives the corner arc's diameters, android its radii. */
	public void drawRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
		canvas.drawRoundRect(new RectF(x, y, x + w, y + h), arcW / 2f, arcH / 2f, withAntiAlias(strokePaint));
	}

	public void fillRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
		canvas.drawRoundRect(new RectF(x, y, x + w, y + h), arcW / 2f, arcH / 2f, withAntiAlias(fillPaint));
	}

	/** Anchor 0 is TOP|LEFT. android draws text at its baseline, so TOP moves down by the ascent. */
	public void drawString(String s, int x, int y, int anchor) {
		Paint p = withAntiAlias(textPaint);
		Paint.FontMetricsInt fm = p.getFontMetricsInt();
		x = align(x, (int) p.measureText(s), anchor, HCENTER, RIGHT);
		if ((anchor & VCENTER) != 0) {
			y -= (fm.ascent + fm.descent) / 2;
		} else if ((anchor & BOTTOM) != 0) {
			y -= fm.descent;
		} else if ((anchor & BASELINE) == 0) {
			y -= fm.ascent;
		}
		canvas.drawText(s, x, y, p);
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		Bitmap b = img.bitmap;
		x = align(x, b.getWidth(), anchor, HCENTER, RIGHT);
		y = align(y, b.getHeight(), anchor, VCENTER, BOTTOM);
		// The colour's alpha must not fade images.
		int a = fillPaint.getAlpha();
		fillPaint.setAlpha(255);
		canvas.drawBitmap(b, x, y, withAntiAlias(fillPaint));
		fillPaint.setAlpha(a);
	}

	private static int align(int v, int size, int anchor, int center, int end) {
		if ((anchor & center) != 0) {
			return v - size / 2;
		} else if ((anchor & end) != 0) {
			return v - size;
		}
		return v;
	}

	/** The options menu's antialias switch applies to every paint. */
	private Paint withAntiAlias(Paint p) {
		p.setAntiAlias(AndroidSystem.antiAlias);
		p.setFilterBitmap(AndroidSystem.antiAlias);
		return p;
	}
}
