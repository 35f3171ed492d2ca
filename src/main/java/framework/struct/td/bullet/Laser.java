/*
 * Draws a beam from (x, y) to (tox, toy) for LaserPower's few frames, starting wide and narrowing
 * to one line.
 */
package framework.struct.td.bullet;

import javax.microedition.lcdui.Graphics;

/**
 * 激光束: 和炮口光晕一样显示几帧后消失. 伤害由炮塔直接计算.
 */
public class Laser extends LaserPower {
	public int tox, toy;

	public Laser(int x, int y, int tox, int toy, int power, int inColor, int outColor) {
		super(x, y, power, inColor, outColor);
		this.tox = tox;
		this.toy = toy;
	}

	public void paint(Graphics g, int viewX, int viewY) {
		if (dead) {
			return;
		}
		// the beam narrows as it fades
		int w = power * life / LIFE / 2;
		// Mostly horizontal beams are thickened with vertical offsets, the rest with horizontal
		// ones.
		boolean h = Math.abs(tox - x) > Math.abs(toy - y);
		g.setColor(outColor);
		for (int i = -w; i <= w; i++) {
			line(g, h ? 0 : i, h ? i : 0, viewX, viewY);
		}
		g.setColor(inColor);
		line(g, 0, 0, viewX, viewY);
	}

	private void line(Graphics g, int ox, int oy, int viewX, int viewY) {
		g.drawLine(x + ox - viewX, y + oy - viewY, tox + ox - viewX, toy + oy - viewY);
	}
}
