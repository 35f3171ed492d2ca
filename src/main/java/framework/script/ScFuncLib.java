package framework.script;

import framework.SimpleGame;

/**
 * Script functions.
 */
public class ScFuncLib {

	/** Loads the map at once and makes the map manager current. -1, -1 centres the view. */
	public static void loadMap(SimpleGame game, String mapName, int x, int y) {
		game.mm.loadMap(mapName, x, y);
		if (game.currSys != game.mm) {
			game.setCurrSys(game.mm, -1, true, true, true);
		}
	}

	/** 震屏: the screen shakes by up to range px for times * 4 frames. */
	public static void shock(int range, int times) {
		SimpleGame.shockRange = range;
		SimpleGame.shockTime = times * 4;
	}

	/** 闪屏: color covers the screen for frames frames. The last argument is not needed. */
	public static void splash(int frames, int color, int b) {
		SimpleGame.splashTime = frames;
		SimpleGame.splashColor = color;
	}
}
