package com.selvotec.starrebellion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;

import framework.Global;
import framework.Sys;
import framework.struct.td.TDCover;
import framework.struct.td.TDMovie;
import framework.struct.td.TDSimpleGame;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import org.catsoft.achieve.AndroidSystem;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends GameTest {
	/** Intro, a tap skips it, the logo, then the main menu with its music. */
	@Test
	public void startsWithIntroThenLogoThenMainMenu() throws Exception {
		assertTrue(game.currSys instanceof TDMovie);
		run(500);
		tap(240, 160);
		waitFor("cover", () -> game.currSys == game.cover);
		TDCover cover = (TDCover) game.cover;
		assertEquals(TDCover.LOGO, cover.state);
		waitFor("main menu", () -> cover.state == TDCover.MENU_MAIN);
	}

	/** MENU opens the options menu; its items toggle anti-aliasing and the background, the labels name the next action. */
	@Test
	public void optionsMenuTogglesAntiAliasAndBackground() throws Exception {
		for (int a = KeyEvent.ACTION_DOWN; a <= KeyEvent.ACTION_UP; a++) {
			act.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(a, KeyEvent.KEYCODE_MENU));
		}
		run(100);
		Menu m = shadowOf(act).getOptionsMenu();
		assertEquals("Open Antialiased", m.getItem(0).getTitle().toString());
		assertEquals("disable background", m.getItem(1).getTitle().toString());
		shadowOf(act).clickMenuItem(SRActivity.ANTI_ALIS);
		shadowOf(act).clickMenuItem(SRActivity.ENABLEBG);
		assertTrue(AndroidSystem.antiAlias);
		assertFalse(Sys.enableBg);
		run(200);
		synchronized (AndroidSystem.instance.buff) {
			assertNotNull(act.view.g.canvas.getDrawFilter());
		}
		act.onPrepareOptionsMenu(m);
		AndroidSystem.antiAlias = false;
		assertEquals("Close Antialiased", m.getItem(0).getTitle().toString());
		assertEquals("enable background", m.getItem(1).getTitle().toString());
	}

	/** Back asks "Confirm"; No closes the dialog, Yes ends the game. */
	@Test
	public void backKeyConfirmsBeforeEnding() throws Exception {
		key(KeyEvent.KEYCODE_BACK);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Confirm", shadowOf(d).getTitle().toString());
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		run(100);
		assertFalse(d.isShowing());
		assertFalse(ShadowExit.exited);
		key(KeyEvent.KEYCODE_BACK);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("exit", () -> ShadowExit.exited);
	}

	/** Pause stops the music and shows only "tap to continue"; the first touch (or key release) resumes and is not passed on. */
	@Test
	public void pauseShowsTapToContinueAndFirstTouchResumes() throws Exception {
		mainMenu();
		waitFor("music", TDSimpleGame.bgmCover::isPlaying);
		ctl.pause();
		run(200);
		assertFalse(TDSimpleGame.bgmCover.isPlaying());
		int text = 0;
		synchronized (AndroidSystem.instance.buff) {
			Bitmap b = AndroidSystem.instance.buff.bitmap;
			for (int y = 0; y < 320; y += 2) {
				for (int x = 0; x < 480; x += 2) {
					int c = b.getPixel(x, y);
					if (c != Color.BLACK) {
						assertTrue(x + "," + y, Math.abs(x - 240) < 120 && y > 130 && y < 170);
						text += c == Color.WHITE ? 1 : 0;
					}
				}
			}
		}
		assertTrue(text > 0);
		ctl.resume();
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		assertEquals(-1, Global.pressX);
		assertTrue(TDSimpleGame.bgmCover.isPlaying());
		touch(MotionEvent.ACTION_UP, 100, 100);
		// a key release as the first input resumes too
		ctl.pause();
		ctl.resume();
		Display.getCurrentDisplayAccess().keyReleased(53); // key 5
		assertTrue(TDSimpleGame.bgmCover.isPlaying());
	}

	/** A new screen size is read again and touches map to the game through it. */
	@Test
	public void configurationChangeRescalesTheGame() throws Exception {
		RuntimeEnvironment.setQualifiers("w640dp-h480dp-land-mdpi");
		ctl.configurationChange(act.getResources().getConfiguration());
		assertEquals(640, AndroidSystem.SCREEN_WIDTH);
		assertEquals(new Rect(0, 27, 640, 453), AndroidSystem.instance.screen);
		act.view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 320, 240, 0));
		assertEquals(240, Global.pressX);
		assertEquals(160, Global.pressY);
	}

	/** A touch gives pointer events at game coordinates; the 3x5 keypad grid gives key codes. */
	@Test
	public void touchesBecomePointerEventsAndKeypadKeys() throws Exception {
		mainMenu();
		touch(MotionEvent.ACTION_DOWN, 100, 40);
		touch(MotionEvent.ACTION_MOVE, 130, 50);
		assertTrue(Global.pointerPressed);
		assertEquals(100, Global.pressX);
		assertEquals(130, Global.currX);
		assertEquals(130, Global.lastX);
		assertEquals(50, Global.lastY);
		touch(MotionEvent.ACTION_UP, 130, 50);
		assertFalse(Global.pointerPressed);
		StringBuffer keys = new StringBuffer();
		Display.getDisplay(null).setCurrent(new Canvas() {
			protected void paint(Graphics g) {
			}

			protected void keyPressed(int k) {
				keys.append(k + " ");
			}

			protected void keyReleased(int k) {
				keys.append("/" + k + " ");
			}
		});
		tap(80, 30);
		tap(240, 220);
		tap(400, 120);
		tap(240, 300);
		// a finger lifted over another cell or outside the game releases the key it pressed
		touch(MotionEvent.ACTION_DOWN, 80, 30);
		touch(MotionEvent.ACTION_UP, 400, 120);
		touch(MotionEvent.ACTION_DOWN, 80, 30);
		touch(MotionEvent.ACTION_UP, -20, 30);
		assertEquals("49 /49 48 /48 54 /54 -5 /-5 49 /49 49 /49 ", keys.toString());
	}
}
