package com.selvotec.starrebellion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import framework.Global;
import framework.Sys;
import framework.beans.Box;
import framework.beans.Item;
import framework.beans.Mission;
import framework.animation.normal.Playerr;
import framework.map.sprite.Role;
import framework.script.bean.Const;
import framework.storage.DataBase;
import framework.storage.SaveManager;
import framework.struct.td.TDCover;
import framework.struct.td.TDMapMananer;
import framework.struct.td.enemy.BaseEnemy;
import framework.struct.td.tower.BaseTower;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;

public class SaveTest extends GameTest {
	/** A field of o or of its superclasses, private ones too. */
	static Object get(Object o, String name) {
		for (Class c = o.getClass();; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (ReflectiveOperationException e) {
				// next superclass
			}
		}
	}

	TDMapMananer mm() {
		return (TDMapMananer) game.mm;
	}

	Object state() {
		return get(game.mm, "state");
	}

	/** Main menu, new game, mission 1-1, easy; then a tap ends the briefing. */
	void startLevel() throws Exception {
		TDCover cover = mainMenu();
		tap(120, 148);
		for (int i = 0; i < 2 && cover.state != TDCover.SCREEN_DD_SELECT; i++) {
			tap(240, 69);
		}
		tap(240, 60);
		waitFor("level", () -> game.currSys == game.mm);
		waitFor("briefing", () -> ((Playerr) get(game.mm, "prepareMenu")).currActionId == 3);
		tap(240, 300);
		waitFor("play", () -> state().equals(0));
	}

	/** Towers, enemies with their paths, the wave handler and the level values. */
	String snapshot() {
		synchronized (game) {
			TDMapMananer mm = mm();
			TreeSet<String> s = new TreeSet<>();
			for (Role a = mm.map.roleList.start; a != null; a = a.next) {
				if (a instanceof BaseTower) {
					BaseTower t = (BaseTower) a;
					s.add("tower " + t.towerId + " " + t.xTile + "," + t.yTile + " " + t.attLv + t.speedLv + t.rangeLv);
				} else if (a instanceof BaseEnemy) {
					BaseEnemy e = (BaseEnemy) a;
					s.add("enemy " + e.enemyId + " " + e.x + "," + e.y + " " + e.pIndex + Arrays.toString(e.path));
				}
			}
			Object h = get(mm, "handler");
			for (String f : new String[] { "wave", "enemyIndex", "total", "alive", "start", "freshStep" }) {
				s.add(f + " " + get(h, f));
			}
			return s + " level " + mm.level + " life " + mm.life + " money " + mm.money + " view " + mm.map.viewX + ","
					+ mm.map.viewY;
		}
	}

	/** Taps "load" on the main menu; the game thread waits until the level is read back. */
	String load() {
		synchronized (game) {
			touch(MotionEvent.ACTION_DOWN, 120, 100);
			touch(MotionEvent.ACTION_UP, 120, 100);
			assertTrue(game.currSys == game.mm);
			return snapshot();
		}
	}

	/** Screen point of a map tile's centre. */
	void tapTile(int tx, int ty) throws Exception {
		tap(tx * 32 + 16 - mm().map.viewX, ty * 32 + 16 - mm().map.viewY);
	}

	/** Pause, save (slot 0 written), main menu, load; and load again after a restart. */
	@Test
	public void saveAndLoadLevel() throws Exception {
		startLevel();
		tapTile(5, 8);
		tap(26, 277); // vulcan
		tap(439, 204); // ok
		tapTile(5, 8);
		tap(388, 142); // attack upgrade
		tap(441, 12); // x4
		waitFor("enemy walks", () -> {
			synchronized (game) {
				for (Role a = mm().map.roleList.start; a != null; a = a.next) {
					if (a instanceof BaseEnemy && a.x > 100) {
						return true;
					}
				}
				return false;
			}
		});
		tap(32, 12); // pause
		assertEquals(TDMapMananer.PAUSE, state());
		String saved = snapshot();
		assertTrue(saved, saved.contains("tower 0 5,8 100") && saved.contains("enemy 0"));
		tap(172, 180); // save
		assertEquals(0, state());
		assertTrue(new File(DIR, "rms0").exists());
		assertTrue(Global.rmsExists[0]);
		assertTrue(Global.rmsDate[0], Global.rmsDate[0].matches("\\d{4}\\.\\d+\\.\\d+\\."));
		assertTrue(Global.rmsTime[0], Global.rmsTime[0].matches("\\d+:\\d\\d"));
		tap(32, 12);
		tap(295, 180); // main menu
		TDCover cover = (TDCover) game.cover;
		waitFor("main menu", () -> game.currSys == cover && cover.state == TDCover.MENU_MAIN);
		assertEquals(saved, load());
		assertEquals(0, state());
		waitFor("play continues", () -> !snapshot().equals(saved));

		String date = Global.rmsDate[0];
		Global.rmsDate[0] = null;
		restart(); // the slot is marked from its file
		assertTrue(Global.rmsExists[0]);
		assertEquals(date, Global.rmsDate[0]);
		mainMenu();
		assertEquals(saved, load());
	}

