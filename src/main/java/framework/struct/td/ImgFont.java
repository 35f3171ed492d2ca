package framework.struct.td;

import javax.microedition.lcdui.Graphics;

/**
 * Fixed-width font in one colour, drawn with the platform font, one character per cell.
 */
public class ImgFont {
	public int fontWidth = 10, fontHeight = 16;
	private int color;

	public ImgFont(int color) {
		this.color = color;
	}

	public void drawString(Graphics g, String s, int x, int y, int anchor) {
		int w = s.length() * fontWidth;
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= w / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= w;
		}
		for (int i = 0; i < s.length(); i++) {
			drawChar(g, s.charAt(i), x + i * fontWidth, y, anchor & ~(Graphics.HCENTER | Graphics.RIGHT), fontWidth);
		}
	}

	/** One character in the cell whose anchor point is (x, y); lineWidth is not needed. */
	public void drawChar(Graphics g, char c, int x, int y, int anchor, int lineWidth) {
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= fontWidth / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= fontWidth;
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= fontHeight / 2;
		} else if ((anchor & (Graphics.BOTTOM | Graphics.BASELINE)) != 0) {
			y -= fontHeight;
		}
		g.setColor(color);
		g.drawString(String.valueOf(c), x + fontWidth / 2, y, Graphics.HCENTER | Graphics.TOP);
	}
}
