package com.selvotec.starrebellion;

import android.view.KeyEvent;
import android.view.MotionEvent;

import cat.platform.j2me.MyGameCanvas;

import framework.Global;
import framework.Sys;
import framework.struct.td.TDCover;
import framework.struct.td.TDMapMananer;
import framework.struct.td.TDSimpleGame;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the real SRApplication/SRActivity with the game thread running, as a player does. The
 * files the game writes are removed, and the static state a run leaves behind is reset.
 */
@RunWith(J2meRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = { ShadowSurface.class, GameTest.ShadowExit.class },
		instrumentedPackages = "com.selvotec.starrebellion")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTest {
	public static final File DIR = new File("/sdcard/android/data/Star Rebellion");
	/**
	 * Every sound lasts a minute here: Robolectric's MediaPlayer doubles its queued events at each
	 * loop of a looping track, so short tracks would flood the main looper in a long run.
	 */
	public static final int MEDIA_MS = 60000;
	protected ActivityController<SRActivity> ctl;
	protected SRActivity act;
	protected TDSimpleGame game;
	private Thread loop;
	private long down;

	/** SRActivity.exit ends the process; here it only records that it was asked. */
	@Implements(SRActivity.class)
	public static class ShadowExit extends ShadowActivity {
		public static boolean exited;

		@Implementation
		public void exit() {
			exited = true;
		}
	}

	@Before
	public void startGame() throws Exception {
		clean();
		launch();
	}

	/** Ends the game loop and starts a new activity and game, as after a restart; the files stay. */
	protected void restart() throws Exception {
		MyGameCanvas.exitApp = true;
		loop.join(5000);
		launch();
	}

	private void launch() throws Exception {
		ShadowExit.exited = false;
		MyGameCanvas.exitApp = false;
		SRActivity.currMIDlet = null;
		Arrays.fill(TDMapMananer.levelOpen, false);
		Arrays.fill(TDMapMananer.awards, false);
		TDMapMananer.getAllKilled = 0;
		TDMapMananer.speedUp = false;
		Global.enableSound = true;
		Sys.enableBg = true;
		Global.rmsExists[0] = false;
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(MEDIA_MS, 0));
		ctl = Robolectric.buildActivity(SRActivity.class).setup();
		act = ctl.get();
		Field f = Display.class.getDeclaredField("current");
		f.setAccessible(true);
		game = (TDSimpleGame) ((MyGameCanvas) f.get(Display.getDisplay(null))).engine;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (Arrays.toString(t.getStackTrace()).contains("MyGameCanvas.run")) {
				loop = t;
			}
		}
	}

	@After
	public void stopGame() throws Exception {
		MyGameCanvas.exitApp = true;
		if (loop != null) {
			loop.join(5000);
		}
		clean();
	}

	protected static void clean() {
		File[] files = DIR.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
	}

	/** Lets the game run until the condition holds (the main looper runs meanwhile). */
	protected void waitFor(String what, BooleanSupplier cond) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!holds(cond)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			run(20);
		}
	}

	/** Checked between two game ticks, never halfway through one. */
	private boolean holds(BooleanSupplier cond) {
		if (game == null) {
			return cond.getAsBoolean();
		}
		synchronized (game) {
			return cond.getAsBoolean();
		}
	}

	protected void run(int ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		do {
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		} while (System.currentTimeMillis() < end);
	}

	/** A touch at a point of the 480x320 game buffer, sent as a device touch (800x480, x1.5 + 40). */
	protected void touch(int action, int gx, int gy) {
		long now = android.os.SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			down = now;
		}
		MotionEvent e = MotionEvent.obtain(down, now, action, 40 + gx * 3 / 2, gy * 3 / 2, 0);
		act.view.dispatchTouchEvent(e);
		e.recycle();
	}

	protected void tap(int gx, int gy) throws InterruptedException {
		touch(MotionEvent.ACTION_DOWN, gx, gy);
		run(60);
		touch(MotionEvent.ACTION_UP, gx, gy);
		run(60);
	}

	protected void key(int code) {
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	/** A tap skips the intro, then the main menu as the logo leaves it. */
	protected TDCover mainMenu() throws InterruptedException {
		run(200);
		tap(240, 160);
		waitFor("cover", () -> game.currSys == game.cover);
		TDCover c = (TDCover) game.cover;
		synchronized (game) {
			c.setState(TDCover.MENU_MAIN);
		}
		return c;
	}
}
