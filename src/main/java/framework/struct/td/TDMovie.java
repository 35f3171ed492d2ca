/*
 * Plays the intro movie on top of Movie, adding gray fade layers at both ends, a skip hint, and
 * sound cues tied to frame numbers. Music starts on frame 1 and is stopped and closed in stop.
 */
package framework.struct.td;

import framework.Global;
import framework.SimpleGame;
import framework.animation.normal.Playerr;
import framework.trailer.Movie;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;

public class TDMovie extends Movie {

	public TDMovie(SimpleGame game) {
		super(game);
	}

	/** bgm声音 */
	private Player bgm;
	/** 点击跳过字符串 */
	String str = "tap screen to skip.";
	/** 灰色Ani */
	private Playerr gray = new Playerr("/rpg/sprite/A02");

	/** 清理资源 */
	@Override
	public void clear() {
		super.clear();
		if (gray != null) {
			gray.clear();
			gray = null;
		}
	}

	/**
	 * 画方法
	 * 
	 * @param g
	 *            画笔
	 */
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		// The fade stacks gray frames. At currFrame 3 it draws 7 - 3 = 4 layers, getting lighter
		// each frame, and near the end it grows again as time - currFrame drops below 7.
		if (currFrame < 7) {// 黑色渐出
			for (int i = 0; i < 7 - currFrame; i++) {
				gray.getFrame(0).paintFrame(g);
			}
		} else if (time - currFrame < 7) {// 黑色渐入
			for (int i = 0; i < 7 - (time - currFrame); i++) {
				gray.getFrame(0).paintFrame(g);
			}
		}
		TDSimpleGame.aniFont.drawString(g, str, Global.scrWidth, Global.scrHeight, 40);
	}

	/** 逻辑 */
	@Override
	public void logic() {
		super.logic();

		if (currFrame == 1) {// 开始播放动画
			if (Global.enableSound) {
				try {
					// Looping music is created only when sound is on; any failure is printed and
					// the movie goes on silent.
					bgm = MManager.createPlayer("/rpg/sound/main.ogg", Player.LOOP_INDEFINITE);
					bgm.start();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} else if (currFrame == 2) {
			if (Global.enableSound) {
				TDSimpleGame.start.play();
			}
		} else if (currFrame == 55 ||
				currFrame == 102 ||
				currFrame == 205 ||
				currFrame == 210 ||
				currFrame == 215 ||
				currFrame == 228) {
			if (Global.enableSound) {
				TDSimpleGame.cannon2.play();
			}
		}
		// This is a separate check from the one above, so frame 215 plays both the cannon sound
		// and the explosion sound.
		if (currFrame == 76 ||
				currFrame == 119 ||
				currFrame == 215 ||
				currFrame == 220 ||
				currFrame == 225 ||
				currFrame == 245 ||
				currFrame == 285 ||
				currFrame == 288 ||
				currFrame == 292 ||
				currFrame == 295 ||
				currFrame == 300) {
			if (Global.enableSound) {
				TDSimpleGame.explo0.play();
			}
		}
	}

	/** 指针放开方法 */
	@Override
	public void pointerReleased(int x, int y) {
		// Releasing the pointer anywhere sends a press to the base class and then stops the movie,
		// so one tap skips it.
		super.pointerPressed(x, y);// 放开=跳过
		stop();
	}

	/** 停止方法 */
	@Override
	public void stop() {
		super.stop();
		// The music is stopped, closed and set to null, so a second stop call does nothing to it.
		try {
			if (bgm != null) {
				bgm.stop();
				bgm.close();
				bgm = null;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
