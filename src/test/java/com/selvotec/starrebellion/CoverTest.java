package com.selvotec.starrebellion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import framework.Global;
import framework.SimpleGame;
import framework.animation.normal.CollisionArea;
import framework.animation.normal.Playerr;
import framework.struct.td.AniFont;
import framework.struct.td.TDCover;
import framework.struct.td.TDMapMananer;
import framework.struct.td.TDSimpleGame;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CoverTest extends GameTest {
	private TDCover cover;
	private Playerr ui;

	/** Taps the centre of collision area i of frame f of the cover sprite. */
	private void tapArea(int f, int i) throws InterruptedException {
		if (ui == null) {
			ui = new Playerr("/rpg/sprite/UI00_New");
		}
		CollisionArea a = ui.getFrame(f).getReformedCollisionAreas(Global.halfScrW, Global.halfScrH)[i];
		tap(a.centerX(), a.centerY());
	}

	private void swipe(int dx) throws InterruptedException {
		touch(MotionEvent.ACTION_DOWN, 240, 160);
		run(60);
		touch(MotionEvent.ACTION_MOVE, 240 + dx / 2, 160);
		run(60);
		touch(MotionEvent.ACTION_MOVE, 240 + dx, 160);
		run(60);
		touch(MotionEvent.ACTION_UP, 240 + dx, 160);
	}

	private int field(String name) {
		try {
			Field f = TDCover.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.getInt(cover);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private byte soundFlag() throws Exception {
		return Files.readAllBytes(new File(DIR, "td").toPath())[24 + 22 + 4];
	}

	/** Sound off stops the music and is saved in the user record (a pause keeps it off); on plays it again. */
	@Test
	public void soundToggleStopsMusicAndIsSaved() throws Exception {
		cover = mainMenu();
		waitFor("music", TDSimpleGame.bgmCover::isPlaying);
		tapArea(78, 0);
		assertFalse(Global.enableSound);
		assertFalse(TDSimpleGame.bgmCover.isPlaying());
		assertEquals(0, soundFlag());
		ctl.pause();
		ctl.resume();
		tap(240, 40);
		assertFalse(TDSimpleGame.bgmCover.isPlaying());
		tapArea(78, 0);
		assertTrue(Global.enableSound);
		assertTrue(TDSimpleGame.bgmCover.isPlaying());
		assertEquals(1, soundFlag());
	}

	/** Load with no save shakes the screen; the dashboard shows the connection error. */
	@Test
	public void loadWithoutSaveShakesAndDashboardFails() throws Exception {
		cover = mainMenu();
		SimpleGame.shockTime = 0;
		tapArea(41, 0);
		assertTrue(SimpleGame.shockTime > 0);
		assertEquals(TDCover.MENU_MAIN, cover.state);
		tapArea(41, 4);
		assertEquals("connection error, please check the network.", ShadowToast.getTextOfLatestToast());
		assertEquals(game.cover, game.currSys);
	}

	/** Exit asks first: No returns to the menu, Yes saves the user record and quits. */
	@Test
	public void exitAsksThenSavesAndQuits() throws Exception {
		cover = mainMenu();
		tapArea(41, 3);
		assertEquals(TDCover.SCREEN_EXIT, cover.state);
		tapArea(77, 2);
		assertEquals(TDCover.MENU_MAIN, cover.state);
		tapArea(41, 3);
		assertFalse(new File(DIR, "td").exists());
		tapArea(77, 1);
		waitFor("quit", () -> ShadowExit.exited);
		assertTrue(new File(DIR, "td").exists());
	}

	/** Help: swipes turn the 13 pages both ways, a short one snaps back and swiping still works; back. */
	@Test
	public void helpPagesSwipeAndSnapBack() throws Exception {
		cover = mainMenu();
		tapArea(41, 2);
		assertEquals(TDCover.SCREEN_HELP, cover.state);
		swipe(200);
		waitFor("last page", () -> field("helpPage") == 12);
		swipe(-100);
		waitFor("snap back", () -> field("helpOffX") == 0);
		assertEquals(12, field("helpPage"));
		swipe(-200);
		waitFor("first page", () -> field("helpPage") == 0);
		tapArea(54, 0);
		assertEquals(TDCover.MENU_MAIN, cover.state);
	}

	/** Mission pages swipe and wrap (a short swipe snaps back); a locked mission says which to finish and shakes on a second tap or start. */
	@Test
	public void missionSelectPagesAndLockedMission() throws Exception {
		Vector<String> said = new Vector<>();
		TDSimpleGame.aniFont = new AniFont() {
			public void drawString(Graphics g, String s, int x, int y, int anchor) {
				said.add(s);
				super.drawString(g, s, x, y, anchor);
			}
		};
		cover = mainMenu();
		tapArea(41, 1);
		assertEquals(TDCover.MISSION_SELECT, cover.state);
		swipe(-100);
		waitFor("snap back", () -> field("bgOffsetX") == 0);
		assertEquals(0, cover.selctedMissionPage);
		assertEquals(0, cover.selctedMissionId);
		swipe(200);
		waitFor("last page", () -> cover.selctedMissionPage == 7);
		assertEquals(21, cover.selctedMissionId);
		said.clear();
		waitFor("lock text", () -> said.contains("finish mission 7-3 to unlock"));
		swipe(-200);
		waitFor("first page", () -> cover.selctedMissionPage == 0);
		SimpleGame.shockTime = 0;
		tapArea(50, 3);
		assertEquals(1, cover.selctedMissionId);
		assertEquals(0, SimpleGame.shockTime);
		said.clear();
		waitFor("lock text", () -> said.contains("finish mission 1-1 to unlock"));
		tapArea(50, 3);
		assertTrue(SimpleGame.shockTime > 0);
		SimpleGame.shockTime = 0;
		tapArea(50, 1);
		assertTrue(SimpleGame.shockTime > 0);
		assertEquals(TDCover.MISSION_SELECT, cover.state);
		tapArea(50, 0);
		assertEquals(TDCover.MENU_MAIN, cover.state);
	}

	/** An open mission tapped twice opens difficulty select; back returns; a difficulty starts that level. */
	@Test
	public void difficultyStartsChosenLevel() throws Exception {
		TDMapMananer.levelOpen[1] = true;
		cover = mainMenu();
		tapArea(41, 1);
		tapArea(50, 3);
		tapArea(50, 3);
		assertEquals(TDCover.SCREEN_DD_SELECT, cover.state);
		tapArea(86, 5);
		assertEquals(TDCover.MISSION_SELECT, cover.state);
		tapArea(50, 1);
		assertEquals(TDCover.SCREEN_DD_SELECT, cover.state);
		tapArea(86, 3);
		assertEquals(game.mm, game.currSys);
		TDMapMananer mm = (TDMapMananer) game.mm;
		assertEquals(3, mm.dd);
		assertEquals(1, mm.level);
	}
}
