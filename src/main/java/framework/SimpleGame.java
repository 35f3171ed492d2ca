package framework;

import framework.map.MapManager;
import framework.storage.SaveManager;
import framework.util.Tool;

import javax.microedition.lcdui.Graphics;

/**
 * The engine: everything goes to the current subsystem. The methods are synchronized because
 * logic runs on the game thread and input on the UI thread.
 */
public class SimpleGame implements Engine {
	public MapManager mm;
	public SubSys cover;
	public SaveManager save;
	public SubSys currSys;

	/** Screen shake and flash left (frames), set by ScFuncLib.shock/splash. */
	public static int shockTime, shockRange, splashTime, splashColor;

	/**
	 * Clears the current subsystem and inits next before it returns. The other arguments are not
	 * needed here.
	 */
	public synchronized void setCurrSys(SubSys next, int a, boolean b1, boolean b2, boolean b3) {
		if (currSys != null) {
			currSys.clear();
		}
		currSys = next;
		next.init();
	}

	public synchronized void logic() {
		if (currSys != null) {
			currSys.logic();
		}
	}

	/** A shake moves the whole frame; a flash covers it. */
	public synchronized void paint(Graphics g) {
		int n = g.canvas.save();
		if (shockTime > 0) {
			shockTime--;
			g.canvas.translate(Tool.getRandomIn(-shockRange, shockRange), Tool.getRandomIn(-shockRange, shockRange));
		}
		if (currSys != null) {
			currSys.paint(g);
		}
		g.canvas.restoreToCount(n);
		if (splashTime > 0) {
			splashTime--;
			g.setAColor(0xaa000000 | splashColor);
			g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);
		}
	}

	public synchronized void pause() {
		if (currSys != null) {
			currSys.pause();
		}
	}

	public synchronized void resume() {
		if (currSys != null) {
			currSys.resume();
		}
	}

	/** Subsystems take no keys. */
	public void keyPressed(int keyCode) {
	}

	public void keyReleased(int keyCode) {
	}

	public synchronized void pointerPressed(int x, int y) {
		Global.pressX = Global.currX = Global.lastX = x;
		Global.pressY = Global.currY = Global.lastY = y;
		Global.pointerPressed = true;
		if (currSys != null) {
			currSys.pointerPressed(x, y);
		}
	}

	/** lastX/lastY still hold the previous point while the subsystem handles the drag. */
	public synchronized void pointerDragged(int x, int y) {
		Global.currX = x;
		Global.currY = y;
		if (currSys != null) {
			currSys.pointerDragged(x, y);
		}
		Global.lastX = x;
		Global.lastY = y;
	}

	public synchronized void pointerReleased(int x, int y) {
		Global.currX = x;
		Global.currY = y;
		Global.pointerPressed = false;
		if (currSys != null) {
			currSys.pointerReleased(x, y);
		}
	}
}
