package framework.struct.td;

import com.dalravik.Music;
import com.dalravik.MusicManager;

import framework.Global;
import framework.SimpleGame;
import framework.storage.DataBase;
import framework.storage.SaveManager;
import framework.util.CatLog;

import java.io.DataInputStream;

/**
 * The tower-defence game: fonts, sounds, the cover, the map and the save manager. It opens with
 * the intro movie.
 */
public class TDSimpleGame extends SimpleGame {
	/** 字体 */
	public static AniFont aniFont;
	public static ImgFont imgFont, imgFont_G;
	/** 音效 */
	public static Music start, cannon2, explo0, explo1, radar, exploui, uisnd, uicover, update, mainui, btn, prepareend,
			build, preparestart, area, laser1;
	/** 音乐 */
	public static Music bgmCover, bgmGame;

	public TDSimpleGame() {
		aniFont = new AniFont();
		imgFont = new ImgFont(0xffffff);
		imgFont_G = new ImgFont(0x00ff00);
		MusicManager m = new MusicManager();
		String s = "/rpg/sound/";
		start = m.get(s + "start.ogg");
		cannon2 = m.get(s + "cannon2.ogg");
		explo0 = m.get(s + "explo0.ogg");
		explo1 = m.get(s + "explo1.ogg");
		radar = m.get(s + "radar.ogg");
		exploui = m.get(s + "exploui.ogg");
		uisnd = m.get(s + "uisnd.ogg");
		uicover = m.get(s + "uicover.ogg");
		update = m.get(s + "update.ogg");
		mainui = m.get(s + "mainui.ogg");
		btn = m.get(s + "btn.ogg");
		prepareend = m.get(s + "prepareend.ogg");
		build = m.get(s + "build.ogg");
		preparestart = m.get(s + "preparestart.ogg");
		area = m.get(s + "area.ogg");
		laser1 = m.get(s + "laser1.ogg");
		bgmCover = m.get(s + "bgmcover.ogg");
		bgmCover.setLooping(true);
		bgmGame = m.get(s + "bgmgame.ogg");
		bgmGame.setLooping(true);

		cover = new TDCover(this);
		mm = new TDMapMananer(this);
		save = new SaveManager(this);
		save.needStore.addElement(mm);
		// Existing slots: their date and time are the first two UTFs.
		for (int i = 0; i < Global.rmsExists.length; i++) {
			DataInputStream din = new DataBase(Global.rmsRoot + i).getDataInputStream();
			if (din != null) {
				try {
					Global.rmsDate[i] = din.readUTF();
					Global.rmsTime[i] = din.readUTF();
					Global.rmsExists[i] = true;
				} catch (Exception e) {
					CatLog.printError(e);
				}
			}
		}
		setCurrSys(new TDMovie(this), -1, true, true, true);
	}

	/** Sound off silences the game music too. */
	public void logic() {
		super.logic();
		if (!Global.enableSound && bgmGame.isPlaying()) {
			bgmGame.pause();
		}
	}

	/** Sound back on in play: the game music comes back (when its own switch is on). */
	public void playSound() {
		if (currSys == mm) {
			mm.resume();
		}
	}
}
