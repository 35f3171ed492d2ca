package framework.trailer;

import framework.Global;
import framework.SimpleGame;
import framework.SubSys;
import framework.storage.DataBase;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * 片头: plays for time frames, then (or on a tap) hands over to the cover.
 */
public class Movie implements SubSys {
	/** frames since the start */
	protected int currFrame;
	/** length in frames */
	protected int time = 320;
	protected SimpleGame game;

	private static final String[] words = { "year 2417", "the outer colonies fall silent", "an enemy fleet is coming",
			"build your defences", "hold the line" };

	public Movie(SimpleGame game) {
		this.game = game;
	}

	public void init() {
		currFrame = 0;
	}

	public void clear() {
	}

	public void logic() {
		if (++currFrame >= time) {
			stop();
		}
	}

	/** Stars drift by, a ship crosses the screen and the story is told in a few lines. */
	public void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);
		g.setColor(0xffffff);
		for (int i = 0; i < 40; i++) {
			int x = (i * 97 - currFrame * (1 + i % 3)) % Global.scrWidth;
			g.fillRect(x < 0 ? x + Global.scrWidth : x, i * 53 % Global.scrHeight, 2, 2);
		}
		int x = currFrame * 2 - 40;
		g.setColor(0x4488ff);
		g.fillTriangle(x, 200, x - 40, 186, x - 40, 214);
		if (currFrame > 200 && currFrame % 20 < 10) {
			g.setColor(0xff8800);
			g.fillArc(Global.halfScrW + currFrame % 7 * 20 - 60, 60 + currFrame % 5 * 20, 30, 30, 0, 360);
		}
		g.setColor(0xffffff);
		g.drawString(words[currFrame * words.length / (time + 1)], Global.halfScrW, 100, Graphics.HCENTER | Graphics.TOP);
	}

	public void load(DataInputStream din) {
	}

	public void save(DataBase dataBase) {
	}

	/** A tap skips the movie. */
	public void pointerPressed(int x, int y) {
		stop();
	}

	public void pointerDragged(int x, int y) {
	}

	public void pointerReleased(int x, int y) {
	}

	public void pause() {
	}

	public void resume() {
	}

	/** Ends the movie once: the cover takes over. */
	public void stop() {
		if (game.currSys == this) {
			game.setCurrSys(game.cover, -1, true, true, true);
		}
	}
}
