/*
 * Bridges the J2ME display and the game Engine: this full-screen canvas passes paint, key and
 * pointer events to the engine and drives the frame loop in run(). hideNotify pauses the engine
 * and sets a pause flag. While that flag is set, paint draws a black "tap to continue" screen
 * instead of the game, and the next key or pointer event resumes the engine and clears the flag
 * rather than being forwarded. run repeats logic, repaint and sleep until exit() sets exitApp,
 * then calls MainLet.quitApp. An engine must be set before events or painting reach the canvas.
 */
package cat.platform.j2me;

import framework.Engine;
import framework.Global;
import framework.Platform;
import framework.Sys;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class MyGameCanvas extends Canvas implements Runnable, Platform {

	public MyGameCanvas() {
		setFullScreenMode(true);
	}

	/**
	 * Fires when the canvas leaves the screen; the engine is paused here so game state stops
	 * advancing while hidden.
	 */
	protected void hideNotify() {
		super.hideNotify();
		engine.pause();
		pause = true;
	}

	protected void showNotify() {
		super.showNotify();
	}

	public MyGameCanvas(Engine engine) {
		setFullScreenMode(true);
		setEngine(engine);
	}

	public void paint(Graphics g) {
		if (pause) {
			g.setColor(0);
			g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);
			g.setColor(0xffffff);
			g.drawString("tap to continue", Global.scrWidth >> 1, Global.scrHeight >> 1, Graphics.BASELINE | Graphics.HCENTER);
		} else
			engine.paint(g);
	}

	public void setEngine(Engine engine) {
		this.engine = engine;
	}

	protected void keyPressed(int keyCode) {
		if (pause) {
			engine.resume();
			pause = false;
		} else
			engine.keyPressed(keyCode);
	}

	protected void keyReleased(int keyCode) {
		if (pause) {
			engine.resume();
			pause = false;
		} else
			engine.keyReleased(keyCode);
	}

	protected void pointerPressed(int x, int y) {
		if (pause) {
			engine.resume();
			pause = false;
			// Resets the shared pointer coordinates to -1 so no stale press position carries over
			// into the resumed game.
			Global.pressX = Global.pressY = Global.currX = Global.currY = Global.lastX = Global.lastY = -1;
		} else
			engine.pointerPressed(x, y);
	}

	protected void pointerReleased(int x, int y) {
		if (pause) {
			engine.resume();
			pause = false;
		} else
			engine.pointerReleased(x, y);
	}

	protected void pointerDragged(int x, int y) {
		if (pause) {
			engine.resume();
			pause = false;
		} else
			engine.pointerDragged(x, y);
	}

	public void run() {
		while (!exitApp) {
			cycles += 1000;
			// Taking the start time 1 ms early makes the measured frame time st at least 1.
			long t = System.currentTimeMillis() - 1;
			engine.logic();
			repaint();
			serviceRepaints();
			long st = System.currentTimeMillis() - t;
			if (Sys.LIMIT_FPS) {
				// frame took longer than the interval: only yield briefly
				if (st >= Sys.INTERVAL) {
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
					}
				} else {
					try {
						Thread.sleep(Sys.INTERVAL - st);
					} catch (InterruptedException e) {
					}
				}
			} else {
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
				}
			}
		}
		MainLet.quitApp();
	}

	public void exit() {
		exitApp = true;
	}

	/**
	 * Set by hideNotify and cleared by the first input after it.
	 */
	private boolean pause;
	public Engine engine;
	/**
	 * Static, so exit() on any instance stops the loop in run().
	 */
	public static boolean exitApp;
	public static long cfps;
	public static long tfps;
	public static long cycles;

}
