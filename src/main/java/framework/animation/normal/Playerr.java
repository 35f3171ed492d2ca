package framework.animation.normal;

import framework.Global;

import javax.microedition.lcdui.Graphics;

/**
 * Plays the actions of one sprite file. An action is a list of (frame, ticks) steps. A new
 * player has ended: nothing plays until an action is set.
 */
public class Playerr {
	/** 当前动作 (may be written directly: playAction then starts it) */
	public int currActionId;
	/** step within the action */
	public int currentFrameID;
	/** ticks spent on the current step, 0 on its first tick */
	public int currLast;
	private ActionGroup ag;
	private int lastActionId;
	/** -1 loops forever, n plays n times */
	private int loops = -1;
	private boolean end = true;

	public Playerr(String path) {
		ag = ActionGroup.get(path);
	}

	/** Sprite data is shared per path, so nothing of old is needed. */
	public Playerr(Playerr old, String path) {
		this(path);
	}

	/** Releases the player: it stays ended until an action is set again. */
	public void clear() {
		end = true;
	}

	/** Frame id of the file, whatever the action. */
	public Frame getFrame(int id) {
		return ag.frames[id];
	}

	public Frame getCurrFrame() {
		check();
		return ag.frames[ag.actions[currActionId][currentFrameID * 2]];
	}

	/** Origin at the screen centre. */
	public void paint(Graphics g) {
		paint(g, Global.halfScrW, Global.halfScrH);
	}

	public void paint(Graphics g, int x, int y) {
		getCurrFrame().paintFrame(g, x, y);
	}

	/** One tick. */
	public void playAction() {
		check();
		if (end) {
			return;
		}
		short[] steps = ag.actions[currActionId];
		if (++currLast >= steps[currentFrameID * 2 + 1]) {
			if ((currentFrameID + 1) * 2 < steps.length) {
				currentFrameID++;
				currLast = 0;
			} else if (loops == -1 || --loops > 0) {
				currentFrameID = currLast = 0;
			} else {
				// stays on the last step
				end = true;
			}
		}
	}

	/** Starts actionId unless it is already running, then plays one tick. */
	public void playAction(int actionId, int loops) {
		if (actionId != currActionId || end) {
			setAction(actionId, loops);
		}
		playAction();
	}

	public void setAction(int actionId) {
		setAction(actionId, -1);
	}

	public void setAction(int actionId, int loops) {
		currActionId = lastActionId = actionId;
		currentFrameID = currLast = 0;
		this.loops = loops;
		end = false;
	}

	public boolean isEnd() {
		return end;
	}

	public void setEnd(boolean end) {
		this.end = end;
	}

	public boolean isFirstFrame() {
		return currLast == 0;
	}

	/** currActionId written from outside starts that action. */
	private void check() {
		if (currActionId != lastActionId) {
			setAction(currActionId, loops);
		}
	}
}
