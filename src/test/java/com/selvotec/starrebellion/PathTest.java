package com.selvotec.starrebellion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import framework.entity.Entity;
import framework.map.perspective.PMap;
import framework.map.sprite.Role;

import org.junit.Test;

/** Rules the level rests on: Entity's path finding, Role's walk, PMap's view clamp. */
public class PathTest {
	/** '.' open ground (0), any other character a pad (2). */
	private static PMap map(String... rows) {
		PMap m = new PMap();
		m.tileXSum = rows[0].length();
		m.tileYSum = rows.length;
		m.mapRealWidth = m.tileXSum * 32;
		m.mapRealHeight = m.tileYSum * 32;
		m.pass = new byte[rows.length][m.tileXSum];
		for (int y = 0; y < rows.length; y++) {
			for (int x = 0; x < m.tileXSum; x++) {
				m.pass[y][x] = (byte) (rows[y].charAt(x) == '.' ? 0 : 2);
			}
		}
		return m;
	}

	private static Role role(PMap m, int tx, int ty) {
		Role r = new Role(0, new Entity(m), m);
		r.setLocation(tx * 32, ty * 32);
		return r;
	}

	/** Shortest path over open ground as tile centre x / bottom y; from a pad; null when blocked. */
	@Test
	public void shortestPathAroundPadsOrNone() {
		PMap m = map(".....", ".###.", ".#...", "...#.");
		Role r = role(m, 2, 2);
		r.walkTo(0, 0);
		assertArrayEquals(new int[] { 80, 96, 80, 128, 48, 128, 16, 128, 16, 96, 16, 64, 16, 32 }, r.path);
		assertEquals(1, r.pIndex);
		m.pass[3][1] = 2;
		assertTrue(r.canWalkTo(0, 0));
		assertEquals(14, r.path.length);
		r.walkTo(0, 0);
		assertEquals(18, r.path.length);
		m.pass[2][3] = 2;
		assertTrue(!r.canWalkTo(0, 0));
		r.walkTo(0, 0);
		assertNull(r.path);
		r = role(m, 1, 1);
		r.walkTo(0, 0);
		assertEquals(6, r.path.length);
		assertEquals(32, r.path[5]);
		r.walkTo(2 * 32, 32);
		assertNull(r.path);
	}

	/** A walker set on a tile corner keeps to open tiles and stops on the goal tile. */
	@Test
	public void walkerReachesTheGoalTile() {
		PMap m = map("...", "#..", "...");
		Role r = role(m, 0, 0);
		r.setSpeed(5);
		r.walkTo(64, 64);
		for (int i = 0; i < 60 && r.inPath(); i++) {
			int x = r.x, y = r.y;
			r.move();
			assertTrue(Math.abs(r.x - x) + Math.abs(r.y - y) <= 5);
			assertEquals(0, m.pass[(r.y - 1) / 32 < 0 ? 0 : (r.y - 1) / 32][r.x / 32]);
		}
		assertEquals(80, r.x);
		assertEquals(96, r.y);
		assertEquals(2, r.xTile);
		assertEquals(2, r.yTile);
		assertTrue(r.isStand());
	}

	/** The view stays inside the map; a map smaller than the screen shows from 0,0. */
	@Test
	public void mapOffsetIsClamped() {
		PMap m = map(".".repeat(20), ".".repeat(20), ".".repeat(20), ".".repeat(20), ".".repeat(20),
				".".repeat(20), ".".repeat(20), ".".repeat(20), ".".repeat(20), ".".repeat(20), ".".repeat(20),
				".".repeat(20), ".".repeat(20), ".".repeat(20), ".".repeat(20));
		m.setMapOffset(-5, 500);
		assertEquals(0, m.viewX);
		assertEquals(160, m.viewY);
		m.setMapOffset(100, 50);
		assertEquals(100, m.viewX);
		assertEquals(50, m.viewY);
		m.setMapOffset(1000, -1);
		assertEquals(160, m.viewX);
		assertEquals(0, m.viewY);
		m = map("...");
		m.setMapOffset(40, 40);
		assertEquals(0, m.viewX);
		assertEquals(0, m.viewY);
	}
}
