/*
 * Adapts a Music clip to the Player interface: start plays, stop pauses and close releases.
 */
package framework.struct.td;

import com.dalravik.Music;

import javax.microedition.media.Player;

/**
 * Media players for the trailer.
 */
public class MManager {

	public static Player createPlayer(String path, int loopCount) {
		final Music m = new Music(path);
		// Only LOOP_INDEFINITE turns looping on; any other count leaves it off.
		m.setLooping(loopCount == Player.LOOP_INDEFINITE);
		return new Player() {
			public void start() {
				m.play();
			}

			public void stop() {
				m.pause();
			}

			public void close() {
				m.release();
			}
		};
	}
}
