package framework;

import javax.microedition.lcdui.Graphics;

/**
 * What the host canvas drives: one logic() and one paint(g) per frame, the input events, and
 * pause/resume.
 */
public interface Engine {
	void logic();

	void paint(Graphics g);

	void pause();

	void resume();

	void keyPressed(int keyCode);

	void keyReleased(int keyCode);

	void pointerPressed(int x, int y);

	void pointerReleased(int x, int y);

	void pointerDragged(int x, int y);
}
