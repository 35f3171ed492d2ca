/*
 * Draws a muzzle glow as two filled circles, the outer of radius power plus remaining life and the
 * inner half that, shrinking by one each frame.
 */
package framework.struct.td.bullet;

import javax.microedition.lcdui.Graphics;

/**
 * 炮口的光晕, 显示几帧后消失.
 */
public class LaserPower extends BaseBullet {
	protected static final int LIFE = 4;
	public int inColor, outColor;

	public LaserPower(int x, int y, int power, int inColor, int outColor) {
		this.x = x;
		this.y = y;
		this.power = power;
		this.inColor = inColor;
		this.outColor = outColor;
		life = LIFE;
	}

	public void logic() {
		// With LIFE 4, the fourth logic call sets dead.
		if (--life <= 0) {
			dead = true;
		}
	}

	public void paint(Graphics g, int viewX, int viewY) {
		if (dead) {
			return;
		}
		int r = power + life;
		g.setColor(outColor);
		g.fillArc(x - r - viewX, y - r - viewY, r * 2, r * 2, 0, 360);
		r = r / 2;
		g.setColor(inColor);
		g.fillArc(x - r - viewX, y - r - viewY, r * 2, r * 2, 0, 360);
	}
}
