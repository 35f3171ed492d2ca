package javax.microedition.lcdui;

import javax.microedition.midlet.MIDlet;

import org.catsoft.achieve.AndroidSystem;

/**
 * One MIDlet runs at a time, so there is one Display. Its DisplayAccess passes events to the
 * current Canvas.
 */
public class Display {
	private static Display display;
	private Canvas current;

	private DisplayAccess access = new DisplayAccess() {
		public void keyPressed(int keyCode) {
			send(0, keyCode, 0);
		}

		public void keyReleased(int keyCode) {
			send(1, keyCode, 0);
		}

		public void pointerPressed(int x, int y) {
			send(2, x, y);
		}

		public void pointerDragged(int x, int y) {
			send(3, x, y);
		}

		public void pointerReleased(int x, int y) {
			send(4, x, y);
		}

		public void hideNotify() {
			send(5, 0, 0);
		}

		public void showNotify() {
			send(6, 0, 0);
		}
	};

	public static Display getDisplay(MIDlet midlet) {
		if (display == null) {
			display = new Display();
		}
		return display;
	}

	public static DisplayAccess getCurrentDisplayAccess() {
		return getDisplay(null).access;
	}

	public void setCurrent(Canvas canvas) {
		current = canvas;
		canvas.showNotify();
	}

	/** Events wait while the game thread paints the buffer, so they never meet a frame half-drawn. */
	private void send(int type, int a, int b) {
		Canvas c = current;
		if (c == null) {
			return;
		}
		synchronized (AndroidSystem.instance.buff) {
			switch (type) {
			case 0:
				c.keyPressed(a);
				break;
			case 1:
				c.keyReleased(a);
				break;
			case 2:
				c.pointerPressed(a, b);
				break;
			case 3:
				c.pointerDragged(a, b);
				break;
			case 4:
				c.pointerReleased(a, b);
				break;
			case 5:
				c.hideNotify();
				break;
			case 6:
				c.showNotify();
				break;
			}
		}
	}
}
