package cat.platform.j2me;

import framework.struct.td.TDSimpleGame;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.catsoft.achieve.AndroidSystem;

/**
 * Starts the game: the engine, its canvas on this MIDlet's display, and the game thread.
 */
public class MainLet extends MIDlet {

	protected void startApp() {
		TDSimpleGame game = new TDSimpleGame();
		MyGameCanvas canvas = new MyGameCanvas(game);
		Display.getDisplay(this).setCurrent(canvas);
		new Thread(canvas).start();
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	/** Ends the game loop and the activity. */
	public static void quitApp() {
		MyGameCanvas.exitApp = true;
		AndroidSystem.instance.notifyDestroyed();
	}
}
