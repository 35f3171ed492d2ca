package javax.microedition.lcdui;

/**
 * Event sink of a Display: the host hands keys, touches and pause/resume to its current Canvas.
 */
public interface DisplayAccess {
	void keyPressed(int keyCode);

	void keyReleased(int keyCode);

	void pointerPressed(int x, int y);

	void pointerDragged(int x, int y);

	void pointerReleased(int x, int y);

	void hideNotify();

	void showNotify();
}
