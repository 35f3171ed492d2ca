package framework.struct.td;

import framework.util.Tool;

import javax.microedition.lcdui.Graphics;

/**
 * The sprite font of LineMsg for one-line strings and typed messages. Text is lower-cased;
 * characters without a glyph leave a blank cell.
 */
public class AniFont extends LineMsg {

	public void drawString(Graphics g, String s, int x, int y, int anchor) {
		s = s.toLowerCase();
		int w = s.length() * chrAniWidth;
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= w / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= w;
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= chrAniHeight / 2;
		} else if ((anchor & (Graphics.BOTTOM | Graphics.BASELINE)) != 0) {
			y -= chrAniHeight;
		}
		for (int i = 0; i < s.length(); i++) {
			drawChar(g, s.charAt(i), x + i * chrAniWidth, y);
		}
	}

	/**
	 * Types s wrapped at w px, one more character per call (drawNum; 0 restarts). True once all
	 * of it is shown.
	 */
	public boolean drawMsg(Graphics g, String s, int x, int y, int w, int h) {
		String[] lines = Tool.cutString(chrAniWidth, s.toLowerCase(), w);
		drawNum++;
		int n = 0;
		for (int i = 0; i < lines.length; i++) {
			for (int j = 0; j < lines[i].length(); j++) {
				if (n++ == drawNum) {
					return false;
				}
				drawChar(g, lines[i].charAt(j), x + j * chrAniWidth, y + i * chrAniHeight);
			}
		}
		return true;
	}

	private void drawChar(Graphics g, char c, int x, int y) {
		for (int k = 0; k < chrAniStr.length; k++) {
			if (chrAniStr[k] == c) {
				chrAni.getFrame(k).paintFrame(g, x, y);
				return;
			}
		}
	}
}
