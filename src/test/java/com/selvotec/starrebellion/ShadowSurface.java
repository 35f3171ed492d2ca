/*
 * Replaces SurfaceView's holder during tests so the game's drawing lands in real bitmaps.
 * lockCanvas hands out a Canvas on back, created at display size on first use together with
 * screen; unlockCanvasAndPost copies back onto screen, and shot writes screen as a PNG.
 */
package com.selvotec.starrebellion;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Test-side SurfaceView: its holder hands lockCanvas() a Canvas on a device-size bitmap, so
 * SRView.repaint draws for real; unlockCanvasAndPost shows it (copies it to the screen bitmap).
 */
@Implements(SurfaceView.class)
public class ShadowSurface extends ShadowSurfaceView {
	/**
	 * back is drawn into between lock and post; screen holds the last posted frame. The resetter
	 * clears both so each test sizes them to its own display.
	 */
	public static Bitmap back, screen;
	private final Holder holder = new Holder();

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Resetter
	public static void reset() {
		back = screen = null;
	}

	/** Writes what the device screen shows as a PNG. */
	public static synchronized void shot(File f) throws IOException {
		f.getAbsoluteFile().getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	public static class Holder extends FakeSurfaceHolder {
		@Override
		public Canvas lockCanvas() {
			// The same class lock guards shot, so a shot never sees a frame half copied or the
			// bitmaps half created.
			synchronized (ShadowSurface.class) {
				if (back == null) {
					DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
					back = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
					screen = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
				}
			}
			return new Canvas(back);
		}

		@Override
		public void unlockCanvasAndPost(Canvas c) {
			synchronized (ShadowSurface.class) {
				// Copying on post means screen changes only by whole frames, however long a
				// repaint takes.
				new Canvas(screen).drawBitmap(back, 0, 0, null);
			}
		}
	}
}
