/*
 * Plays an explosion animation at a map point one step per logic call; clear marks the animation
 * ended so it goes back to its pool even when cut short.
 */
package framework.struct.td.bullet;

import framework.animation.normal.Playerr;

import javax.microedition.lcdui.Graphics;

/**
 * 爆炸, 在地图点(x, y)播放一次动画. 动画来自池, 播完(isEnd)即还给池.
 */
public class Explo extends BaseBullet {
	public Playerr ani;

	public Explo(Playerr ani, int x, int y) {
		this.ani = ani;
		this.x = x;
		this.y = y;
		// A null animation makes the effect dead at once, so nothing is drawn.
		if (ani == null) {
			dead = true;
		} else {
			ani.setAction(0, 1);
		}
	}

	/**
	 * Once the animation reports its end, the effect is marked dead.
	 */
	public void logic() {
		if (ani == null || ani.isEnd()) {
			dead = true;
		} else {
			ani.playAction();
		}
	}

	public void paint(Graphics g, int viewX, int viewY) {
		if (ani != null && !ani.isEnd()) {
			ani.paint(g, x - viewX, y - viewY);
		}
	}

	public void clear() {
		if (ani != null) {
			ani.setEnd(true);
			ani = null;
		}
		dead = true;
	}
}
