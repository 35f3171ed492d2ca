/*
 * Runs the game's front-end screens (logo, main menu, mission pages, a five-option choice screen,
 * help, exit confirmation and end-of-game results) as one state machine keyed by the int field
 * state. paint() sends each frame to one draw method per state, and those draw methods also move
 * animations, swipe offsets and the drifting ship, so per-frame work happens while painting and
 * logic() stays empty. Touch input comes through pointerDragged, which sets swipe offsets, and
 * pointerReleased, which hit-tests collision areas read from frames of the shared sprite ani. Most
 * screen changes go through setState, which picks a transition action and a sound from the old and
 * new state. Painting and input do nothing until init() has finished, and startGame() calls
 * clear() before handing the chosen level to the owning game's map manager.
 */
package framework.struct.td;

import android.widget.Toast;

import com.selvotec.starrebellion.FeintMain;
import com.selvotec.starrebellion.SRActivity;
import com.openfeint.api.ui.Dashboard;

import framework.Global;
import framework.SubSys;
import framework.animation.normal.CollisionArea;
import framework.animation.normal.Playerr;
import framework.script.ScFuncLib;
import framework.storage.DataBase;
import framework.struct.td.bean.Level;
import framework.struct.td.bean.LevelData;
import framework.util.Tool;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TDCover implements SubSys {

	public static final int LOGO 							= 0;
	/**
	 * Number of logo screens shown before the main menu; with 1, drawLogo moves to MENU_MAIN as
	 * soon as logoCounter first reaches logoLimit.
	 */
	private static int logoSum 								= 1;
	/**
	 * Frames of black screen held after the logo animation ends: logoCounter counts 0 to 100, so
	 * with the default 100 the screen stays black for 101 frames.
	 */
	public static int logoLimit 							= 100;
	public static final int MENU_MAIN 						= 2;
	public static final int MISSION_SELECT 					= 4;
	public static final int MENU_NEW_CONFIRM	 			= 8;
	public static final int SCREEN_HELP 					= 10;
	public static final int SCREEN_EXIT 					= 12;
	public static final int SCREEN_GAMEOVER 				= 13;
	public static final int SCREEN_GAMEFINISH				= 16;
	public static final int SCREEN_DD_SELECT 				= 17;
	
	/**
	 * Set only by setState, so direct writes to state (exit screen, exit cancel) leave it
	 * unchanged and play no transition.
	 */
	private int lastState;
	public int state = LOGO;
	/**
	 * Gates paint and every pointer handler; it is set false at the start of init() and true only
	 * after all resources exist.
	 */
	private boolean initFinish = false;
	private Image bg;
	public int logoCounter;
	public int currLogo;

	/**
	 * Screen-space hit areas taken from sprite frames and shifted by the half-screen size;
	 * pointerReleased and the draw methods index them by fixed slot.
	 */
	private CollisionArea[] mainMenuCa, sndCa, confirmCa, finishCa, backCa, ddMenuCa;
	private CollisionArea[] missionInfoCa;
	
	private Playerr ani, uiLogo;
	/**
	 * Frame counter for the choice screen's slide-in; setState resets it to 0 when entering
	 * SCREEN_DD_SELECT from mission select.
	 */
	private int ddMoveStep;
	
	/**
	 * spaceshipOff counts down once per call of drawBg or drawShip and is drawn at a tenth of its
	 * value; spaceshipLen is the width of ship frame 80.
	 */
	private int spaceshipOff, spaceshipLen;
	/**
	 * Horizontal swipe offset of the mission page in pixels; 0 means at rest, negative means
	 * dragged left.
	 */
	private int bgOffsetX;
	/**
	 * Cleared while a released swipe is still animating, so a new drag cannot overwrite bgOffsetX
	 * until the page settles or changes.
	 */
	private boolean missionCanDrag = true;
	public int maxMissionPages = 8;
	/**
	 * One text box per mission slot on a page; resetLineMsg loads the three texts of the current
	 * page into them.
	 */
	private LineMsg[] msgs = new LineMsg[3];
	/**
	 * selctedMissionId is page*3 + slot (0..2); selctedMissionPage runs 0..maxMissionPages-1 and
	 * wraps in both directions.
	 */
	public int selctedMissionId, selctedMissionPage;
	
	/**
	 * Per-level text lines, one array per entry of Level.datas, built in init(); resetLineMsg
	 * reads index page*3+i, so it needs at least 3*maxMissionPages entries.
	 */
	public String[][] infos;
	
	public TDSimpleGame game;
	
	public TDCover(TDSimpleGame game){
		this.game = game;
	}
	
	@Override
	public void init() {
		initFinish = false;
		// The fixed frame numbers below pick which layout frame supplies each group of hit areas;
		// their order inside each array is what the handlers index by.
		bg = Tool.getImage("/rpg/img/bg62.png");
		
		ani = new Playerr("/rpg/sprite/UI00_New");
		spaceshipLen = ani.getFrame(80).getRectangle().width;
		mainMenuCa = ani.getFrame(41).getReformedCollisionAreas(Global.halfScrW, Global.halfScrH);
		sndCa = ani.getFrame(78).getReformedCollisionAreas(Global.halfScrW, Global.halfScrH);
		confirmCa = ani.getFrame(77).getReformedCollisionAreas(Global.halfScrW, Global.halfScrH);
		missionInfoCa = ani.getFrame(50).getReformedCollisionAreas(Global.halfScrW, Global.halfScrH);
		backCa = ani.getFrame(54).getReformedCollisionAreas(Global.halfScrW, Global.halfScrH);
		ddMenuCa = ani.getFrame(86).getReformedCollisionAreas(Global.halfScrW, Global.halfScrH);
		finishCa = ani.getFrame(58).getReformedCollisionAreas(Global.halfScrW, Global.halfScrH);
		// Each level's description is lowercased and a wave-count line is appended before
		// splitting on "|", so, for example, "alpha|first map" with 12 waves becomes {"alpha",
		// "first map", "12 waves"}.
		infos = new String[Level.datas.length][];
		
		for (int i=0; i<infos.length; i++){
			String waves;
			// A wave count of 500 is shown as "xxx" rather than the number.
			if (Level.datas[i].waves==500){
				waves = "xxx";
			} else {
				waves = Level.datas[i].waves + "";
			}
			infos[i] = Tool.split(Level.datas[i].descript.toLowerCase()+"|"+waves+" waves","|");
		}
		
		for (int i=0; i<msgs.length; i++){
			msgs[i] = new LineMsg();
		}
		if (Global.enableSound){
			playBGM();
		}
		// Set last so that a frame painted while init() is still loading does not reach half-built
		// fields.
		initFinish = true;
	}

	@Override
	public void clear() {
		// Nulling ani makes paint and every pointer handler do nothing until init() runs again.
		if (bg != null) {
			bg.recycle();
			bg = null;
		}
		if (ani != null) {
			ani.clear();
			ani = null;
		}

		mainMenuCa = null;
		confirmCa = null;
		finishCa = null;
		missionInfoCa = null;
		infos = null;
		// Cover music stops here, so startGame() leaves the cover silent before the level loads.
		stopBGM();
	}

	@Override
	public void logic() {
	}

	private void startGame(int level){
		// Order matters: the cover releases its sprite and music first, then the level is set and
		// its default start prepared before the map named by Level.datas[level] is loaded and
		// randomised.
		clear();
		((TDMapMananer)game.mm).setLevel(level);
		game.mm.initDefaultStart();
		ScFuncLib.loadMap(game, Level.datas[level].mapName, -1, -1);
		((TDMapMananer)game.mm).changeRandomMap();
	}
	
	@Override
	public void paint(Graphics g) {
		// After clear() ani is null, so nothing is drawn during or after the hand-off to the
		// level.
		if (initFinish && ani != null) {
			switch (state) {
			case LOGO:
				drawLogo(g);
				break;
			case MENU_MAIN:
				drawMainMenu(g);
				break;
			case MENU_NEW_CONFIRM:
				drawMenuNewConfirm(g);
				break;
			case SCREEN_EXIT:
				drawScreenExit(g);
				break;
			case SCREEN_GAMEOVER:
				drawGameover(g);
				break;
			case SCREEN_GAMEFINISH:
				drawGameFinish(g);
				break;
			case MISSION_SELECT:
				drawMissionSelect(g);
				break;
			case SCREEN_HELP:
				drawHelp(g);
				break;
			case SCREEN_DD_SELECT:
				drawScreenDDSelect(g);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Draws the five-option list that slides in from the left, advancing one step per frame, and a
	 * "Back" label.
	 */
	private void drawScreenDDSelect(Graphics g) {
		drawBg(g);
		drawShip(g);
		ani.paint(g);
		ani.playAction();
		if ((ani.currActionId == 22) && ani.isEnd()){
			ani.setAction(23, -1);
		}
		
		for (int i=0; i<5; i++){
			// Entry i starts (i+1)*240 px left of centre and moves 24 px per frame, so it reaches
			// centre at ddMoveStep 10*(i+1): step 10 for the first entry, step 50 for the fifth;
			// the clamp then holds it at centre.
			int x = Global.scrWidth/2-(i+1)*240+ddMoveStep*24;
			if (x > Global.scrWidth/2){
				x = Global.scrWidth/2;
			}
			ani.getFrame(87).paintFrame(g, 
					x, 
					ddMenuCa[i].centerY());
			// The label shares x with its background frame and the entry's y, so text and box
			// slide together.
			TDSimpleGame.aniFont.drawString(g, LevelData.ddStr[i], 
					x, 
					ddMenuCa[i].centerY(), 3);
		}
		ddMoveStep += 1;
		/** back */
		TDSimpleGame.aniFont.drawString(g, "Back", ddMenuCa[5].x, ddMenuCa[5].centerY(), 6);
	}

	/**
	 * The confirmation overlay is painted over a full main-menu frame, which keeps the menu
	 * animating behind it.
	 */
	private void drawMenuNewConfirm(Graphics g) {
		drawMainMenu(g);
		ani.getFrame(68).paintFrame(g);
		TDSimpleGame.aniFont.drawString(g, "Are you sure?", 
				confirmCa[0].centerX(), confirmCa[0].y, 17);
		TDSimpleGame.aniFont.drawString(g, "Your stored datas will be lost.", 
				confirmCa[0].centerX(), confirmCa[0].y+TDSimpleGame.aniFont.chrAniHeight*2, 17);
		TDSimpleGame.aniFont.drawString(g, "Yes", confirmCa[1].centerX(), confirmCa[1].centerY(), 3);
		TDSimpleGame.aniFont.drawString(g, "No", confirmCa[2].centerX(), confirmCa[2].centerY(), 3);
	}

	private void drawScreenExit(Graphics g) {
		drawMainMenu(g);
		ani.getFrame(68).paintFrame(g);
		TDSimpleGame.aniFont.drawString(g, "Sure to exit the game?", 
				confirmCa[0].centerX(), confirmCa[0].centerY(), 3);
		TDSimpleGame.aniFont.drawString(g, "Yes", confirmCa[1].centerX(), confirmCa[1].centerY(), 3);
		TDSimpleGame.aniFont.drawString(g, "No", confirmCa[2].centerX(), confirmCa[2].centerY(), 3);
	}

	private void drawGameFinish(Graphics g) {
		ani.getFrame(0).paintFrame(g);
		ani.getFrame(68).paintFrame(g);
		ani.paint(g);
		ani.playAction();
		if ((ani.currActionId == 12) && ani.isEnd()){
			ani.setAction(13, -1);
		}
		drawGameInfo(g);
	}

	/**
	 * Animates the mission-page carousel, draws the current page, its neighbour while sliding,
	 * slot highlights, the text box and a lock notice, then drives the page's action sequence.
	 */
	private void drawMissionSelect(Graphics g) {
		drawBg(g);
		drawShip(g);
		// Spring-back and page flip only run once the finger is up; while it is down bgOffsetX
		// follows pointerDragged.
		if (!Global.pointerPressed){
			if (bgOffsetX != 0){
				missionCanDrag = false;
				// Release short of a quarter screen springs back 20 px per frame; further than
				// that slides on and flips the page. With halfScrW 400 the threshold is 200, so
				// -150 returns to 0 in 8 frames while -250 keeps moving left until it passes
				// -scrWidth.
				if (Math.abs(bgOffsetX) < Global.halfScrW / 2){
					if (bgOffsetX < 0){
						bgOffsetX += 20;
						if (bgOffsetX >= 0){
							bgOffsetX = 0;
							missionCanDrag = true;
						}
					} else if (bgOffsetX > 0){
						bgOffsetX -= 20;
						if (bgOffsetX <= 0){
							bgOffsetX = 0;
							missionCanDrag = true;
						}
					}
				} else {
					if (bgOffsetX < 0){
						bgOffsetX -= 20;
						if (bgOffsetX < -Global.scrWidth){
							bgOffsetX = 0;
							// A left swipe shows the next page, wrapping 7 to 0 with 8 pages;
							// setSelectedMissionpage also moves the selection to slot 0 of the new
							// page.
							selctedMissionPage = (selctedMissionPage+1)%maxMissionPages;
							setSelectedMissionpage(selctedMissionPage);
							resetLineMsg();
							if (Global.enableSound){
								TDSimpleGame.radar.play();
							}
							missionCanDrag = true;
						}
					} else if (bgOffsetX>0){
						bgOffsetX += 20;
						if (bgOffsetX > Global.scrWidth){
							bgOffsetX = 0;
							// Adding maxMissionPages before subtracting keeps the modulo
							// non-negative: page 0 goes to (0+8-1)%8 = 7.
							selctedMissionPage = (selctedMissionPage+maxMissionPages-1)%maxMissionPages;
							setSelectedMissionpage(selctedMissionPage);
							resetLineMsg();
							if (Global.enableSound){
								TDSimpleGame.radar.play();
							}
							missionCanDrag = true;
						}
					}
				}
			}
		}
		
		if (ani.currActionId == 7){
			// Page frames are 88..88+maxMissionPages-1, drawn only while action 7 plays.
			ani.getFrame(selctedMissionPage+88).paintFrame(g, 
					Global.halfScrW + bgOffsetX, 
					Global.halfScrH);
			if (bgOffsetX>0){
				// Right drag shows the previous page to the left; for page 0 that wraps to the
				// last page's frame, maxMissionPages+87 (95 with 8 pages).
				if (selctedMissionPage == 0){
					ani.getFrame(maxMissionPages+87).paintFrame(g, 
							Global.halfScrW - Global.scrWidth + bgOffsetX, 
							Global.halfScrH);
				} else {
					ani.getFrame(selctedMissionPage+87).paintFrame(g, 
							Global.halfScrW - Global.scrWidth + bgOffsetX, 
							Global.halfScrH);
				}
			} else if (bgOffsetX < 0){
				// Left drag shows the next page to the right; from the last page that wraps to
				// frame 88, page 0.
				if (selctedMissionPage == maxMissionPages - 1){
					ani.getFrame(88).paintFrame(g, 
							Global.halfScrW + Global.scrWidth + bgOffsetX, 
							Global.halfScrH);
				} else {
					ani.getFrame(selctedMissionPage+89).paintFrame(g, 
							Global.halfScrW + Global.scrWidth + bgOffsetX, 
							Global.halfScrH);
				}
			}
			// At rest the two unselected slot areas (missionInfoCa 2..4) are dimmed with
			// translucent black; while sliding, overlay frame 68 is drawn instead.
			if (bgOffsetX == 0){
				g.setAColor(0x88000000);
				for (int i = 0; i < 3; i++){
					if (i!=selctedMissionId%3){
					g.fillRect(
							missionInfoCa[i+2].x, 
							missionInfoCa[i+2].y, 
							missionInfoCa[i+2].width, 
							missionInfoCa[i+2].height);
					}
				}
			} else {
				ani.getFrame(68).paintFrame(g);
			}
			// Text areas are missionInfoCa 5..7, one per slot, and the text moves with bgOffsetX.
			int infoId = 5+selctedMissionId%3;
			msgs[selctedMissionId%3].drawMsg(g, 
					bgOffsetX + missionInfoCa[infoId].x+10,
					missionInfoCa[infoId].y+LineMsg.chrAniHeight, 
					missionInfoCa[infoId].width,
					missionInfoCa[infoId].height);
		}
		
		// Entry sequence: action 2, then 6 once, then 7; returning from the choice screen plays 24
		// and then 7.
		if (ani.currActionId == 2 && ani.isEnd()){
			ani.setAction(6, 1);
		} else if (ani.currActionId == 6 && ani.isEnd()){
			ani.setAction(7, -1);
		} else if (ani.currActionId == 24 && ani.isEnd()){
			ani.setAction(7, -1);
		}
		
		ani.paint(g);
		ani.playAction();
		
		// The lock notice is drawn only when the selected mission is closed and the page is at
		// rest.
		if (TDMapMananer.levelOpen[selctedMissionId] || bgOffsetX != 0){
			
		} else {
			ani.getFrame(68).paintFrame(g);
			String missionName;
			// The notice names the mission before the selected one: id 4 (page 1, slot 1) shows
			// "2-1", and id 3 (page 1, slot 0) shows "1-3".
			if (selctedMissionId % 3 == 0){
				missionName = ((selctedMissionId-1)/3+1) + "-" + 3;
			} else {
				missionName = (selctedMissionId/3+1) + "-" + (selctedMissionId%3);
			}
			TDSimpleGame.aniFont.drawString(g, "finish mission " + missionName + " to unlock", 
					missionInfoCa[3].centerX(), 
					missionInfoCa[3].centerY()-30, 3);
		}
		
		if (ani.currActionId == 7){
			// Page overlay frames 69.. are drawn after ani.paint so they lie on top of the action.
			ani.getFrame(selctedMissionPage+69).paintFrame(g);
		}
	}
	
	/**
	 * Loads the three text entries of selctedMissionPage into the slot boxes; it runs on entering
	 * mission select and after each page flip so the boxes match the page shown.
	 */
	private void resetLineMsg(){
		for (int i = 0; i < msgs.length; i++){
			msgs[i].setInfos(infos[selctedMissionPage*3+i]);
		}
	}
	
	/**
	 * Moves the ship one step and draws it, then overlay frame 68; the step and wrap rule match
	 * drawBg, which also moves the ship.
	 */
	private void drawShip(Graphics g) {
		if (spaceshipOff > -spaceshipLen * 20){
			spaceshipOff --;
		} else {
			// Restart value puts the ship at Global.scrWidth/2 + scrWidth*5/10, the right screen
			// edge; it leaves at spaceshipLen*2 px left of centre.
			spaceshipOff = Global.scrWidth*5;
		}
		ani.getFrame(80).paintFrame(g, 
				Global.scrWidth / 2 + spaceshipOff / 10, 
				Global.scrHeight / 2);
		ani.getFrame(68).paintFrame(g);
	}

	/**
	 * One help page per row, shown in order; row 0 is the page title, later rows are body lines,
	 * and "" leaves a blank line.
	 */
	private String[][] helps = new String[][]{
			{"build","tap screen to select the","location, then tap one of","the turrent, and click","the OK button to confirm","the building.","",
					"the green circle stands","for the range of the","turrent."},
			
			{"update","tap on a turrent to open","update menu, then you can","select damage, speed or ","range to update.","",
					"or you can click the sell","button to sell your turrent","with half price."},
					
			{"menu control","","click the left arrow","to open menu","","click the right arrow","to speed up"},
					
			{"vulcan turret","","this is the base turrent,","useful for primary enemies","","target:ground",
					"damage:low speed:high range:medium",
					"price:20"},
					
			{"sam turret","","useful for primary enemies","","target:sky & ground",
					"damage:low speed:high range:medium",
					"price:30"},
					
			{"laser beam","","this is the coolest weapon","","target:ground",
					"damage:medium speed:low range:medium",
					"price:60"},
					
			{"sky beam","","laser for the fly targets","","target:sky",
					"damage:medium speed:low range:medium",
					"price:45"},
					
			{"frost turret","","this turrent can slow down enemies","","target:sky & ground",
					"damage:low speed:medium range:medium",
					"price:40"},
					
			{"cannon turret","","cause penetrating injury","","target:ground",
					"damage:medium speed:low range:high",
					"price:100"},
					
			{"e.m.f.","","cause harm to surrounding enemies","","target:ground",
					"damage:medium speed:medium range:low",
					"price:160"},
					
			{"plasma cannon","","attack speed:high","","target:sky & ground",
					"damage:high speed:medium range:medium",
					"price:150"},
					
			{"mac railgun","","damage ignore shield","","target:ground",
					"damage:high speed:low range:high, penetrate",
					"price:200"},
					
			{"wall","","you can build a turrent on it","","-","-",
					"price:10"},
					
			};
	private int helpPage;
	/**
	 * Must equal the row count of helps (13) and the number of help frames starting at 96, since
	 * both are indexed by helpPage.
	 */
	private int helpMax = 13;
	private int helpOffX;
	private boolean helpCanDrag = true;
	/**
	 * Help pager: the same swipe, spring-back and wrap rules as the mission carousel, applied to
	 * helpOffX and helpPage over frames 96..108.
	 */
	private void drawHelp(Graphics g) {
		drawBg(g);
		ani.getFrame(68).paintFrame(g);
		ani.paint(g);
		ani.playAction();
		// Entry sequence: action 2, then 9 once, then 10; page content is drawn only during action
		// 10.
		if (ani.currActionId == 2 && ani.isEnd()){
			ani.setAction(9, 1);
		} else if (ani.currActionId == 9 && ani.isEnd()){
			ani.setAction(10, -1);
		}
		
		if (!Global.pointerPressed){
			if (helpOffX != 0){
				helpCanDrag = false;
				// Same quarter-screen threshold and 20 px per frame as the mission pager; with
				// halfScrW 400, a release at 180 springs back and one at 220 flips to the previous
				// page.
				if (Math.abs(helpOffX) < Global.halfScrW / 2){
					if (helpOffX < 0){
						helpOffX += 20;
						if (helpOffX >= 0){
							helpOffX = 0;
							helpCanDrag = true;
						}
					} else if (helpOffX > 0){
						helpOffX -= 20;
						if (helpOffX <= 0){
							helpOffX = 0;
							helpCanDrag = true;
						}
					}
				} else {
					if (helpOffX<0){
						helpOffX -= 20;
						if (helpOffX < -Global.scrWidth){
							helpOffX = 0;
							helpPage = (helpPage+1)%helpMax;
							resetLineMsg();
							helpCanDrag = true;
						}
					} else if (helpOffX>0){
						helpOffX += 20;
						if (helpOffX > Global.scrWidth){
							helpOffX = 0;
							helpPage = (helpPage+helpMax-1) % helpMax;
							resetLineMsg();
							helpCanDrag = true;
						}
					}
				}
			}
		}
		if (ani.currActionId == 10){
			ani.getFrame(helpPage+96).paintFrame(g, 
					Global.halfScrW + helpOffX, 
					Global.halfScrH);
			if (helpOffX>0){
				if (helpPage == 0){
					// On page 0 the left-hand neighbour wraps to the last help frame, helpMax+95 =
					// 108.
					ani.getFrame(helpMax+95).paintFrame(g, 
							Global.halfScrW - Global.scrWidth + helpOffX, 
							Global.halfScrH);
				} else {
					ani.getFrame(helpPage+95).paintFrame(g, 
							Global.halfScrW - Global.scrWidth + helpOffX, 
							Global.halfScrH);
				}
			} else if (helpOffX < 0){
				if (helpPage == helpMax - 1){
					ani.getFrame(96).paintFrame(g, 
							Global.halfScrW + Global.scrWidth + helpOffX, 
							Global.halfScrH);
				} else {
					ani.getFrame(helpPage+97).paintFrame(g, 
							Global.halfScrW + Global.scrWidth + helpOffX, 
							Global.halfScrH);
				}
			}
		}
		// Text is drawn only at rest, placed from the first collision box of the page's frame,
		// title in imgFont_G and each body line fontHeight lower than the one before.
		if (ani.currActionId == 10 && helpOffX == 0){
			TDSimpleGame.imgFont_G.drawString(g, 
					helps[helpPage][0], 
					Global.halfScrW+ani.getFrame(helpPage+96).collides[0].x, 
					Global.halfScrH+ani.getFrame(helpPage+96).collides[0].y, Graphics.LEFT|Graphics.TOP);
			for (int i = 1; i < helps[helpPage].length; i++){
				TDSimpleGame.imgFont.drawString(g, 
						helps[helpPage][i], 
						Global.halfScrW+ani.getFrame(helpPage+96).collides[0].x, 
						Global.halfScrH+ani.getFrame(helpPage+96).collides[0].y + TDSimpleGame.imgFont.fontHeight * i, 
						Graphics.LEFT|Graphics.TOP);
			}
		}
		if (ani.currActionId == 10){
			// Page indicator, for example "P 1-13" on the first page, bottom-left of the screen.
			TDSimpleGame.aniFont.drawString(g, "P "+(helpPage+1) + "-" + helpMax, 20, Global.scrHeight, Graphics.BOTTOM|Graphics.LEFT);
		}
	}
	
	private void drawGameover(Graphics g) {
		drawBg(g);
		ani.getFrame(68).paintFrame(g);
		ani.paint(g);
		ani.playAction();
		if ((ani.currActionId == 15) && ani.isEnd()){
			ani.setAction(16, -1);
		}
		drawGameInfo(g);
	}

	/**
	 * Shows kill count, remaining life, money and score of the last level as four rows 30 px
	 * apart, labels at finishCa[0] and values at finishCa[1].
	 */
	private void drawGameInfo(Graphics g) {
		// This local array hides the infos field inside this method.
		String[] infos = new String[]{"destroy enemies sum:","life remain:","save money:","total scores:"};
		int[] num = new int[]{
				((TDMapMananer)game.mm).kill,
				((TDMapMananer)game.mm).life,
				((TDMapMananer)game.mm).money,
				((TDMapMananer)game.mm).score
				};
		for (int i = 0; i < 4; i++){
			TDSimpleGame.imgFont_G.drawString(g, infos[i], finishCa[0].x, finishCa[0].y+i*30, Graphics.LEFT|Graphics.TOP);
			TDSimpleGame.imgFont.drawString(g, num[i]+"", finishCa[1].x, finishCa[1].y+i*30, Graphics.LEFT|Graphics.TOP);
		}
	}

	/**
	 * Plays the logo animation once, loading its sprite on first call, then holds a black screen
	 * for logoLimit frames before moving to the main menu.
	 */
	private void drawLogo(Graphics g) {
		if (uiLogo == null){
			uiLogo = new Playerr("/rpg/sprite/UI_Logo");
			uiLogo.playAction(0,1);
		}
		if (!uiLogo.isEnd()){
			uiLogo.paint(g);
			uiLogo.playAction(0,1);
			// Each logo frame from 5 to 13 triggers a shake and a grey flash once, on its first
			// tick; the explosion sound plays only for frames 5 to 11.
			if (uiLogo.currentFrameID >= 5 && uiLogo.currentFrameID <= 13 && uiLogo.isFirstFrame()){
				ScFuncLib.shock(4, 1);
				ScFuncLib.splash(2, 0xbbbbbb, 0);
				if (uiLogo.currentFrameID<12){
					if (Global.enableSound){
						TDSimpleGame.exploui.play();
					}
				}
			} else if (uiLogo.currentFrameID == 13 && uiLogo.isFirstFrame()){
				if (Global.enableSound){
					TDSimpleGame.uisnd.play();
				}
			}
		} else {
			g.setColor(0);
			g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);
			if (logoCounter < logoLimit){
				logoCounter ++;
			} else {
				logoCounter = 0;
				if (currLogo < logoSum - 1){
					currLogo ++;
				} else {
					// The logo sprite is released and the state set directly, and action 0 then
					// leads into the menu idle action 1 through drawMainMenu.
					uiLogo.clear();
					uiLogo = null;
					state = MENU_MAIN;
					ani.setAction(0, 1);
					if (Global.enableSound){
						TDSimpleGame.uicover.play();
					}
				}
			}
		}
	}
	
	private void drawMainMenu(Graphics g) {
		// A failure while painting the background or sprite is printed and skipped, so the action
		// below still advances.
		try {
			drawBg(g);
			ani.paint(g);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ani.playAction();
		
		// Every listed transition action returns to action 0 when it ends, and action 0 then hands
		// over to 1; only action 1 draws the extra text block.
		if (ani.currActionId == 0 && ani.isEnd()){
			ani.setAction(1, -1);
		} else if (ani.currActionId == 8 && ani.isEnd()){
			ani.setAction(0, 1);
		} else if (ani.currActionId == 11 && ani.isEnd()){
			ani.setAction(0, 1);
		} else if (ani.currActionId == 14 && ani.isEnd()){
			ani.setAction(0, 1);
		} else if (ani.currActionId == 17 && ani.isEnd()){
			ani.setAction(0, 1);
		} else if (ani.currActionId == 27 && ani.isEnd()){
			ani.setAction(0, 1);
		} else if (ani.currActionId == 16 && ani.isEnd()){
			ani.setAction(0, 1);
		}
		
		// Frame 78 or 79 shows the sound on or off state.
		if (Global.enableSound){
			ani.getFrame(78).paintFrame(g);
		} else {
			ani.getFrame(79).paintFrame(g);
		}
		
		if (ani.currActionId == 1){
				TDSimpleGame.imgFont_G.drawString(g, "check", 
						mainMenuCa[4].x, 
						mainMenuCa[4].y, Graphics.LEFT|Graphics.TOP);
			TDSimpleGame.imgFont_G.drawString(g, "hi-scores", 
					mainMenuCa[4].x, 
					mainMenuCa[4].y+TDSimpleGame.imgFont_G.fontHeight, Graphics.LEFT|Graphics.TOP);
			TDSimpleGame.imgFont_G.drawString(g, "& awards", 
					mainMenuCa[4].x, 
					mainMenuCa[4].y+TDSimpleGame.imgFont_G.fontHeight*2, Graphics.LEFT|Graphics.TOP);
			TDSimpleGame.imgFont_G.drawString(g, "----------", 
					mainMenuCa[4].x, 
					mainMenuCa[4].bottom()-TDSimpleGame.imgFont_G.fontHeight-10, Graphics.BOTTOM|Graphics.LEFT);
		}
	}

	/**
	 * The background image is drawn at twice its size; save and restore keep that scale from
	 * affecting later drawing.
	 */
	private void drawBg(Graphics g) {
		g.canvas.save();
		g.canvas.scale(2, 2);
		g.drawImage(bg, 0, 0, Graphics.LEFT|Graphics.TOP);
		g.canvas.restore();
		ani.getFrame(0).paintFrame(g);

		if (spaceshipOff > -spaceshipLen * 20){
			spaceshipOff --;
		} else {
			spaceshipOff = Global.scrWidth*5;
		}
		ani.getFrame(80).paintFrame(g, 
				Global.scrWidth / 2 + spaceshipOff / 10, 
				Global.scrHeight / 2);
		
	}
	
	/**
	 * Records the previous state, switches, and chooses an entry action and sound from the pair
	 * (old, new); the first matching branch wins, and pairs not listed change state only.
	 */
	public void setState(int state) {
		this.lastState = this.state;
		this.state = state;
		System.out.println(lastState+" "+state);
		// Entering mission select from the menu or the new-game confirm also reloads the slot
		// texts, because the page may have changed.
		if ((lastState == MENU_MAIN || lastState == MENU_NEW_CONFIRM) && state == MISSION_SELECT){
			ani.setAction(2, 1);
			resetLineMsg();
			if (Global.enableSound){
				TDSimpleGame.uicover.play();
			}
		} else if (lastState == MISSION_SELECT && state == MENU_MAIN){
			ani.setAction(8, 1);
			if (Global.enableSound){
				TDSimpleGame.uicover.play();
			}
		} else if (lastState == MENU_MAIN && state == MENU_MAIN){
			ani.setAction(8, 1);
			if (Global.enableSound){
				TDSimpleGame.uicover.play();
			}
		} else if (lastState == MENU_MAIN && state == SCREEN_HELP){
			ani.setAction(2, 1);
			if (Global.enableSound){
				TDSimpleGame.uicover.play();
			}
		} else if (lastState == SCREEN_HELP && state == MENU_MAIN){
			ani.setAction(11, 1);
			if (Global.enableSound){
				TDSimpleGame.uicover.play();
			}
		} else if (lastState == SCREEN_GAMEFINISH && state == MENU_MAIN){
			ani.setAction(14, 1);
			if (Global.enableSound){
				TDSimpleGame.uicover.play();
			}
		} else if (lastState == SCREEN_GAMEOVER && state == MENU_MAIN){
			ani.setAction(17, 1);
			if (Global.enableSound){
				TDSimpleGame.uicover.play();
			}
		} else if (state == SCREEN_GAMEFINISH){
			ani.setAction(12, 1);
			if (Global.enableSound){
				TDSimpleGame.uisnd.play();
			}
		} else if (state == SCREEN_GAMEOVER){
			ani.setAction(15, 1);
			if (Global.enableSound){
				TDSimpleGame.uisnd.play();
			}
		} else if (lastState == MISSION_SELECT && state == SCREEN_DD_SELECT){ // new
			ani.setAction(22, 1);
			ddMoveStep = 0;
			if (Global.enableSound){
				TDSimpleGame.uisnd.play();
			}
		} else if (lastState == SCREEN_DD_SELECT && state == MISSION_SELECT){ // back
			ani.setAction(24, 1);
			resetLineMsg();
			if (Global.enableSound){
				TDSimpleGame.update.play();
			}
		} else if (lastState == SCREEN_DD_SELECT && state == MENU_MAIN){ 
			ani.setAction(0, 1);
			if (Global.enableSound){
				TDSimpleGame.uicover.play();
			}
		}
	}

	@Override
	public void load(DataInputStream din) throws IOException {
	}

	@Override
	public void save(DataBase dataBase) {
	}

	@Override
	public void pointerPressed(int x, int y) {
		if (initFinish && ani != null) {
			switch (state) {
			case LOGO:
				break;
			case MENU_MAIN:
				break;
			}
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		// Offsets come from the global press and current positions rather than the x,y arguments,
		// and are only taken while the matching CanDrag flag is set.
		if (initFinish && ani != null){
			switch (state) {
			case MISSION_SELECT:
				if (missionCanDrag)
				bgOffsetX = Global.currX - Global.pressX;
				break;
			case SCREEN_HELP:
				if (helpCanDrag)
				helpOffX = Global.currX - Global.pressX;
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void pointerReleased(int x, int y) {
		// Most hit tests use the global press position, so a tap counts where it started; the
		// choice screen uses the release x,y instead. Any exception is printed and the tap is
		// dropped.
		if (initFinish && ani != null) {
			try {
				switch (state) {
				case LOGO:
					break;
				case MENU_MAIN:
					if ((Tool.inside(Global.pressX, Global.pressY, mainMenuCa[0]))){ // load
						// Loading needs save slot 0; without it the screen shakes as a refusal.
						if (Global.rmsExists[0]){
							game.save.loadGame(0);
							playBtn();
						} else {
							ScFuncLib.shock(10, 2);
						}
					} else if ((Tool.inside(Global.pressX, Global.pressY, mainMenuCa[1]))){ // new
						setState(MISSION_SELECT);
						playBtn();
					} else if ((Tool.inside(Global.pressX, Global.pressY, mainMenuCa[2]))){ // help
						setState(SCREEN_HELP);
						playBtn();
					} else if ((Tool.inside(Global.pressX, Global.pressY, mainMenuCa[3]))){ // exit
						// Set directly, so lastState stays as it was and no transition action
						// plays.
						state = SCREEN_EXIT;
						playBtn();
					} else if ((Tool.inside(Global.pressX, Global.pressY, mainMenuCa[4]))){ // dashboard
						// Any exception from opening the dashboard becomes a long toast instead of
						// ending the tap handler.
						try {
							Dashboard.open();
						} catch (Exception e) {
							Toast.makeText(SRActivity.getInstance(), "connection error, please check the network.", Toast.LENGTH_LONG).show();
						}
						playBtn();
					} else if ((Tool.inside(Global.pressX, Global.pressY, sndCa[0]))){ // snd
						Global.enableSound = !Global.enableSound;
						if (Global.enableSound){
							playBGM();
						} else {
							stopBGM();
						}
						// The new sound setting is saved at once.
						TDMapMananer.saveUserRMS();
					} 
					break;
				case MENU_NEW_CONFIRM:
					if ((Tool.inside(Global.pressX, Global.pressY, confirmCa[1]))){
						setState(MISSION_SELECT);
						// Called after setState, so the page and selection reset to page 0, slot 0
						// after the slot texts were loaded.
						setSelectedMissionpage(0);
						playBtn();
					} else if ((Tool.inside(Global.pressX, Global.pressY, confirmCa[2]))){
						setState(MENU_MAIN);
						playBtn();
					}
					break;
				case MISSION_SELECT:
					// A release within 24 px of the press counts as a tap; longer moves are swipes
					// and are left to drawMissionSelect.
					if (Math.abs(Global.pressX - x) < 24){ // no drag
						if (Tool.inside(Global.pressX, Global.pressY, missionInfoCa[0])){ // back
							setState(MENU_MAIN);
							playBtn();
						} else if (Tool.inside(Global.pressX, Global.pressY, missionInfoCa[1])){ // new
							if (TDMapMananer.levelOpen[selctedMissionId]){
								setState(SCREEN_DD_SELECT);
								playBtn();
							} else {
								ScFuncLib.shock(10, 2);
							}
						} else {
							int lastSelectedMissionId = selctedMissionId;
							boolean tag = false;
							// Areas 2..7 map to slots by (i-2)%3, so two areas (2 and 5, 3 and 6,
							// 4 and 7) select each slot; the first tap selects, and a second tap
							// on the same slot opens the choice screen.
							for (int i = 2; i < 8; i++){
								if (Tool.inside(Global.pressX, Global.pressY, missionInfoCa[i])){
									selctedMissionId = selctedMissionPage*3+(i-2)%3;
									msgs[(i-2)%3].reset();
									if (Global.enableSound){
										TDSimpleGame.radar.play();
									}
									tag = true;
								}
							}
							// tag ensures the second tap hit a slot; a tap elsewhere with an
							// unchanged id does nothing.
							if (tag && lastSelectedMissionId == selctedMissionId)
							if (TDMapMananer.levelOpen[selctedMissionId]){
								setState(SCREEN_DD_SELECT);
								playBtn();
							} else {
								ScFuncLib.shock(10, 2);
							}
						}
					}
					break;
				case SCREEN_HELP:
					if ((Tool.inside(Global.pressX, Global.pressY, backCa[0]))){
						setState(MENU_MAIN);
						playBtn();
					}
					break;
				case SCREEN_EXIT:
					if ((Tool.inside(Global.pressX, Global.pressY, confirmCa[1]))){
						// User settings are saved before the app quits.
						TDMapMananer.saveUserRMS();
						TDLet.quitApp();
					} else if ((Tool.inside(Global.pressX, Global.pressY, confirmCa[2]))){
						state = MENU_MAIN;
					}
					break;
				case SCREEN_GAMEFINISH:
					if ((Tool.inside(Global.pressX, Global.pressY, backCa[0]))){ //  check achievements
						((TDMapMananer)game.mm).checkLevelAward();
						FeintMain.submitScore(SRActivity.getInstance(), ((TDMapMananer)game.mm).score, ((TDMapMananer)game.mm).level);
						playBtn();
						setState(MENU_MAIN);
					}
					break;
				case SCREEN_GAMEOVER:
					if ((Tool.inside(Global.pressX, Global.pressY, backCa[0]))){ //  check achievements
						FeintMain.submitScore(SRActivity.getInstance(), ((TDMapMananer)game.mm).score, ((TDMapMananer)game.mm).level);
						playBtn();
						setState(MENU_MAIN);
					}
					break;
				case SCREEN_DD_SELECT:
					for (int i = 0; i < 5; i++){
						if (Tool.inside(x,y,ddMenuCa[i])){ // dd select
							((TDMapMananer)game.mm).dd = i;
							startGame(selctedMissionId);
							// Return at once: startGame has called clear(), so nothing after this
							// may use the cover's sprite or hit areas.
							return;
						}
					}
					if (Tool.inside(x,y,ddMenuCa[5])){ // back
						setState(MISSION_SELECT);
					}
					
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Moving to a page always selects its first mission, id page*3; page 3 selects id 9.
	 */
	private void setSelectedMissionpage(int page){
		selctedMissionPage = page;
		selctedMissionId = page * 3;
	}

	public void playBtn(){
		if (Global.enableSound){
			TDSimpleGame.mainui.play();
		}
	}
	
	/**
	 * Music pauses only if it is playing, and any exception from the player is printed and
	 * ignored.
	 */
	public void stopBGM(){
		try {
			if (TDSimpleGame.bgmCover.isPlaying()){
				TDSimpleGame.bgmCover.pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void playBGM(){
		try {
			System.out.println(TDSimpleGame.bgmCover + "==============================================play");
			TDSimpleGame.bgmCover.play();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void pause() {
		if (Global.enableSound){
			stopBGM();
		}
	}

	@Override
	public void resume() {
		if (Global.enableSound){
			playBGM();
		}
	}
}
