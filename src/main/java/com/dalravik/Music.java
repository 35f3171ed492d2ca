package com.dalravik;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.selvotec.starrebellion.SRActivity;

import framework.util.CatLog;

/**
 * A sound over a MediaPlayer on an uncompressed asset. If the asset can't be opened it stays
 * silent (logged).
 */
public class Music {
	private MediaPlayer player;

	public Music(String path) {
		try {
			AssetFileDescriptor fd = SRActivity.getInstance().getAssets().openFd(path.startsWith("/") ? path.substring(1) : path);
			player = new MediaPlayer();
			player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			fd.close();
			player.prepare();
		} catch (Exception e) {
			CatLog.printError(e);
			player = null;
		}
	}

	/** Music continues where it paused; an effect starts again from the beginning. */
	public void play() {
		try {
			if (player != null) {
				if (!player.isLooping()) {
					player.seekTo(0);
				}
				player.start();
			}
		} catch (Exception e) {
			CatLog.printError(e);
		}
	}

	public void pause() {
		if (isPlaying()) {
			player.pause();
		}
	}

	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	/** Music loops. */
	public void setLooping(boolean loop) {
		if (player != null) {
			player.setLooping(loop);
		}
	}

	public void release() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
