package com.selvotec.starrebellion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import framework.Sys;
import framework.animation.normal.CollisionArea;
import framework.animation.normal.Playerr;
import framework.map.perspective.MapLayer;
import framework.map.perspective.PMap;
import framework.map.sprite.Role;
import framework.struct.td.EnemyHandler;
import framework.struct.td.TDCover;
import framework.struct.td.TDMapMananer;
import framework.struct.td.TDSimpleGame;
import framework.struct.td.bean.Boss;
import framework.struct.td.bean.Enemys;
import framework.struct.td.bean.Level;
import framework.struct.td.bean.LevelData;
import framework.struct.td.bean.LevelWave;
import framework.struct.td.enemy.BaseEnemy;
import framework.struct.td.tower.BaseTower;
import framework.struct.td.tower.BlockTower;
import framework.struct.td.tower.MachineGunTower;

import java.io.DataInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A level started from the difficulty screen, played by taps on the UI01 areas. */
public class LevelTest extends GameTest {
	private TDMapMananer mm;
	private TDCover cover;

	/** Skips the intro, opens the difficulty screen of a mission and taps difficulty dd. */
	private void startLevel(int level, int dd) throws Exception {
		run(300);
		tap(240, 160);
		waitFor("cover", () -> game.currSys == game.cover);
		cover = (TDCover) game.cover;
		synchronized (game) {
			cover.setState(TDCover.MENU_MAIN);
			cover.selctedMissionId = level;
			cover.setState(TDCover.SCREEN_DD_SELECT);
		}
		tap(area(cover, "ddMenuCa", dd));
		waitFor("level", () -> game.currSys == game.mm);
		mm = (TDMapMananer) game.mm;
	}

	/** Waits for the briefing to loop, then taps to play. */
	private void play() throws Exception {
		Playerr p = (Playerr) get(mm, "prepareMenu");
		waitFor("briefing", () -> p.currActionId == 3);
		tap(240, 160);
		waitFor("play", () -> state() == 0);
	}

	private static Object get(Object o, String name) throws Exception {
		return field(o, name).get(o);
	}

	private static void set(Object o, String name, Object v) throws Exception {
		field(o, name).set(o, v);
	}

