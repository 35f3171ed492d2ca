package org.catsoft.achieve;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.selvotec.starrebellion.SRActivity;

import framework.Global;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.DisplayAccess;
import javax.microedition.lcdui.Image;

/**
 * Android host of the game: the 480x320 game buffer, where it goes on the device screen, touch
 * input and exit.
 */
public class AndroidSystem {
	public static AndroidSystem instance;
	public static boolean useJoyStick;
	public static boolean showJoyStick;
	public static boolean landScape = true;
	public static boolean antiAlias;
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;

	public Image buff;
	/** Source rectangle of the buffer and its destination on the device. */
	public Rect game;
	public Rect screen;
	public int offx;
	public int offy;
	public Activity activity;

	public AndroidSystem() {
		instance = this;
		buff = Image.createImage(Global.scrWidth, Global.scrHeight);
		game = new Rect(0, 0, Global.scrWidth, Global.scrHeight);
		screen = new Rect(game);
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The game is scaled to the largest size of its own shape that fits and centred by offx, offy.
	 * Landscape draws straight into screen, so screen holds the offset; portrait translates by it.
	 * For 800x480, screen is (40,0)-(760,480).
	 */
	public void setScreen(int width, int height) {
		SCREEN_WIDTH = width;
		SCREEN_HEIGHT = height;
		int w = width;
		int h = width * game.height() / game.width();
		if (h > height) {
			h = height;
			w = height * game.width() / game.height();
		}
		offx = (width - w) / 2;
		offy = (height - h) / 2;
		if (landScape) {
			screen = new Rect(offx, offy, offx + w, offy + h);
		} else {
			screen = new Rect(0, 0, w, h);
		}
	}

	/** The activity is closed on the UI thread, whichever thread asks. */
	public void notifyDestroyed() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				SRActivity.getInstance().exit();
			}
		});
	}

	/** A touch on the device becomes a pointer event at the game point under it. */
	public void checkPointEvent(MotionEvent event) {
		int x = ((int) event.getX() - offx) * game.width() / screen.width();
		int y = ((int) event.getY() - offy) * game.height() / screen.height();
		DisplayAccess da = Display.getCurrentDisplayAccess();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			da.pointerPressed(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			da.pointerDragged(x, y);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			da.pointerReleased(x, y);
			break;
		}
	}
}
