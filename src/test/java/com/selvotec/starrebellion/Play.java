/*
 * Runs the game activity under Robolectric and drives it from a plain-text script, one command per
 * line, so a session can be replayed and photographed. play reads each line, turns its numeric
 * words into ints, maps the command word to touches, keys, menu items, dialog buttons, lifecycle
 * calls or screenshots, and then lets the game run 50 ms. The helpers depend on act, which play
 * sets before the first line, and touch keeps the gesture's down time in down between calls.
 */
package com.selvotec.starrebellion;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;

import cat.platform.j2me.MyGameCanvas;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start command (not part of the test suite): starts the game under Robolectric and plays
 * the script named by -Dscript (format in README.md); shots go to -Dshots.
 */
@RunWith(J2meRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = ShadowSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
	private SRActivity act;
	/**
	 * Uptime of the last ACTION_DOWN; every MOVE and UP of the same gesture reuses it, so a
	 * gesture must begin with a DOWN.
	 */
	private long down;

	public static void main(String[] args) {
		Result r = JUnitCore.runClasses(Play.class);
		for (Failure f : r.getFailures()) {
			System.out.println(f.getTrace());
		}
		// The process exit code is 0 only when the test passed, so a shell can check the run.
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception {
		ShadowLog.stream = System.out;
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(GameTest.MEDIA_MS, 0));
		ActivityController<SRActivity> ctl = Robolectric.buildActivity(SRActivity.class).setup();
		act = ctl.get();
		File shots = new File(System.getProperty("shots", "target/shots"));
		for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
			String[] w = line.trim().split("\\s+");
			// A blank line trims to "" and splits to a single empty word, so it is skipped like a
			// "#" comment.
			if (w[0].isEmpty() || w[0].startsWith("#")) {
				continue;
			}
			System.out.println("script: " + line.trim());
			int[] n = new int[w.length];
			for (int i = 1; i < w.length; i++) {
				// A word that is not an integer counts as 0 and n[0] stays unused; "drag 10 20 110
				// 220" gives n = {0, 10, 20, 110, 220}.
				n[i] = w[i].matches("-?\\d+") ? Integer.parseInt(w[i]) : 0;
			}
			switch (w[0]) {
			case "tap":
				touch(MotionEvent.ACTION_DOWN, n[1], n[2]);
				run(100);
				touch(MotionEvent.ACTION_UP, n[1], n[2]);
				break;
			case "drag":
				touch(MotionEvent.ACTION_DOWN, n[1], n[2]);
				for (int i = 1; i <= 10; i++) {
					run(30);
					// Ten evenly spaced moves with integer division; from x 10 to 110, step i = 5
					// gives 10 + 100 * 5 / 10 = 60.
					touch(MotionEvent.ACTION_MOVE, n[1] + (n[3] - n[1]) * i / 10, n[2] + (n[4] - n[2]) * i / 10);
				}
				touch(MotionEvent.ACTION_UP, n[3], n[4]);
				break;
			case "wait":
				run(n[1]);
				break;
			case "back":
				key(KeyEvent.KEYCODE_BACK);
				break;
			case "menu":
				if (w.length == 1) {
					key(KeyEvent.KEYCODE_MENU);
				} else {
					RoboMenu menu = new RoboMenu(act);
					act.onPrepareOptionsMenu(menu);
					// The numeric argument is the menu item id, looked up in a freshly prepared
					// menu.
					MenuItem item = menu.findItem(n[1]);
					System.out.println("menu item: " + item.getTitle());
					act.onOptionsItemSelected(item);
				}
				break;
			case "dialog":
				// Only the word "yes" clicks the positive button; any other word clicks the
				// negative one.
				ShadowAlertDialog.getLatestAlertDialog().getButton(w[1].equals("yes")
						? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
				break;
			case "pause":
				ctl.pause();
				break;
			case "resume":
				ctl.resume();
				break;
			case "shot":
				ShadowSurface.shot(new File(shots, w[1] + ".png"));
				System.out.println("shot: " + new File(shots, w[1] + ".png"));
				break;
			default:
				throw new IllegalArgumentException("unknown script line: " + line);
			}
			// Each command gets 50 ms of play afterwards so its effect settles before the next
			// line.
			run(50);
		}
		MyGameCanvas.exitApp = true;
	}

	// lets the game thread run for ms while the main looper runs its tasks
	private void run(int ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		do {
			// Each pass runs 20 ms of main-looper tasks, then sleeps 20 ms of real time so the
			// game thread advances too; the do-while makes "wait 0" still run one pass.
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
	}

	private void touch(int action, int x, int y) {
		long now = android.os.SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			down = now;
		}
		MotionEvent e = MotionEvent.obtain(down, now, action, x, y, 0);
		act.view.dispatchTouchEvent(e);
		e.recycle();
	}

	private void key(int code) {
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}
}