	private static Field field(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass();; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				if (c.getSuperclass() == null) {
					throw e;
				}
			}
		}
	}

	private static CollisionArea area(Object o, String name, int i) throws Exception {
		return ((CollisionArea[]) get(o, name))[i];
	}

	private void tap(CollisionArea a) throws Exception {
		tap(a.centerX(), a.centerY());
	}

	private void ui(String areas, int i) throws Exception {
		tap(area(mm, areas, i));
	}

	private int state() {
		try {
			return (Integer) get(mm, "state");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private EnemyHandler handler() throws Exception {
		return (EnemyHandler) get(mm, "handler");
	}

	/**
	 * A free tile of pass code c shown above the build panel; quad: whether the 2x2 block it
	 * anchors is all c (null: either).
	 */
	private int[] tile(int c, Boolean quad) {
		PMap m = mm.map;
		for (int ty = 1; ty < m.tileYSum - 1; ty++) {
			for (int tx = 1; tx < m.tileXSum - 1; tx++) {
				int sx = tx * 32 + 16 - m.viewX, sy = ty * 32 + 16 - m.viewY;
				boolean q = m.pass[ty][tx + 1] == c && m.pass[ty + 1][tx] == c && m.pass[ty + 1][tx + 1] == c;
				if (sx > 20 && sx < 460 && sy > 40 && sy < 160 && m.pass[ty][tx] == c && m.getRole(tx, ty) == null
						&& (quad == null || quad == q)) {
					return new int[] { tx, ty };
				}
			}
		}
		throw new AssertionError("no tile " + c);
	}

	private void tap(int[] t) throws Exception {
		tap(t[0] * 32 + 16 - mm.map.viewX, t[1] * 32 + 16 - mm.map.viewY);
	}

	private int pass(int[] t) {
		return mm.map.pass[t[1]][t[0]];
	}

	/** Taps a tile, a build slot and confirm. */
	private void build(int[] t, int slot) throws Exception {
		tap(t);
		ui("buildArea", slot);
		ui("buildArea", 11);
	}

	private BaseEnemy waitEnemy(Predicate<BaseEnemy> p) throws Exception {
		BaseEnemy[] e = new BaseEnemy[1];
		waitFor("enemy", () -> {
			synchronized (game) {
				for (Role r = mm.map.roleList.start; r != null; r = r.next) {
					if (r instanceof BaseEnemy && p.test((BaseEnemy) r)) {
						e[0] = (BaseEnemy) r;
					}
				}
			}
			return e[0] != null;
		});
		return e[0];
	}

	/** An enemy that holds its place (speed 0) and stays in its path, so it is never taken for one at its goal. */
	private BaseEnemy enemy(int type, int x, int y) {
		BaseEnemy e = new BaseEnemy(false, type, mm.entity, mm.map);
		e.setLocation(x, y);
		e.setSpeed(0);
		if (e.bean.walkType == 0) {
			e.walkTo(19 * 32, 7 * 32);
		} else {
			e.setFlyTarget(mm.map.mapRealWidth, y);
		}
		mm.map.addRole(e);
		return e;
	}

	private int hardWalls() {
		int n = 0;
		for (Role r = mm.map.roleList.start; r != null; r = r.next) {
			assertTrue(!(r instanceof BlockTower) || ((BlockTower) r).hard);
			n += r instanceof BlockTower ? 1 : 0;
		}
		return n;
	}

	/** The map loads, the briefing with the first wave's preview waits; a tap after it starts play. */
	@Test
	public void levelStartsWithBriefingThenATapPlays() throws Exception {
		startLevel(1, 2);
		assertEquals(TDMapMananer.PREPARE, state());
		assertEquals(1, mm.level);
		assertEquals(2, mm.dd);
		assertEquals(20, mm.map.tileXSum);
		assertEquals(1, mm.map.layers.size());
		assertEquals(20, mm.life);
		assertEquals(200, mm.money);
		LevelWave.LvWaveBean w = LevelData.levels[1][0];
		assertEquals(w.数量0 + w.数量1 + w.数量2, handler().nextSum);
		tap(240, 160);
		assertEquals(2, ((Playerr) get(mm, "prepareMenu")).currActionId);
		play();
	}

	/**
	 * Enemies spawn at spawn 0 on even waves and 1 on odd ones and walk the shortest path to
	 * their goal; a dead `special` one leaves another; the next wave is announced; fliers cross.
	 */
	@Test
	public void wavesSpawnWalkAndFly() throws Exception {
		startLevel(0, 0);
		play();
		ui("menuArea", 3);
		assertTrue(TDMapMananer.speedUp);
		EnemyHandler h = handler();
		BaseEnemy e = waitEnemy(r -> true);
		// row 7 is open: 20 tiles straight from (0,7) to (19,7)
		assertEquals(40, e.path.length);
		assertEquals(16, e.path[0]);
		assertEquals(19 * 32 + 16, e.path[38]);
		for (int i = 1; i < 40; i += 2) {
			assertEquals(8 * 32, e.path[i]);
		}
		BaseEnemy m;
		synchronized (game) {
			m = new BaseEnemy(false, 3, mm.entity, mm.map);
			m.setLocation(5 * 32, 7 * 32);
			m.hp = 0;
			mm.map.addRole(m);
		}
		BaseEnemy c = waitEnemy(r -> r.speedBuffEffect == 1f);
		assertEquals(Enemys.datas[3].special, c.enemyId);
		assertEquals(5 * 32 + 16, c.path[0]);
		assertEquals(19 * 32 + 16, c.path[c.path.length - 2]);
		int n = 0;
		synchronized (game) {
			for (Role r = mm.map.roleList.start; r != null; r = r.next) {
				assertTrue(r != m);
				((BaseEnemy) r).hp = 0;
				n++;
			}
			set(h, "enemyIndex", h.total);
			set(h, "alive", n);
		}
		waitFor("coming wave", () -> state() == TDMapMananer.PRE_WAVE);
		assertEquals(n + 1, mm.kill);
		assertEquals(200 + 3 * n + Enemys.datas[3].money, mm.money);
		assertTrue(mm.score > 0);
		LevelWave.LvWaveBean w = LevelData.levels[0][1];
		assertEquals(1, EnemyHandler.reportWave);
		assertEquals(w.数量0 + w.数量1 + w.数量2, h.nextSum);
		e = waitEnemy(r -> true);
		assertEquals(10 * 32 + 16, e.path[0]);
		assertEquals(32, e.path[1]);
		assertEquals(15 * 32, e.path[e.path.length - 1]);
		// wave 2's last four are fliers: they cross left to right at one height
		synchronized (game) {
			h.request(0, 2);
			set(h, "enemyIndex", 6);
		}
		BaseEnemy f = waitEnemy(r -> r.bean.walkType == 1);
		int x = f.x, y = f.y;
		assertTrue(y >= 120 && y <= 360);
		assertEquals(mm.map.mapRealWidth, f.targetX);
		assertEquals(y, f.targetY);
		run(300);
		assertTrue(f.x > x);
		assertEquals(y, f.y);
		waitFor("banner closes", () -> state() == 0);
	}

	/**
	 * Open ground offers a wall, a pad the towers; locked, 2x2 without room and path-closing
	 * walls are refused; the wall slot removes a wall that is not hard; cancel.
	 */
	@Test
	public void buildWallsAndTowers() throws Exception {
		startLevel(0, 0);
		play();
		int[] g = tile(0, null);
		tap(g);
		assertEquals(TDMapMananer.BUILD_TOWER, state());
		ui("buildArea", 10);
		assertEquals(0, state());
		build(g, 9);
		assertEquals(190, mm.money);
		assertEquals(2, pass(g));
		assertTrue(mm.map.getRole(g[0], g[1]) instanceof BlockTower);
		int[] p = tile(2, null);
		build(p, 0);
		assertEquals(170, mm.money);
		assertEquals(1, pass(p));
		assertTrue(mm.map.getRole(p[0], p[1]) instanceof MachineGunTower);
		mm.money = 5;
		int[] p2 = tile(2, null);
		build(p2, 0);
		assertEquals(5, mm.money);
		assertNull(mm.map.getRole(p2[0], p2[1]));
		mm.money = 1000;
		int[] q = tile(2, true), b = tile(2, false);
		for (int[] t : new int[][] { { 0, 7 }, { 0, 8 }, { 3, 8 }, { 3, 7 } }) {
			mm.level = t[0];
			build(t[1] == 7 && t[0] == 3 ? b : q, t[1]);
			assertEquals(TDMapMananer.BUILD_TOWER, state());
			assertEquals(1000, mm.money);
		}
		build(q, 7);
		assertEquals(850, mm.money);
		assertEquals(1, pass(q));
		assertEquals(5, mm.map.pass[q[1] + 1][q[0] + 1]);
		// the wall slot on a wall's tile takes it down, unless it is hard
		build(g, 9);
		assertEquals(0, pass(g));
		assertNull(mm.map.getRole(g[0], g[1]));
		synchronized (game) {
			((BlockTower) mm.addTower(9, g[0], g[1], false, true)).setHard(true);
		}
		build(g, 9);
		assertEquals(2, pass(g));
		// a wall on the last open tile of a row would cut spawn 1 off its goal
		int[] o = tile(0, null);
		synchronized (game) {
			for (int x = 0; x < 20; x++) {
				if (x != o[0] && mm.map.pass[o[1]][x] == 0) {
					mm.map.pass[o[1]][x] = 2;
				}
			}
		}
		assertTrue(handler().testPath());
		int money = mm.money;
		build(o, 9);
		assertEquals(0, pass(o));
		assertEquals(money, mm.money);
		assertNull(mm.map.getRole(o[0], o[1]));
	}

	/** Upgrades (at most 3, paid), buy-all in order, close, sell refunds half. */
	@Test
	public void upgradeAndSellTowers() throws Exception {
		startLevel(0, 0);
		play();
		int[] p = tile(2, null);
		build(p, 0);
		BaseTower t = (BaseTower) mm.map.getRole(p[0], p[1]);
		int[] cost = t.bean.money0;
		mm.money = cost[0] - 1;
		tap(p);
		ui("updateArea", 7);
		assertEquals(0, t.attLv);
		mm.money = 180;
		for (int i = 0; i < 4; i++) {
			tap(p);
			assertEquals(TDMapMananer.UPDATE_TOWER, state());
			ui("updateArea", 7);
		}
		assertEquals(3, t.attLv);
		assertEquals(180 - cost[0] - cost[1] - cost[2], mm.money);
		mm.money = t.bean.money1[0] + t.bean.money1[1] + t.bean.money1[2] + t.bean.money2[0];
		tap(p);
		ui("updateArea", 21);
		assertEquals(3, t.speedLv);
		assertEquals(1, t.rangeLv);
		assertEquals(0, mm.money);
		tap(p);
		ui("updateArea", 10);
		assertEquals(0, state());
		tap(p);
		ui("updateArea", 11);
		assertEquals(t.bean.buildMoney / 2 + cost[3] / 2 + t.bean.money1[3] / 2 + t.bean.money2[1] / 2, mm.money);
		assertEquals(2, pass(p));
		assertNull(mm.map.getRole(p[0], p[1]));
		int[] q = tile(2, true);
		synchronized (game) {
			mm.addTower(7, q[0], q[1], false, false);
		}
		// a tap on any of its four tiles opens it
		for (int i = 1; i < 4; i++) {
			tap(new int[] { q[0] + i % 2, q[1] + i / 2 });
			assertEquals(q[0], ((BaseTower) get(mm, "updateTower")).xTile);
			ui("updateArea", i < 3 ? 10 : 11);
		}
		for (int i = 0; i < 4; i++) {
			assertEquals(2, mm.map.pass[q[1] + i / 2][q[0] + i % 2]);
		}
	}

	/**
	 * Each of the 9 attacking towers hurts an enemy of the kind it targets and spares a
	 * nearer one it does not; range by level; shields take half of non-physical damage; frost.
	 */
	@Test
	public void towersHitTheKindsTheyTarget() throws Exception {
		startLevel(0, 0);
		play();
		int[] q = tile(2, true);
		BaseEnemy far;
		BaseTower v;
		synchronized (game) {
			v = mm.addTower(0, q[0], q[1], false, false);
			far = enemy(1, v.x, v.y - (v.bean.sight[0] + v.bean.sight[1]) / 2);
		}
		run(1000);
		assertEquals(far.maxHp, far.hp);
		v.setRangeLevel(1);
		waitFor("range 1", () -> far.hp < far.maxHp);
		ui("menuArea", 3);
		for (int id = 0; id < 9; id++) {
			BaseEnemy hit, behind, other = null;
			synchronized (game) {
				mm.map.roleList.start = null;
				BaseTower t = mm.addTower(id, q[0], q[1], false, false);
				t.setSpeedLevel(3);
				boolean ground = (t.bean.hitType & 1) != 0;
				hit = enemy(ground ? 1 : 6, t.x + 30, t.y);
				// cannon and railgun shells go through, plasma splashes
				behind = id == 5 || id == 7 || id == 8 ? enemy(1, t.x + 50, t.y) : hit;
				if (t.bean.hitType != 3) {
					other = enemy(ground ? 6 : 1, t.x + 10, t.y);
				}
			}
			BaseEnemy e = hit, b = behind;
			waitFor("tower " + id, () -> e.hp < e.maxHp && b.hp < b.maxHp);
			assertTrue(other == null || other.hp == other.maxHp);
		}
		synchronized (game) {
			BaseEnemy g = enemy(4, 0, 0);
			g.hp = 100;
			g.shield = 10;
			g.hurt(30, false);
			assertEquals(-5, g.shield);
			assertEquals(90, g.hp);
			g.hurt(30, false);
			assertEquals(60, g.hp);
			g.shield = 10;
			g.hurt(30, true);
			assertEquals(30, g.hp);
			assertEquals(10, g.shield);
			// frost: a walker slowed by half covers half the ground
			BaseEnemy a = new BaseEnemy(false, 0, mm.entity, mm.map), s = new BaseEnemy(false, 0, mm.entity, mm.map);
			s.addBuffSpeed(0.5f, 100);
			for (BaseEnemy b : new BaseEnemy[] { a, s }) {
				b.setLocation(0, 7 * 32);
				b.walkTo(19 * 32, 7 * 32);
				for (int i = 0; i < 40; i++) {
					b.move();
				}
			}
			assertEquals(80, a.x + a.y - 7 * 32);
			assertTrue(Math.abs(2 * (s.x + s.y - 7 * 32) - 80) <= 4);
		}
	}

	/** Drag pans the map within its edges, speed-up, sound, pause with bgm, resume, main menu. */
	@Test
	public void hudPansTogglesAndPauses() throws Exception {
		startLevel(0, 0);
		play();
		touch(MotionEvent.ACTION_DOWN, 300, 100);
		touch(MotionEvent.ACTION_MOVE, 160, 100);
		touch(MotionEvent.ACTION_UP, 160, 100);
		assertEquals(160, mm.map.viewX);
		touch(MotionEvent.ACTION_DOWN, 100, 60);
		touch(MotionEvent.ACTION_MOVE, 460, 300);
		touch(MotionEvent.ACTION_UP, 460, 300);
		assertEquals(0, mm.map.viewX);
		assertEquals(0, mm.map.viewY);
		assertEquals(0, state());
		ui("menuArea", 3);
		assertTrue(TDMapMananer.speedUp);
		ui("menuArea", 3);
		assertFalse(TDMapMananer.speedUp);
		ui("menuArea", 4);
		assertFalse(framework.Global.enableSound);
		assertTrue(new File(DIR, "td").exists());
		ui("menuArea", 4);
		assertTrue(framework.Global.enableSound);
		ui("menuArea", 2);
		assertEquals(TDMapMananer.PAUSE, state());
		ui("pauseArea", 0);
		assertFalse(TDSimpleGame.bgmGame.isPlaying());
		ui("pauseArea", 0);
		assertTrue(TDSimpleGame.bgmGame.isPlaying());
		ui("pauseArea", 4);
		assertEquals(0, state());
		ui("menuArea", 2);
		ui("pauseArea", 3);
		assertEquals(game.cover, game.currSys);
		assertEquals(TDCover.MENU_MAIN, cover.state);
	}

	/** An enemy at its goal costs its lives; at 0 the game-over screen, its button the main menu. */
	@Test
	public void losingAllLivesEndsTheGame() throws Exception {
		startLevel(0, 0);
		play();
		ui("menuArea", 3);
		synchronized (game) {
			set(handler(), "start", 300);
			mm.life = 2;
			BaseEnemy e = new BaseEnemy(false, 4, mm.entity, mm.map);
			e.setLocation(18 * 32, 7 * 32);
			e.walkTo(19 * 32, 7 * 32);
			mm.map.addRole(e);
		}
		waitFor("game over", () -> game.currSys == game.cover);
		assertEquals(TDCover.SCREEN_GAMEOVER, cover.state);
		assertEquals(0, mm.life);
		tap(area(cover, "backCa", 0));
		assertEquals(TDCover.MENU_MAIN, cover.state);
	}

	/**
	 * The 10th wave is a boss; clearing the last wave opens and saves the next level, adds
	 * money and 100 a life to the score and shows the finish screen; its button the main menu.
	 */
	@Test
	public void clearingTheLastWaveWinsTheLevel() throws Exception {
		startLevel(0, 0);
		play();
		ui("menuArea", 3);
		EnemyHandler h = handler();
		synchronized (game) {
			set(h, "start", 300);
			h.request(0, 9);
		}
		BaseEnemy b = waitEnemy(r -> true);
		assertEquals(Boss.datas[9], b.bean);
		assertEquals(10 * 32 + 16, b.path[0]);
		synchronized (game) {
			mm.money = 250;
			mm.life = 5;
			b.hp = 0;
		}
		waitFor("finish", () -> game.currSys == game.cover);
		assertEquals(TDCover.SCREEN_GAMEFINISH, cover.state);
		assertEquals(1, mm.kill);
		assertEquals(b.getScore() + 250 + Boss.datas[9].money + 500, mm.score);
		TDMapMananer.levelOpen[1] = false;
		TDMapMananer.loadUserRMS();
		assertTrue(TDMapMananer.levelOpen[1]);
		tap(area(cover, "backCa", 0));
		assertEquals(TDCover.MENU_MAIN, cover.state);
	}

	/**
	 * Random maps get hard walls by difficulty and keep a path; saving is refused with a
	 * toast; restart rebuilds the map with new walls.
	 */
	@Test
	public void randomMapsKeepAPath() throws Exception {
		startLevel(21, 0);
		int n = hardWalls();
		assertTrue(n > 0 && n <= 20);
		assertTrue(handler().testPath());
		play();
		ui("menuArea", 2);
		ui("pauseArea", 2);
		assertEquals("Can't save in random map.", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(DIR, "rms0").exists());
		mm.money = 0;
		mm.dd = 4;
		ui("pauseArea", 1);
		assertEquals(TDMapMananer.PREPARE, state());
		assertEquals(200, mm.money);
		assertTrue(hardWalls() > 20);
		assertTrue(handler().testPath());
		// walls stand on the map's open ground, one a tile, and leave its other tiles as they are
		PMap orig = new PMap();
		orig.read(new DataInputStream(SRActivity.getInputStream("/rpg/map/" + Level.datas[21].mapName)));
		for (Role r = mm.map.roleList.start; r != null; r = r.next) {
			if (r instanceof BlockTower) {
				assertEquals(0, orig.pass[r.yTile][r.xTile]);
				orig.pass[r.yTile][r.xTile] = 2;
			}
		}
		assertTrue(Arrays.deepEquals(orig.pass, mm.map.pass));
	}

	/** The map layer drifts and wraps; with backgrounds off its image goes, and comes back. */
	@Test
	public void mapLayersDriftWrapAndReload() throws Exception {
		startLevel(0, 0);
		MapLayer l = (MapLayer) mm.map.layers.elementAt(0);
		int x = l.xDef;
		waitFor("drift", () -> l.xDef < x);
		synchronized (game) {
			l.xDef = -l.layerImg.getWidth() - 1;
		}
		waitFor("wrap right", () -> l.xDef > 0);
		assertTrue(l.xDef <= mm.map.mapRealWidth);
		synchronized (game) {
			l.xDef = mm.map.mapRealWidth + 2;
		}
		waitFor("wrap left", () -> l.xDef < mm.map.mapRealWidth);
		assertTrue(l.xDef <= 0);
		Sys.enableBg = false;
		waitFor("released", () -> l.layerImg == null);
		Sys.enableBg = true;
		waitFor("reloaded", () -> l.layerImg != null);
	}
}
