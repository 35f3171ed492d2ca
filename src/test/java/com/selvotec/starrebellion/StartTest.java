package com.selvotec.starrebellion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import framework.struct.td.TDCover;
import framework.struct.td.TDMovie;

import org.junit.Test;

public class StartTest extends GameTest {
	/** J1: intro, a tap skips it, the logo, then the main menu with its music. */
	@Test
	public void startsWithIntroThenLogoThenMainMenu() throws Exception {
		assertTrue(game.currSys instanceof TDMovie);
		run(500);
		tap(240, 160);
		waitFor("cover", () -> game.currSys == game.cover);
		TDCover cover = (TDCover) game.cover;
		assertEquals(TDCover.LOGO, cover.state);
		waitFor("main menu", () -> cover.state == TDCover.MENU_MAIN);
	}
}
