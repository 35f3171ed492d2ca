package com.selvotec.starrebellion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.media.MediaPlayer;

import com.dalravik.Music;

import framework.animation.normal.CollisionArea;
import framework.animation.normal.Playerr;
import framework.struct.td.AniFont;
import framework.struct.td.TDMovie;
import framework.struct.td.TDSimpleGame;
import framework.util.Painter;
import framework.util.Tool;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class EngineTest extends GameTest {
	/** An action played once ends on its last step; loops go round; setEnd stops; playAction(id) restarts only an ended action. */
	@Test
	public void playerActions() {
		Playerr p = new Playerr("/rpg/sprite/BUILD"); // action 0: frames 0..3, 3 ticks each
		p.setAction(0, 1);
		assertTrue(p.isFirstFrame());
		for (int i = 0; i < 3; i++) {
			assertEquals(0, p.currentFrameID);
			p.playAction();
		}
		assertEquals(1, p.currentFrameID);
		assertTrue(p.isFirstFrame());
		p.playAction(0, 1); // running: not restarted
		assertEquals(1, p.currLast);
		for (int i = 0; i < 8; i++) {
			p.playAction();
		}
		assertTrue(p.isEnd());
		assertEquals(3, p.currentFrameID);
		assertSame(p.getFrame(3), p.getCurrFrame());
		p.playAction(0, 1); // ended: restarted, then one tick
		assertFalse(p.isEnd());
		assertEquals(0, p.currentFrameID);
		assertEquals(1, p.currLast);

		p.setAction(1, -1); // frames 4, 5, 4; 2 ticks each
		for (int i = 0; i < 6 * 3 + 2; i++) {
			p.playAction();
		}
		assertFalse(p.isEnd());
		assertSame(p.getFrame(5), p.getCurrFrame());
		p.setEnd(true);
		p.playAction();
		assertSame(p.getFrame(5), p.getCurrFrame());
		p.setAction(1, 2);
		for (int i = 0; i < 11; i++) {
			p.playAction();
		}
		assertFalse(p.isEnd());
		p.playAction();
		assertTrue(p.isEnd());
	}

	/** Frames draw their modules at the origin (rect, round rect, outline, arc, text) and move their collision areas. */
	@Test
	public void framesDrawModulesAndAreas() {
		Image img = Image.createImage(480, 320);
		Graphics g = img.getGraphics();
		Playerr ui = new Playerr("/rpg/sprite/UI01");
		ui.getFrame(22).paintFrame(g); // HUD: bar, round boxes, "< menu"
		Bitmap b = img.bitmap;
		assertEquals(0xff101820, b.getPixel(300, 12));
		assertEquals(0xff2a4a7a, b.getPixel(32, 2));
		assertEquals(0xff101820, b.getPixel(2, 1)); // rounded corner
		assertTrue(count(b, 4, 4, 56, 18, 0xffffffff) > 5); // the word
		CollisionArea[] a = ui.getFrame(80).getReformedCollisionAreas(240, 160);
		assertEquals("4 236 45 82", a[0].x + " " + a[0].y + " " + a[0].width + " " + a[0].height);
		assertEquals(a[11].x - 10, ui.getFrame(80).getReformedCollisionAreas(230, 0)[11].x);
		assertEquals(66, new Playerr("/rpg/sprite/UI00_New").getFrame(80).getRectangle().width);

		Playerr shield = new Playerr("/rpg/sprite/SHIELD");
		shield.setAction(1, -1);
		shield.paint(g, 100, 100); // full arc around (100, 87)
		shield.getFrame(0).paintFrame(g, 200, 100); // rectangle outline
		assertEquals(0xff80d8ff, b.getPixel(100, 87));
		assertEquals(0, b.getPixel(87, 74));
		assertEquals(0, b.getPixel(200, 87));
		assertEquals(0xff40c4ff, b.getPixel(200, 73));
		new Playerr("/rpg/sprite/T0").getFrame(0).paintFrame(g, 300, 100); // image region 28x28 above the origin
		assertEquals(0xff9e9e9e, b.getPixel(300, 71));
		assertEquals(0, b.getPixel(300, 69));
	}

	static int count(Bitmap b, int x, int y, int w, int h, int c) {
		int n = 0;
		for (int i = x; i < x + w; i++) {
			for (int j = y; j < y + h; j++) {
				n += b.getPixel(i, j) == c ? 1 : 0;
			}
		}
		return n;
	}

	/** A region drawn with each of the 8 J2ME transforms lands pixel for pixel where the transform puts it. */
	@Test
	public void regionRotations() {
		Image src = Image.createImage(5, 4);
		for (int x = 0; x < 5; x++) {
			for (int y = 0; y < 4; y++) {
				src.bitmap.setPixel(x, y, 0xff000000 | x << 16 | y << 8);
			}
		}
		int w = 3, h = 2;
		for (int r = 0; r < 8; r++) {
			Image dst = Image.createImage(10, 10);
			Painter.drawRegion(dst.getGraphics(), 0, src, 2, 3, 1, 1, w, h, r);
			assertEquals(w * h, 100 - count(dst.bitmap, 0, 0, 10, 10, 0));
			for (int u = 0; u < w; u++) {
				for (int v = 0; v < h; v++) {
					int x = new int[] { u, u, w - 1 - u, w - 1 - u, v, h - 1 - v, v, h - 1 - v }[r];
					int y = new int[] { v, h - 1 - v, v, h - 1 - v, u, u, w - 1 - u, w - 1 - u }[r];
					assertEquals("rotate " + r, src.bitmap.getPixel(1 + u, 1 + v), dst.bitmap.getPixel(2 + x, 3 + y));
				}
			}
		}
	}

	/** The sprite font types one more character a call, wraps at the width, and starts again from drawNum 0. */
	@Test
	public void typewriterText() {
		Image img = Image.createImage(100, 40);
		Graphics g = img.getGraphics();
		AniFont f = TDSimpleGame.aniFont;
		f.drawNum = 0;
		assertFalse(f.drawMsg(g, "AB CD", 0, 0, 42, 40)); // "ab " / "cd"
		assertTrue(count(img.bitmap, 0, 0, 14, 16, 0) < 14 * 16);
		assertEquals(14 * 16, count(img.bitmap, 14, 0, 14, 16, 0));
		for (int i = 0; i < 3; i++) {
			assertFalse(f.drawMsg(g, "AB CD", 0, 0, 42, 40));
		}
		assertTrue(f.drawMsg(g, "AB CD", 0, 0, 42, 40));
		assertTrue(count(img.bitmap, 14, 16, 14, 16, 0) < 14 * 16);
		f.drawNum = 0;
		assertFalse(f.drawMsg(g, "AB CD", 0, 0, 42, 40));
	}

	static Object field(Object o, Class type) throws Exception {
		for (Field f : o.getClass().getDeclaredFields()) {
			if (f.getType() == type) {
				f.setAccessible(true);
				return f.get(o);
			}
		}
		return null;
	}

	/** Effects play from the start and end; both music tracks loop and go on where they paused. */
	@Test
	public void musicAndEffects() throws Exception {
		Music fx = TDSimpleGame.btn;
		MediaPlayer fxp = (MediaPlayer) field(fx, MediaPlayer.class);
		fx.play();
		run(200);
		assertTrue(fx.isPlaying());
		fx.play();
		run(20);
		assertTrue(fxp.getCurrentPosition() < 50);
		fx.pause();
		assertFalse(fx.isPlaying());
		fx.play();
		ShadowLooper.idleMainLooper(MEDIA_MS + 200, TimeUnit.MILLISECONDS);
		assertFalse(fx.isPlaying());
		for (Music m : new Music[] { TDSimpleGame.bgmCover, TDSimpleGame.bgmGame }) {
			MediaPlayer mp = (MediaPlayer) field(m, MediaPlayer.class);
			m.play();
			ShadowLooper.idleMainLooper(MEDIA_MS + 200, TimeUnit.MILLISECONDS);
			assertTrue(m.isPlaying());
			m.pause();
			assertFalse(m.isPlaying());
			int at = mp.getCurrentPosition();
			m.play();
			assertTrue(m.isPlaying());
			assertEquals(at, mp.getCurrentPosition());
			m.pause();
		}
	}

	/** The intro's trailer Player plays its looping music from frame 1; skipping stops and closes it. */
	@Test
	public void trailerPlayer() throws Exception {
		TDMovie movie = (TDMovie) game.currSys;
		waitFor("trailer music", () -> field0(movie) != null);
		Music m = (Music) field(field0(movie), Music.class);
		run(700);
		assertTrue(m.isPlaying());
		tap(240, 160);
		assertNull(field0(movie));
		assertFalse(m.isPlaying());
		assertNull(field(m, MediaPlayer.class));
	}

	static Object field0(Object o) {
		try {
			return field(o, javax.microedition.media.Player.class);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Tool: split keeps empty parts, cutString breaks after a space or cuts a long word, inside excludes the far edges. */
	@Test
	public void toolRules() {
		assertArrayEquals(new String[] { "a", "", "b c", "" }, Tool.split("a||b c|", "|"));
		assertArrayEquals(new String[] { "x", "y" }, Tool.split("x<>y", "<>"));
		assertArrayEquals(new String[] { "ab ", "cdefg", "h" }, Tool.cutString(10, "ab cdefgh", 50));
		assertArrayEquals(new String[] { "a", "b", "c" }, Tool.cutString(10, "abc", 5));
		CollisionArea c = new CollisionArea(10, 20, 5, 5);
		assertTrue(Tool.inside(10, 20, c) && Tool.inside(14, 24, c));
		assertFalse(Tool.inside(15, 20, c) || Tool.inside(10, 25, c) || Tool.inside(9, 22, c));
	}
}
