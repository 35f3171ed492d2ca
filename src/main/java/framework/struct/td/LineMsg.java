/*
 * Draws lines of text with a glyph animation, one frame per character, and shows them like a
 * typewriter. Each drawMsg call shows one more character than the last, and setInfos or reset
 * starts again from zero.
 */
package framework.struct.td;

import framework.animation.normal.Playerr;

import javax.microedition.lcdui.Graphics;

public class LineMsg {
	/** 文字 */
	public static char[] chrAniStr = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h',
			'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u',
			'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7',
			'8', '9', '$', '@', '!', '#', '&', '*', '.', ',', '-', '+', '(',
			')', '?', ':', '‘', ';' };
	/** 文字Ani */
	public static Playerr chrAni = new Playerr("/rpg/sprite/A01");
	/** 单个文字 大小 */
	public static int chrAniWidth = 14, chrAniHeight = 16;

	/** 绘画字符个数 */
	public int drawNum;
	/** 文字 */
	public String[] infos;
	/** 限制显示最多数量行 */
	private int maxLine = 15;
	/** 开始行 */
	private int startLine;

	/**
	 * 画消息
	 * 
	 * @param g
	 *            画笔
	 * @param x
	 *            x
	 * @param y
	 *            y
	 * @param width
	 *            宽度
	 * @param height
	 *            高度
	 */
	protected void drawMsg(Graphics g, int x, int y, int width, int height) {
		// drawNum is incremented before drawing, so the first call after a reset shows one
		// character.
		drawNum++;
		g.setColor(-1);
		int offx = x;
		int offy = y;
		int fontHeight = chrAniHeight;
		int drawedIndex = 0;
		int drawedSum = 0;
		for (int i = 0; i < startLine; i++) {
			drawedIndex += infos[i].length();
		}
		// At most maxLine lines are drawn, starting at startLine; each line moves down by one
		// glyph height.
		for (int i = startLine; i < infos.length && i < startLine + maxLine; i++) {
			for (int j = 0; j < infos[i].length(); j++) {
				char c = infos[i].charAt(j);
				for (int k = 0; k < chrAniStr.length; k++) {
					if (chrAniStr[k] == c) {
						chrAni.getFrame(k).paintFrame(g, offx, offy);
						break;
					}
				}
				offx += chrAniWidth;
				drawedIndex++;
				drawedSum++;
				// Drawing stops once drawNum characters have been shown. The count includes the
				// characters of the current call.
				if (drawedSum == drawNum) {
					return;
				}
			}
			offx = x;
			offy += fontHeight;
		}
	}

	/**
	 * 设置Info
	 * 
	 * @param infos
	 *            信息
	 */
	public void setInfos(String[] infos) {
		this.infos = infos;
		drawNum = 0;
	}

	/** 重置 */
	public void reset() {
		drawNum = 0;
	}

}
