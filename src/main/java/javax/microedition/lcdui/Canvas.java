package javax.microedition.lcdui;

import com.selvotec.starrebellion.SRActivity;

import org.catsoft.achieve.AndroidSystem;

/**
 * J2ME Canvas hosted on Android. It paints into the game buffer AndroidSystem.instance.buff, and
 * the activity's view shows that buffer scaled to the screen. Input reaches it through its
 * Display's DisplayAccess.
 */
public abstract class Canvas {

	protected abstract void paint(Graphics g);

	protected void keyPressed(int keyCode) {
	}

	protected void keyReleased(int keyCode) {
	}

	protected void pointerPressed(int x, int y) {
	}

	protected void pointerReleased(int x, int y) {
	}

	protected void pointerDragged(int x, int y) {
	}

	protected void hideNotify() {
	}

	protected void showNotify() {
	}

	/** The game always fills the whole buffer. */
	public void setFullScreenMode(boolean mode) {
	}

	/**
	 * Paints at once: paint(g) draws the buffer, then the view shows it. The buffer is locked so
	 * input and screenshots never meet a half-drawn frame.
	 */
	public void repaint() {
		Image buff = AndroidSystem.instance.buff;
		synchronized (buff) {
			paint(buff.getGraphics());
			SRActivity a = SRActivity.getInstance();
			if (a != null && a.view != null) {
				a.view.repaint();
			}
		}
	}

	/** repaint has already painted, so nothing is pending here. */
	public void serviceRepaints() {
	}
}
