package org.catsoft.animation;

import framework.animation.normal.Playerr;

/**
 * Sprite player of the joystick. It reads the framework's sprite format through Playerr; the flag
 * is kept for the callers and changes nothing.
 */
public class AnimPlayer {
	public Playerr player;

	public AnimPlayer(String path, boolean flag) {
		player = new Playerr(path);
	}

	public Frame getFrame(int id) {
		return new Frame(player.getFrame(id));
	}
}
