package javax.microedition.media;

/**
 * J2ME media player: start() plays, stop() halts, close() releases it.
 */
public interface Player {
	int LOOP_INDEFINITE = -1;

	void start();

	void stop();

	void close();
}
