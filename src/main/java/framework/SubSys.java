package framework;

import framework.storage.Saveable;

import javax.microedition.lcdui.Graphics;

/**
 * A game subsystem (cover, map, movie). Only the current one gets logic, paint and input;
 * save/load come from Saveable.
 */
public interface SubSys extends Saveable {
	void init();

	void clear();

	void logic();

	void paint(Graphics g);

	void pointerPressed(int x, int y);

	void pointerDragged(int x, int y);

	void pointerReleased(int x, int y);

	void pause();

	void resume();
}