	/** Opened levels, awards, kills, sound, bgm and background flags come back after a restart. */
	@Test
	public void userRecordSurvivesRestart() throws Exception {
		mainMenu();
		Field bgm = TDMapMananer.class.getDeclaredField("enableBGM");
		bgm.setAccessible(true);
		try {
			synchronized (game) {
				TDMapMananer.levelOpen[5] = true;
				TDMapMananer.awards[21] = true;
				TDMapMananer.getAllKilled = 70000;
				Sys.enableBg = false;
				bgm.set(null, false);
			}
			tap(437, 282); // sound off: the record is stored
			assertFalse(Global.enableSound);
			assertTrue(new File(DIR, "td").exists());
			restart();
			assertTrue(TDMapMananer.levelOpen[0] && TDMapMananer.levelOpen[5] && !TDMapMananer.levelOpen[6]);
			assertTrue(TDMapMananer.awards[21] && !TDMapMananer.awards[20]);
			assertEquals(70000, TDMapMananer.getAllKilled);
			assertFalse(Global.enableSound);
			assertFalse(Sys.enableBg);
			assertEquals(false, bgm.get(null));
		} finally {
			bgm.set(null, true);
		}
	}

	/** The finish screen grants the level and difficulty awards; exit saves them; nothing reaches the stand-in. */
	@Test
	public void awardsSetOnceAndSaved() throws Exception {
		TDCover cover = mainMenu();
		synchronized (game) {
			mm().level = 2;
			mm().dd = 3;
			cover.setState(TDCover.SCREEN_GAMEFINISH);
		}
		tap(415, 288); // ok: awards checked, score submitted
		waitFor("main menu", () -> cover.state == TDCover.MENU_MAIN);
		boolean[] want = new boolean[22];
		want[5] = want[11] = true;
		assertEquals(Arrays.toString(want), Arrays.toString(TDMapMananer.awards));
		tap(120, 244); // exit
		tap(180, 270); // yes
		assertTrue(ShadowExit.exited);
		byte[] rec = Files.readAllBytes(new File(DIR, "td").toPath());
		assertEquals(1, rec[24 + 5]);
		assertEquals(1, rec[24 + 11]);
		assertEquals(0, rec[24 + 12]);
	}

	/** Award rules: one money and one kill award a call, highest first; wave awards need all 20 lives. */
	@Test
	public void awardRules() throws Exception {
		mainMenu();
		synchronized (game) {
			TDMapMananer mm = mm();
			mm.money = 400;
			TDMapMananer.getAllKilled = 499;
			mm.addMoney(800);
			assertTrue(TDMapMananer.awards[14] && !TDMapMananer.awards[13] && TDMapMananer.awards[17]);
			mm.addMoney(0);
			assertTrue(TDMapMananer.awards[13]);
			assertEquals(501, TDMapMananer.getAllKilled);
			mm.life = 19;
			mm.checkWaveAward(19);
			assertFalse(TDMapMananer.awards[0]);
			mm.life = 20;
			mm.checkWaveAward(18);
			assertFalse(TDMapMananer.awards[0]);
			mm.checkWaveAward(19);
			assertTrue(TDMapMananer.awards[0]);
		}
	}

	/** SaveManager: items, money, missions, consts and boxes come back in their order; a repeatable box keeps its state; an unreadable slot loads nothing. */
	@Test
	public void saveLayoutRoundTrip() throws Exception {
		Item a = new Item(), b = new Item();
		b.id = 1;
		Mission m = new Mission();
		Box once = new Box(), again = new Box();
		again.repeatable = true;
		Global.itemList = new Item[] { a, b };
		Global.missions = new Mission[] { m, new Mission() };
		Global.boxList = new Box[] { once, again };
		try {
			a.setValue(5);
			b.setValue(-7);
			m.state = 3;
			once.isOpen = again.isOpen = true;
			Global.money = 1234;
			Global.sconst.put("x", new Const("x", 9));
			Global.sconst.put("y", new Const("y", 8));
			SaveManager sm = new SaveManager(game);
			sm.saveGame(0);
			a.setValue(0);
			b.setValue(0);
			m.state = 0;
			once.isOpen = again.isOpen = false;
			Global.money = 0;
			Global.sconst.put("z", new Const("z", 1));
			sm.loadGame(0);
			assertEquals("5 -7 1234 3", a.getValue() + " " + b.getValue() + " " + Global.money + " " + m.state);
			assertTrue(once.isOpen && !again.isOpen);
			assertEquals(2, Global.sconst.size());
			assertEquals(8, ((Const) Global.sconst.get("y")).getValue());
			new File(DIR, "rms0").delete();
			sm.loadGame(0); // a slot that can't be read loads nothing
			assertEquals(1234, Global.money);
		} finally {
			Global.itemList = new Item[0];
			Global.missions = new Mission[0];
			Global.boxList = new Box[0];
			Global.sconst.clear();
		}
	}

	/** DataBase: each store is a whole record in the app's folder (values cut to their width); a missing file reads as null. */
	@Test
	public void dataBaseRecords() throws Exception {
		assertNull(new DataBase("none").getDataInputStream());
		DataBase db = new DataBase("t");
		db.putByte(300);
		db.putShort(70000);
		db.putBool(true);
		db.storeRec();
		assertArrayEquals(new byte[] { 44, 0x11, 0x70, 1 }, db.getRec());
		db.putInt(-1);
		db.storeRec();
		assertArrayEquals(new byte[] { -1, -1, -1, -1 }, Files.readAllBytes(new File(DIR, "t").toPath()));
	}
}
