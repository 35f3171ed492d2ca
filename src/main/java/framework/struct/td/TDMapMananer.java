/*
 * Runs the tower-defence play screen on top of the shared map manager. It turns taps and drags
 * into building, upgrading and selling towers and blocks, steps the enemy handler and every shot
 * list once per frame (four times with speed-up), and paints the map, HUD and whichever menu is
 * open. One int state picks what logic, input and painting do: 0 and PRE_WAVE play the game,
 * PREPARE shows the level intro, and PAUSE, BUILD_TOWER and UPDATE_TOWER show menus. Placement
 * writes codes into map.pass, which the menus read back through canPass and isPassType, so
 * placing, selling and path tests must keep those codes in step. init must run before input or
 * paint does anything; setLevel or load sets up a level, clear tears it down, and progress, awards
 * and sound settings go to the "td" record in a fixed order.
 */
package framework.struct.td;

import android.widget.Toast;

import com.selvotec.starrebellion.FeintMain;
import com.selvotec.starrebellion.SRActivity;

import framework.Global;
import framework.Sys;
import framework.animation.normal.CollisionArea;
import framework.animation.normal.Playerr;
import framework.map.MapManager;
import framework.map.event.Event;
import framework.map.perspective.PMap;
import framework.map.sprite.Role;
import framework.script.ScFuncLib;
import framework.storage.DataBase;
import framework.struct.td.bean.Level;
import framework.struct.td.bean.Tower;
import framework.struct.td.bullet.BaseBullet;
import framework.struct.td.bullet.Explo;
import framework.struct.td.bullet.LaserPower;
import framework.struct.td.enemy.BaseEnemy;
import framework.struct.td.tower.AirLaserTower;
import framework.struct.td.tower.AreaTower;
import framework.struct.td.tower.BaseTower;
import framework.struct.td.tower.BigCannonTower;
import framework.struct.td.tower.BigLaserTower;
import framework.struct.td.tower.BlockTower;
import framework.struct.td.tower.CannonTower;
import framework.struct.td.tower.LaserTower;
import framework.struct.td.tower.MachineGunTower;
import framework.struct.td.tower.MissileTower;
import framework.struct.td.tower.SlowDownTower;
import framework.util.Tool;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class TDMapMananer extends MapManager {

	/**
	 * Extra values for the inherited state field; state 0 is the plain play state and is written
	 * as a literal throughout.
	 */
	public static final int PREPARE   = 3;
	public static final int PAUSE     = 4;
	public static final int BUILD_TOWER  = 5;
	public static final int UPDATE_TOWER = 6;
	public static final int PRE_WAVE     = 7;
	
	/**
	 * Created anew by setLevel and load; caseNormal, addTower, the wave text and save all read it,
	 * and clear drops it.
	 */
	private EnemyHandler handler;
	
	/**
	 * Values of selectType: TOWER lets the build menu pick options 0 to 9, BLOCK only option 9,
	 * the BlockTower.
	 */
	private static final int TOWER = 0;
	private static final int BLOCK = 1;
	
	/**
	 * When set, logic runs four steps per frame; setLevel and subLife turn it off.
	 */
	public static boolean speedUp = false;
	
	/**
	 * Static and public, so the lists are shared by every instance and reachable outside the
	 * class; logicBullets steps them and drops dead entries, and drawBullets paints them in this
	 * order.
	 */
	public static Vector bullets = new Vector();
	public static Vector lasers = new Vector();
	public static Vector explo = new Vector();
	public static Vector laserPower = new Vector();
	
	/**
	 * Hit boxes read from frames of the menu sprite at init and shifted by half the screen size
	 * into screen coordinates; the index into each array picks a button.
	 */
	private CollisionArea[] buildArea;
	private CollisionArea[] updateArea;
	private CollisionArea[] menuArea;
	private CollisionArea[] pauseArea;
	private CollisionArea[] prepareArea;

	/**
	 * Tower the upgrade menu acts on, set when a tap lands on a placed tower that is not a block.
	 */
	private BaseTower updateTower;
	/**
	 * Ten preview towers, one per build option id, drawn at the chosen tile while the build menu
	 * is open; they are not added to the map.
	 */
	private BaseTower[] tower;

	private Playerr buildMenu;
	private Playerr updateMenu;
	private Playerr menu;
	private Playerr waveMenu;
	private Playerr prepareMenu;
	private Playerr pauseMenu;
	private Playerr moneyMenu;
	private Playerr locSelect;
	private Playerr locSelectErr;
	private Playerr buildTowerSelect;
	
	private int selectType;
	
	/**
	 * Option currently chosen in the build menu, 0 to 9; it also indexes tower, buildArea and
	 * Tower.datas.
	 */
	private int buildTowerId;
	
	public int level;
	public int life;
	public int dd;
	public int money;
	public int score;
	public int kill;
	/**
	 * Selected tile in tile units; -1 in both means no tile is picked, and drawTowerBuild and
	 * drawUpdateTower skip the tile markers then.
	 */
	private int tileX = -1;
	private int tileY = -1;
	/**
	 * Unlock flags indexed by award number; index i pairs with awardNames entries 2i and 2i+1, and
	 * the flags persist through saveUserRMS.
	 */
	public static boolean[] awards = new boolean[22];
	public static boolean[] levelOpen = new boolean[Const.totalLv];
	/**
	 * Running count of addMoney calls across all games; it drives the kill awards and is saved
	 * with the user record.
	 */
	public static int getAllKilled;
	private static boolean enableBGM = true;
	/**
	 * False while init is building the menus; logic, input and paint return early until it is
	 * true.
	 */
	private boolean initFinish = false;
	
	public TDSimpleGame game;
	
	/**
	 * The saved record is loaded first and the first level is then forced open, so a missing or
	 * unreadable record still leaves level 0 playable.
	 */
	public TDMapMananer(TDSimpleGame g){
		super(g);
		game = g;
		loadUserRMS();
		levelOpen[0] = true;
	}
	
	/**
	 * Pairs of title and description, 22 pairs matching the 22 entries of awards.
	 */
	public String[] awardNames = new String[]{
			"Novice", "defense 20 waves completely",
			"Intermediate", "defense 30 waves completely",
			"Experts", "defense 50 waves completely",
			"Master", "defense 80 waves completely",
			"Genius", "defense 500 waves completely",
			
			"Finish level 1-3", "Finish level 1",
			"Finish level 2-3", "Finish level 2",
			"Finish level 3-3", "Finish level 3",
			"Finish level 4-3", "Finish level 4",
			"Finish level 5-3", "Finish level 5",
			"Finish level 6-3", "Finish level 6",
		
			"Lord of war", "Finish a hard game",
			"Mars", "Finish a hell game",
			
			"Destitute", "Save 500 money",
			"Big savers", "Save 1000 money",
			"Crazy savers", "Save 5000 money",
			"Miser", "Save 10000 money",
			
			"Second Lieutenant", "Destroy 500 enemys",
			"Captain", "Destroy 1000 enemys",
			"Major", "Destroy 5000 enemys",
			"Colonel", "Destroy 10000 enemys",
			"General of the Army", "Destroy 100000 enemys",
	};
	
	/**
	 * Grants one full-life wave award: wave 19 gives award 0 ("defense 20 waves"), so the wave
	 * number is one less than the count in the description. Life must still be 20, the value
	 * setLevel starts with. The else-if chain grants at most one award per call, and flags are
	 * only ever set here.
	 */
	public void checkWaveAward(int wave){
		if (wave == 499
			&& life == 20
			&& !awards[4]){
			awards[4] = true;
			FeintMain.achievement(SRActivity.getInstance(), 4);
		}
		else if (wave == 79
				&& life == 20
				&& !awards[3]){
			awards[3] = true;
			FeintMain.achievement(SRActivity.getInstance(), 3);
		}
		else if (wave == 49
				&& life == 20
				&& !awards[2]){
			awards[2] = true;
			FeintMain.achievement(SRActivity.getInstance(), 2);
		}
		else if (wave == 29
				&& life == 20
				&& !awards[1]){
			awards[1] = true;
			FeintMain.achievement(SRActivity.getInstance(), 1);
		}
		else if (wave == 19
				&& life == 20
				&& !awards[0]){
			awards[0] = true;
			FeintMain.achievement(SRActivity.getInstance(), 0);
		}
	}

	/**
	 * Level 2 gives award 5 ("Finish level 1-3") and each further step of 3 levels gives the next
	 * award, up to level 17 and award 10. The dd check is a separate chain, so finishing any level
	 * with dd 3 or 4 also grants award 11 or 12.
	 */
	public void checkLevelAward(){
		if (level == 2
			&& !awards[5]){
			awards[5] = true;
			FeintMain.achievement(SRActivity.getInstance(), 5);
		}
		else if (level == 5
				&& !awards[6]){
			awards[6] = true;
			FeintMain.achievement(SRActivity.getInstance(), 6);
		}
		else if (level == 8
				&& !awards[7]){
			awards[7] = true;
			FeintMain.achievement(SRActivity.getInstance(), 7);
		}
		else if (level == 11
				&& !awards[8]){
			awards[8] = true;
			FeintMain.achievement(SRActivity.getInstance(), 8);
		}
		else if (level == 14
				&& !awards[9]){
			awards[9] = true;
			FeintMain.achievement(SRActivity.getInstance(), 9);
		}
		else if (level == 17
				&& !awards[10]){
			awards[10] = true;
			FeintMain.achievement(SRActivity.getInstance(), 10);
		}
		if (dd == 3
				&& !awards[11]){
				awards[11] = true;
				FeintMain.achievement(SRActivity.getInstance(), 11);
		}
		else if (dd == 4
				&& !awards[12]){
				awards[12] = true;
				FeintMain.achievement(SRActivity.getInstance(), 12);
		}
	}

	/**
	 * Each call also counts one kill in getAllKilled. Checks run highest first and stop at the
	 * first threshold met whose award is still open, so a jump from 400 to 1200 grants award 14
	 * now and award 13 only on a later call, when 14's flag is set and the 500 branch is reached.
	 * The kill awards step the same way.
	 */
	public void addMoney(int income){
		money += income;
		getAllKilled++;
		if (money >= 10000
				&& !awards[16]){
				awards[16] = true;
				FeintMain.achievement(SRActivity.getInstance(), 16);
		}
		else if (money >= 5000
				&& !awards[15]){
				awards[15] = true;
				FeintMain.achievement(SRActivity.getInstance(), 15);
		}
		else if (money >= 1000
				&& !awards[14]){
				awards[14] = true;
				FeintMain.achievement(SRActivity.getInstance(), 14);
		}
		else if (money >= 500
				&& !awards[13]){
				awards[13] = true;
				FeintMain.achievement(SRActivity.getInstance(), 13);
		}
		if (getAllKilled >= 100000
			&& !awards[21]){
			awards[21] = true;
			FeintMain.achievement(SRActivity.getInstance(), 21);
		}
		else if (getAllKilled >= 10000
				&& !awards[20]){
				awards[20] = true;
				FeintMain.achievement(SRActivity.getInstance(), 20);
		}
		else if (getAllKilled >= 5000
				&& !awards[19]){
				awards[19] = true;
				FeintMain.achievement(SRActivity.getInstance(), 19);
		}
		else if (getAllKilled >= 1000
				&& !awards[18]){
				awards[18] = true;
				FeintMain.achievement(SRActivity.getInstance(), 18);
		}
		else if (getAllKilled >= 500
				&& !awards[17]){
				awards[17] = true;
				FeintMain.achievement(SRActivity.getInstance(), 17);
		}
	}
	
	/**
	 * Field order must match loadUserRMS exactly: one boolean per level, 22 award booleans, the
	 * kill count, then the sound, music and background flags.
	 */
	public static void saveUserRMS(){
		DataBase db = new DataBase("td");
		int i;
		for (i=0;i<levelOpen.length;i++){
			db.putBool(levelOpen[i]);
		}
		for (i=0;i<awards.length;i++){
			db.putBool(awards[i]);
		}
		db.putInt(getAllKilled);
		db.putBool(Global.enableSound);
		db.putBool(enableBGM);
		db.putBool(Sys.enableBg);
		db.storeRec();
	}
	
	/**
	 * Any read failure, including a missing record, is printed and ignored; fields already read
	 * keep their new values and the rest keep their current ones.
	 */
	public static void loadUserRMS(){
		try {
			DataBase db = new DataBase("td");
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(db.getRec()));
			int i;
			for (i=0;i<levelOpen.length;i++){
				levelOpen[i] = dis.readBoolean();
			}
			for (i=0;i<awards.length;i++){
				awards[i] = dis.readBoolean();
			}
			getAllKilled = dis.readInt();
			Global.enableSound = dis.readBoolean();
			enableBGM = dis.readBoolean();
			Sys.enableBg = dis.readBoolean();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts a level with 20 life, 200 money and a new enemy handler, then enters PREPARE. Before
	 * init has made prepareMenu, the shot lists are left alone and the intro action is started
	 * later by init.
	 */
	public void setLevel(int l){
		level = l;
		speedUp = false;
		life = 20;
		money = 200;
		score = 0;
		kill = 0;
		handler = new EnemyHandler(this, level);
		this.setState(PREPARE);
		if (prepareMenu != null){
			bullets.removeAllElements();
			lasers.removeAllElements();
			explo.removeAllElements();
			prepareMenu.setAction(2, 1);
		}
	}

	/**
	 * Losing life stops speed-up, and life can go below zero when i is larger than what remains.
	 * At zero or below, the cover screen takes over on its game-over state.
	 */
	public void subLife(int i){
		speedUp = false;
		if (life > 0){
			life -= i;
		}
		if (life <= 0){
			game.setCurrSys(game.cover, -1, true, true, true);
			((TDCover)game.cover).setState(TDCover.SCREEN_GAMEOVER);
		}
	}

	/**
	 * initFinish is lowered first so logic, input and paint stay idle while the sprites are
	 * rebuilt. Each preview tower gets its build animation marked ended and its body animation
	 * looping, so it paints as a finished tower. Music starts only if enabled.
	 */
	public void init(){
		initFinish = false;
		super.init();
		prepareMenu = new Playerr(prepareMenu, "/rpg/sprite/UI01");
		menu = new Playerr(menu, "/rpg/sprite/UI01");
		waveMenu = new Playerr(waveMenu, "/rpg/sprite/UI01");
		buildMenu = new Playerr(buildMenu, "/rpg/sprite/UI01");
		moneyMenu = new Playerr(moneyMenu, "/rpg/sprite/UI01");
		updateMenu = new Playerr(updateMenu, "/rpg/sprite/UI01");
		pauseMenu = new Playerr(pauseMenu, "/rpg/sprite/UI01");
		locSelect = new Playerr(locSelect, "/rpg/sprite/UI01");
		locSelectErr = new Playerr(locSelectErr, "/rpg/sprite/UI01");
		buildTowerSelect = new Playerr(buildTowerSelect, "/rpg/sprite/UI01");
		buildArea = menu.getFrame(80).getReformedCollisionAreas(Global.halfScrW, Global.halfScrH);
		updateArea = menu.getFrame(71).getReformedCollisionAreas(Global.halfScrW, Global.halfScrH);
		menuArea = menu.getFrame(22).getReformedCollisionAreas(Global.halfScrW, Global.halfScrH);
		pauseArea = menu.getFrame(104).getReformedCollisionAreas(Global.halfScrW, Global.halfScrH);
		prepareArea = menu.getFrame(44).getReformedCollisionAreas(Global.halfScrW, Global.halfScrH);
		tower = new BaseTower[10];
		for (int i=0;i<tower.length;i++){
			tower[i] = this.getTower(i);
			tower[i].build.setEnd(true);
			tower[i].anim.setAction(0, -1);
		}
		prepareMenu.setAction(2, 1);
		initFinish = true;
		if (enableBGM){
			playBGM();
		}
	}

	/**
	 * Clears each shot before emptying its list, drops the handler and every menu sprite, and
	 * stops music. handler must be non-null here, so a level must have been started by setLevel or
	 * load before this runs.
	 */
	public void clear(){
		super.clear();
		lasers.removeAllElements();
		laserPower.removeAllElements();
		BaseBullet bullet;
		for (int i=0;i<bullets.size();i++){
			bullet = (BaseBullet)bullets.elementAt(i);
			bullet.clear();
		}
		bullets.removeAllElements();
		Explo exp;
		for (int i=0;i<explo.size();i++){
			exp = (Explo)explo.elementAt(i);
			exp.clear();
		}
		explo.removeAllElements();
		handler.clear();
		handler = null;
		if (prepareMenu != null){
			prepareMenu.clear();
			prepareMenu = null;
		}
		if (menu != null){
			menu.clear();
			menu = null;
		}
		if (waveMenu != null){
			waveMenu.clear();
			waveMenu = null;
		}
		if (buildMenu != null){
			buildMenu.clear();
			buildMenu = null;
		}
		if (moneyMenu != null){
			moneyMenu.clear();
			moneyMenu = null;
		}
		if (updateMenu != null){
			updateMenu.clear();
			updateMenu = null;
		}
		if (pauseMenu != null){
			pauseMenu.clear();
			pauseMenu = null;
		}
		if (locSelect != null){
			locSelect.clear();
			locSelect = null;
		}
		if (locSelectErr != null){
			locSelectErr.clear();
			locSelectErr = null;
		}
		if (buildTowerSelect != null){
			buildTowerSelect.clear();
			buildTowerSelect = null;
		}
		if (tower != null){
			for (int i=0;i<tower.length;i++){
				tower[i].clear();
				tower[i] = null;
			}
			tower = null;
		}
		buildArea = null;
		updateArea = null;
		menuArea = null;
		pauseArea = null;
		buildTowerId = 0;
		stopBGM();
	}

	/**
	 * One invisible Watcher is the only hero; it becomes Global.walkHero, drives the map focus in
	 * caseNormal and is the role passed to every canPass test.
	 */
	protected void initHero(){
		heroes = new Role[heroSum];
		heroes[0] = new Watcher(0, null, entity, map);
		heroes[0].setMoveStyle(0);
		heroes[0].setVisible(false);
		heroes[0].id = 0;
		Global.walkHero = heroes[0];
	}

	/**
	 * Only the play states advance the game, so every menu state freezes enemies and shots. With
	 * speed-up, four full steps run per frame.
	 */
	public void logic(){
		if (!initFinish||menu == null){
			return;
		}
		switch (state){
		case 0:
		case PRE_WAVE:
			if (speedUp){
				for (int i=0;i<4;i++){
					caseNormal();
					logicBullets();
				}
			}
			else{
				caseNormal();
				logicBullets();
			}
			break;
		}
	}

	/**
	 * Events are checked only while the hero stands, and the scan stops at the first event that
	 * fires. The enemy handler then advances once per step.
	 */
	protected void caseNormal(){
		if(Global.focusMoveX == 0 && Global.focusMoveY == 0){
			map.setFocusByRole();
		}
		roleMove();

		if(Global.noneActiveScript){
			for(int i = 0; i < map.evtList.size(); i++){
				Event evt = (Event)map.evtList.elementAt(i);
				if(getMainHero().isStand()){
					boolean happen=evt.checkEvent(this);
					if(happen){
						break;
					}
				}
			}
			Role hero = Global.walkHero;
			if(hero.notifyChangedTile){
				map.checkJump(hero.x,hero.y);
			}
		}
		if (handler != null){
			handler.logic();
		}
	}

	/**
	 * In the play states a press on a tile of pass type 2 only records it. In BUILD_TOWER a press
	 * on an affordable option selects it and resets drawNum so its description types out again; in
	 * block mode only option 9 reacts.
	 */
	public void pointerPressed(int _x,int _y){
		if (!initFinish||menu == null){
			return;
		}
		
		int tx, ty;
		switch (state){
		case 0:
		case PRE_WAVE:
			tx = (map.viewX + _x)/PMap.tileWH;
			ty = (map.viewY + _y)/PMap.tileWH;
			if (map.isPassType(tx, ty, 2)){
				tileX = tx;
				tileY = ty;
			}
			break;
		case BUILD_TOWER:
			if (selectType == BLOCK){
				if (Tool.inside(_x, _y, buildArea[9])){
					if (money >= Tower.datas[9].buildMoney){
						buildTowerId = 9;
						drawNum = 0;
						if(Global.enableSound){
							TDSimpleGame.btn.play();
						}
					}
				}
			}
			else if (selectType == TOWER){
				for (int i=0;i<10;i++){
					if (Tool.inside(_x, _y, buildArea[i])){
						if (money >= Tower.datas[i].buildMoney){
							buildTowerId = i;
							drawNum = 0;
							if(Global.enableSound){
								TDSimpleGame.btn.play();
							}
							break;
						}
					}
				}
			}
			break;
		}
	}

	/**
	 * A release that moved tileWH pixels or more from the press on either axis counts as a drag
	 * and is ignored. Buttons are tested against the press point, map taps against the release
	 * point.
	 */
	public void pointerReleased(int _x,int _y){
		if (!initFinish||menu == null){
			return;
		}
		if((Math.abs(Global.pressX - _x) >= PMap.tileWH)
				|| (Math.abs(Global.pressY - _y) >= PMap.tileWH)){
				return;
		}
		int tx, ty;
		switch (state){
		case 0:
		case PRE_WAVE:
			// Bar buttons: menuArea[2] opens the pause menu, [3] toggles speed-up, [4] toggles
			// sound and saves the settings.
			if (Tool.inside(Global.pressX, Global.pressY, menuArea[2])){
				this.state = PAUSE;
				pauseMenu.setAction(15,1);
			}
			else if (Tool.inside(Global.pressX, Global.pressY, menuArea[3])){
				speedUp = !speedUp;
			}
			else if (Tool.inside(Global.pressX, Global.pressY, menuArea[4])){
				Global.enableSound = !Global.enableSound;
				if (Global.enableSound){
					game.playSound();
				}
				saveUserRMS();
			}
			else{
				// Screen to tile conversion goes through the view offset, so taps work on a
				// scrolled map.
				tx = (map.viewX + _x)/PMap.tileWH;
				ty = (map.viewY + _y)/PMap.tileWH;
				// Pass codes 3, 4 and 5 mark the other tiles of a 2x2 tower, so stepping left, up
				// or both lands on its top-left tile, where the tower role sits.
				if (map.canPass(getMainHero(), tx, ty, 3)){
					tx--;
				}
				else if (map.canPass(getMainHero(), tx, ty, 4)){
					ty--;
				}
				else if (map.canPass(getMainHero(), tx, ty, 5)){
					tx--;
					ty--;
				}
				// Block towers are excluded, so a tap on a block falls through to the build cases
				// below.
				Role old = null;
				for(Role a = map.roleList.start; a != null; a = a.next){
					if (a.xTile == tx && a.yTile == ty
							&& (a instanceof BaseTower)
							&& !(a instanceof BlockTower)){
						old = a;
						break;
					}
				}
				if (old != null){
					updateTower = (BaseTower)old;
					tileX = tx;
					tileY = ty;
					updateMenu.setAction(7, 1);
					drawNum = 0;
					state = UPDATE_TOWER;
				}
				else if (map.canPass(getMainHero(), tx, ty, 0)){
					tileX = tx;
					tileY = ty;
					buildMenu.setAction(9,1);
					drawNum = 0;
					buildTowerId = 9;
					selectType = BLOCK;
					state = BUILD_TOWER;
				}
				else if (map.canPass(getMainHero(), tx, ty, 2)){
					tileX = tx;
					tileY = ty;
					buildMenu.setAction(9,1);
					drawNum = 0;
					selectType = TOWER;
					state = BUILD_TOWER;
				}
			}
			break;
		case PREPARE:
			// Only the looping action 3 reacts; switching to action 0 lets drawPrepare leave
			// PREPARE when that action ends.
			if (prepareMenu.currActionId == 3){
				prepareMenu.setAction(0, 1);
				if (Global.enableSound){
					TDSimpleGame.prepareend.play();
				}
			}
			break;
		case PAUSE:
			if (Tool.inside(Global.pressX, Global.pressY, pauseArea[4])){
				this.state = 0;
			}
			else if (Tool.inside(Global.pressX, Global.pressY, pauseArea[0])){
				enableBGM = !enableBGM;
				if (enableBGM){
					playBGM();
				}
				else{
					stopBGM();
				}
				saveUserRMS();
			}
			else if (Tool.inside(Global.pressX, Global.pressY, pauseArea[1])){
				// Restart resets the level values, reloads the map and, for random levels,
				// scatters the blocks again.
				setLevel(level);
				initDefaultStart();
				ScFuncLib.loadMap(game, Level.datas[level].mapName, -1, -1);
				changeRandomMap();
			}
			else if (Tool.inside(Global.pressX, Global.pressY, pauseArea[2])){
				// Levels above 20 are the random maps, and saving them is refused with a toast.
				if (level > 20){
					Toast.makeText(SRActivity.getInstance(), "" +
							"Can't save in random map.",
							Toast.LENGTH_LONG).show();
				}
				else{
					game.save.saveGame(0);
					state = 0;
				}
			}
			else if (Tool.inside(Global.pressX, Global.pressY, pauseArea[3])){
				game.setCurrSys(game.cover, -1, true, true, true);
				((TDCover)game.cover).setState(TDCover.MENU_MAIN);
				System.gc();
			}
			break;
		case BUILD_TOWER:
			// buildArea[10] cancels and buildArea[11] confirms; both close the menu with action
			// 11, which drawNormalExtra plays out.
			if (Tool.inside(Global.pressX, Global.pressY, buildArea[10])){
				tileX = -1;
				tileY = -1;
				state = 0;
				buildMenu.setAction(11, 1);
			}
			else if (Tool.inside(Global.pressX, Global.pressY, buildArea[11])){
				if (buildTowerId != -1){
					// Option 7 is locked below Const.lvOpenTower7 and option 8 below
					// Const.lvOpenTower8; a locked pick only restarts the typed notice and keeps
					// the menu open.
					if ((level < Const.lvOpenTower7 && (buildTowerId == 7 || buildTowerId == 8))
							|| (level < Const.lvOpenTower8 && buildTowerId == 8)){
						drawNum = 0;
						break;
					}
					// A 2x2 tower needs all four tiles at pass type 2; otherwise the tap is
					// ignored and the menu stays open.
					if (Tower.datas[buildTowerId].area == 2){
						if (!map.canPass(getMainHero(), tileX, tileY, 2)
								|| !map.canPass(getMainHero(), tileX+1, tileY, 2)
								|| !map.canPass(getMainHero(), tileX, tileY+1, 2)
								|| !map.canPass(getMainHero(), tileX+1, tileY+1, 2)){
							break;
						}
					}
					else if (buildTowerId == 9
							&& selectType == TOWER){
							Role _b = map.getRole(tileX, tileY);
							if (_b != null
								&& !((BlockTower)_b).hard){
								map.roleList.remove(_b);
								map.pass[tileY][tileX] = 0;
							}
							handler.requestNewPath();
							tileX = -1;
							tileY = -1;
							state = 0;
							buildMenu.setAction(11, 1);
							break;
					}
					// If money is short nothing is built, but the menu still closes. A block
					// refused by the path test in addTower is not charged either.
					if (money >= Tower.datas[buildTowerId].buildMoney){
						addTower(buildTowerId, tileX, tileY, true, true);
						if(Global.enableSound){
							TDSimpleGame.build.play();
						}
						tileX = -1;
						tileY = -1;
					}
					state = 0;
					buildMenu.setAction(11, 1);
				}
			}
			else{
				// Taps on an affordable option 0 to 8 were already handled in pointerPressed, so
				// the release does nothing more.
				for (int i=0;i<9;i++){
					if (Tool.inside(_x, _y, buildArea[i])
							&& money >= Tower.datas[i].buildMoney){
						return;
					}
				}
				// Any other tap outside option 9 picks a new tile the same way as in play, without
				// closing the menu; moving to a type-2 tile swaps a chosen block option for option
				// 0.
				if (!Tool.inside(_x, _y, buildArea[9])){
					tx = (map.viewX + _x)/PMap.tileWH;
					ty = (map.viewY + _y)/PMap.tileWH;
					if (map.canPass(getMainHero(), tx, ty, 3)){
						tx--;
					}
					else if (map.canPass(getMainHero(), tx, ty, 4)){
						ty--;
					}
					else if (map.canPass(getMainHero(), tx, ty, 5)){
						tx--;
						ty--;
					}
					Role old = null;
					for(Role a = map.roleList.start; a != null; a = a.next){
						if (a.xTile == tx && a.yTile == ty
								&& (a instanceof BaseTower)
								&& !(a instanceof BlockTower)){
							old = a;
							break;
						}
					}
					if (old != null){
						updateTower = (BaseTower)old;
						tileX = tx;
						tileY = ty;
						updateMenu.setAction(7, 1);
						drawNum = 0;
						state = UPDATE_TOWER;
					}
					else if (map.canPass(getMainHero(), tx, ty, 0)){
						tileX = tx;
						tileY = ty;
						drawNum = 0;
						buildTowerId = 9;
						selectType = BLOCK;
						state = BUILD_TOWER;
					}
					else if (map.canPass(getMainHero(), tx, ty, 2)){
						tileX = tx;
						tileY = ty;
						drawNum = 0;
						if (buildTowerId == 9){
							buildTowerId = 0;
						}
						selectType = TOWER;
						state = BUILD_TOWER;
					}
				}
			}
			break;
		case UPDATE_TOWER:
			// Each upgrade row pays the cost indexed by that stat's current level and raises it by
			// one, up to 3; the menu closes whether or not money was enough.
			if (Tool.inside(Global.pressX, Global.pressY, updateArea[7])){
				if (updateTower.attLv < 3){
					if (money >= updateTower.bean.money0[updateTower.attLv]){
						money -= updateTower.bean.money0[updateTower.attLv];
						updateTower.setAttLevel(updateTower.attLv+1);
						updateTower.build.playAction(1, 1);
						if(Global.enableSound){
							TDSimpleGame.update.play();
						}
					}
				}
				state = 0;
			}
			else if (Tool.inside(Global.pressX, Global.pressY, updateArea[8])){
				if (updateTower.speedLv < 3){
					if (money >= updateTower.bean.money1[updateTower.speedLv]){
						money -= updateTower.bean.money1[updateTower.speedLv];
						updateTower.setSpeedLevel(updateTower.speedLv+1);
						updateTower.build.playAction(1, 1);
						if(Global.enableSound){
							TDSimpleGame.update.play();
						}
					}
				}
				state = 0;
			}
			else if (Tool.inside(Global.pressX, Global.pressY, updateArea[9])){
				if (updateTower.rangeLv < 3){
					if (money >= updateTower.bean.money2[updateTower.rangeLv]){
						money -= updateTower.bean.money2[updateTower.rangeLv];
						updateTower.setRangeLevel(updateTower.rangeLv+1);
						updateTower.build.playAction(1, 1);
						if(Global.enableSound){
							TDSimpleGame.update.play();
						}
					}
				}
				state = 0;
			}
			else if (Tool.inside(Global.pressX, Global.pressY, updateArea[10])){
				state = 0;
			}
			else if (Tool.inside(Global.pressX, Global.pressY, updateArea[11])){
				// sellTower frees only the top-left tile, so for a 2x2 tower the other three are
				// reset to type 2 here.
				this.sellTower(updateTower, tileX, tileY);
				if (updateTower.bean.area == 2){
					map.pass[tileY][tileX] = 2;
					map.pass[tileY][tileX+1] = 2;
					map.pass[tileY+1][tileX] = 2;
					map.pass[tileY+1][tileX+1] = 2;
				}
				state = 0;
			}
			else if (Tool.inside(Global.pressX, Global.pressY, updateArea[21])){
				// Buys as many levels as money allows: attack first, then speed, then range. With
				// 100 money and attack costs 30, 40, 60 from level 0, it pays 30 and 40, stops at
				// level 2 with 30 left, and tries speed with that. The effect and sound play once
				// if anything was bought.
				boolean b = false;
				while (updateTower.attLv < 3){
					if (money >= updateTower.bean.money0[updateTower.attLv]){
						money -= updateTower.bean.money0[updateTower.attLv];
						updateTower.setAttLevel(updateTower.attLv+1);
						b = true;
					}
					else{
						break;
					}
				}
				while (updateTower.speedLv < 3){
					if (money >= updateTower.bean.money1[updateTower.speedLv]){
						money -= updateTower.bean.money1[updateTower.speedLv];
						updateTower.setSpeedLevel(updateTower.speedLv+1);
						b = true;
					}
					else{
						break;
					}
				}
				while (updateTower.rangeLv < 3){
					if (money >= updateTower.bean.money2[updateTower.rangeLv]){
						money -= updateTower.bean.money2[updateTower.rangeLv];
						updateTower.setRangeLevel(updateTower.rangeLv+1);
						b = true;
					}
					else{
						break;
					}
				}
				if (b){
					updateTower.build.playAction(1, 1);
					if(Global.enableSound){
						TDSimpleGame.update.play();
					}
				}
				state = 0;
			}
			break;
		}
	}

	/**
	 * Only levels above 20 get random blocks. dd picks the number of attempts from randomSum, so
	 * dd must be 0 to 4. An attempt on a tile that is not type 0 is skipped, so fewer blocks can
	 * result.
	 */
	public void changeRandomMap() {
		int randomSum[] = new int[]{20, 50, 100, 180, 290};
		if (level > 20){
			PMap map = game.mm.map;
			for (int i=0,x,y;i<randomSum[dd];i++){
				// Blocks avoid the outer ring of tiles, go on open ground only, are free, and
				// still go through the path test.
				x = Tool.getRandomIn(1, map.tileXSum - 2);
				y = Tool.getRandomIn(1, map.tileYSum - 2);
				if (!map.canPass(getMainHero(), x, y, 0)){
					continue;
				}
				// Hard blocks cannot be removed through option 9 or sold.
				BlockTower block = (BlockTower)((TDMapMananer)game.mm).addTower(9, x, y, false, true);
				block.setHard(true);
			}
		}
	}

	/**
	 * The refund is half the build cost plus half of each upgrade cost entry at the tower's
	 * current level index, not the sum paid; with attLv 2 it adds money0[2] / 2. Only the top-left
	 * tile is reset to 2, and hard blocks are kept with no refund.
	 */
	private void sellTower(BaseTower tower, int tileX, int tileY){
		if (tower.towerId == 9
			&& ((BlockTower)tower).hard){
			return;
		}
		map.roleList.remove(tower);
		map.pass[tileY][tileX] = 2;
		money += tower.bean.buildMoney / 2;
		if (tower.attLv > 0){
			money += tower.bean.money0[tower.attLv] / 2;
		}
		if (tower.speedLv > 0){
			money += tower.bean.money1[tower.speedLv] / 2;
		}
		if (tower.rangeLv > 0){
			money += tower.bean.money2[tower.rangeLv] / 2;
		}
	}

	/**
	 * Creates the tower for ids 0 to 9 and places it. The tower is returned even when a block is
	 * refused by the path test and never reaches the map.
	 */
	public BaseTower addTower(int towerId, int tileX, int tileY, boolean useMoney, boolean testPath){
		BaseTower tower = getTower(towerId);
		addTower(tower, tileX, tileY, useMoney, testPath);
		return tower;
	}

	/**
	 * The code written is 1 for a tower's top-left tile and 2 for a block tile. With testPath, a
	 * block is tried on the map first: if the handler's path test fails, the tile goes back to 0
	 * and the method returns before charging money or adding the role.
	 */
	private void addTower(BaseTower tower, int tileX, int tileY, boolean useMoney, boolean testPath){
		if (tower.bean.area == 2){
			// a 2x2 tower marks its other three tiles with 3 (right), 4 (below) and 5 (diagonal)
			tower.setLocation(
					tileX*PMap.tileWH + PMap.tileWH/2 - 1,
					tileY*PMap.tileWH + PMap.tileWH/2 - 1
			);
			// The 2x2 location is the centre of the four tiles, half a tile in from the top-left
			// corner, minus one pixel.
			map.pass[tileY][tileX] = 1;
			map.pass[tileY][tileX + 1] = 3;
			map.pass[tileY + 1][tileX] = 4;
			map.pass[tileY + 1][tileX + 1] = 5;
		}
		else if (tower.towerId == 9){
			if (testPath){
				tower.setLocation(
						tileX*PMap.tileWH,
						tileY*PMap.tileWH
				);
				map.pass[tileY][tileX] = 2;
				if (!handler.testPath()){
					map.pass[tileY][tileX] = 0;
					return;
				}
				else{
					handler.requestNewPath();
				}
			}
			else{
				// Without a path test, as when loading a save, the block is marked but not moved,
				// so its location stays as it was before the call.
				map.pass[tileY][tileX] = 2;
			}
		}
		else{
			map.pass[tileY][tileX] = 1;
			tower.setLocation(
					tileX*PMap.tileWH,
					tileY*PMap.tileWH
			);
		}
		// The charge is looked up in Tower.datas by id, so load, which passes useMoney false,
		// restores towers for free.
		if (useMoney){
			money -= Tower.datas[tower.towerId].buildMoney;
		}
		map.addRole(tower);
	}

	/**
	 * Maps option id to tower class; any other id gives null.
	 */
	private BaseTower getTower(int towerId){
		BaseTower tower=null;
		switch(towerId){
		case 0:
			tower = new MachineGunTower(towerId, null, entity, map);
			break;
		case 1:
			tower = new MissileTower(towerId, null, entity, map);
			break;
		case 2:
			tower = new LaserTower(towerId, null, entity, map);
			break;
		case 3:
			tower = new AirLaserTower(towerId, null, entity, map);
			break;
		case 4:
			tower = new SlowDownTower(towerId, null, entity, map);
			break;
		case 5:
			tower = new CannonTower(towerId, null, entity, map);
			break;
		case 6:
			tower = new AreaTower(towerId, null, entity, map);
			break;
		case 7:
			tower = new BigLaserTower(towerId, null, entity, map);
			break;
		case 8:
			tower = new BigCannonTower(towerId, null, entity, map);
			break;
		case 9:
			tower = new BlockTower(towerId, null, entity, map);
			break;
		}
		return tower;
	}
	
	/**
	 * In play, dragging pans the view by the finger's move since the last event unless the press
	 * began on the pause, speed or sound button; dragging left by 10 pixels moves viewX right by
	 * 10. In BUILD_TOWER, dragging over options selects them like a press, without the click
	 * sound.
	 */
	public void pointerDragged(int _x,int _y){
		if (!initFinish||menu == null){
			return;
		}
		switch (state){
		case 0:
		case PRE_WAVE:
			if (!Tool.inside(Global.pressX, Global.pressY, menuArea[2])
				&& !Tool.inside(Global.pressX, Global.pressY, menuArea[3])
				&& !Tool.inside(Global.pressX, Global.pressY, menuArea[4])){
				map.setMapOffset(map.viewX + (Global.lastX - _x),
						map.viewY + (Global.lastY - _y));
			}
			break;
		case BUILD_TOWER:
			if (selectType == BLOCK){
				if (Tool.inside(_x, _y, buildArea[9])){
					if (money >= Tower.datas[9].buildMoney){
						buildTowerId = 9;
						drawNum = 0;
					}
				}
			}
			else if (selectType == TOWER){
				for (int i=0;i<10;i++){
					if (Tool.inside(_x, _y, buildArea[i])){
						if (money >= Tower.datas[i].buildMoney){
							buildTowerId = i;
							drawNum = 0;
							break;
						}
					}
				}
			}
			break;
		}
	}

	/**
	 * Every state paints the map and shots first. PREPARE skips the HUD bar, and state 0 also
	 * plays out a closing build menu.
	 */
	public void paint(Graphics g){
		if (!initFinish||menu == null){
			return;
		}
		switch (state){
		case 0:
			drawNormal(g);
			drawNormalMenu(g);
			drawNormalExtra(g);
			break;
		case PREPARE:
			drawNormal(g);
			drawPrepare(g);
			break;
		case PAUSE:
			drawNormal(g);
			drawNormalMenu(g);
			drawPauseMenu(g);
			break;
		case BUILD_TOWER:
			drawNormal(g);
			drawNormalMenu(g);
			drawTowerBuild(g);
			break;
		case UPDATE_TOWER:
			drawNormal(g);
			drawNormalMenu(g);
			drawUpdateTower(g);
			break;
		case PRE_WAVE:
			drawNormal(g);
			drawNormalMenu(g);
			drawWaveMenu(g);
			break;
		}		
	}
	
	/**
	 * Plays the wave banner: action 2 runs once, then action 3 loops with the wave text; when the
	 * typed message finishes, action 0 runs once and its end returns to state 0. Wave kinds join
	 * as "ground", "air" or "ground,air".
	 */
	private void drawWaveMenu(Graphics g) {
		waveMenu.paint(g);
		if (life > 0){
			CollisionArea c = waveMenu.getCurrFrame().collides[0];
			// Life picks the frame: 20 life shows frame 23, 1 life frame 42.
			waveMenu.getFrame(20 - life + 23).paintFrame(g, c.x + Global.halfScrW, c.y + Global.halfScrH);
		}
		waveMenu.playAction();
		if (waveMenu.isEnd()){
			if (waveMenu.currActionId == 2){
				waveMenu.setAction(3, -1);
			}
			else if (waveMenu.currActionId == 0){
				this.setState(0);
			}
		}
		if (waveMenu.currActionId == 3){
			TDSimpleGame.imgFont.drawString(g, "coming wave " + (EnemyHandler.reportWave + 1) + ": "
					+ (handler.nextTypeWalk?"ground":"") + ((handler.nextTypeWalk && handler.nextTypeFly)?",":"") + (handler.nextTypeFly?"air":""),
					buildArea[12].x, buildArea[12].y, Graphics.LEFT|Graphics.TOP);
			boolean end = TDSimpleGame.aniFont.drawMsg(g, handler.nextSum + " unit" + ", $" + EnemyHandler.reportMoney + " total                                                  ",
						buildArea[13].x, buildArea[13].y + TDSimpleGame.aniFont.chrAniHeight, buildArea[13].width, buildArea[13].height);
			if (end){
				waveMenu.setAction(0, 1);
				if (Global.enableSound){
					TDSimpleGame.prepareend.play();
				}
			}
		}
	}

	/**
	 * Once opening action 15 ends, action 16 loops and the labels are drawn over the buttons they
	 * act on.
	 */
	private void drawPauseMenu(Graphics g) {
		pauseMenu.paint(g);
		pauseMenu.playAction();
		if (pauseMenu.isEnd()){
			pauseMenu.setAction(16, -1);
		}
		if (pauseMenu.currActionId == 16){
			TDSimpleGame.aniFont.drawString(g, "bgm:" + (enableBGM?"on":"off"), pauseArea[0].centerX(), pauseArea[0].centerY(), Graphics.HCENTER|Graphics.VCENTER);
			TDSimpleGame.aniFont.drawString(g, "restart", pauseArea[1].centerX(), pauseArea[1].centerY(), Graphics.HCENTER|Graphics.VCENTER);
			TDSimpleGame.aniFont.drawString(g, "save", pauseArea[2].centerX(), pauseArea[2].centerY(), Graphics.HCENTER|Graphics.VCENTER);
			TDSimpleGame.aniFont.drawString(g, "main menu", pauseArea[3].centerX(), pauseArea[2].centerY(), Graphics.HCENTER|Graphics.VCENTER);
		}
	}

	protected void drawNormal(Graphics g){
		super.drawNormal(g);
		drawBullets(g);
	}
	
	/**
	 * Keeps painting the build menu while its closing action 11 runs, so it animates away after
	 * the menu state is left.
	 */
	private void drawNormalExtra(Graphics g){
		if (!buildMenu.isEnd()){
			if (buildMenu.currActionId == 11){
				buildMenu.paint(g);
				if (life > 0){
					CollisionArea c = buildMenu.getCurrFrame().collides[0];
					menu.getFrame(20 - life + 23).paintFrame(g, c.x + Global.halfScrW, c.y + Global.halfScrH);
				}
				buildMenu.playAction();
			}
		}
	}

	/**
	 * Marks the selected tile (and the other three for a 2x2 tower), draws the tower's range and
	 * body, then the level readouts and the next cost per stat. Overall level is the three stat
	 * levels plus one, 1 to 10, with 10 shown as "max"; a stat shows 1 to 4, with 4 as "max", and
	 * a stat at 3 shows "--" as its cost.
	 */
	private void drawUpdateTower(Graphics g){
		if (tileX != -1 && tileY != -1){
			locSelect.playAction(6, -1);
			locSelect.paint(g, tileX*PMap.tileWH + PMap.tileWH/2 - map.viewX,
					tileY*PMap.tileWH + PMap.tileWH/2 - map.viewY);
			if (updateTower.bean.area == 2){
				locSelect.paint(g, (tileX+1)*PMap.tileWH + PMap.tileWH/2 - map.viewX,
						tileY*PMap.tileWH + PMap.tileWH/2 - map.viewY);
				locSelect.paint(g, tileX*PMap.tileWH + PMap.tileWH/2 - map.viewX,
						(tileY+1)*PMap.tileWH + PMap.tileWH/2 - map.viewY);
				locSelect.paint(g, (tileX+1)*PMap.tileWH + PMap.tileWH/2 - map.viewX,
						(tileY+1)*PMap.tileWH + PMap.tileWH/2 - map.viewY);
			}
		}
		if (updateTower != null){
			updateTower.drawArea(g, map.viewX, map.viewY);
			updateTower.drawBody(g, map.viewX, map.viewY);
		}
		menu.getFrame(43).paintFrame(g);
		updateMenu.playAction();
		if (updateMenu.isEnd()){
			updateMenu.setAction(8, -1);
		}
		updateMenu.paint(g);
		updateMenu.getFrame(71).paintFrame(g);
		if (updateTower != null){
			updateTower.anim.getFrame(0).paintFrame(g, updateArea[0].centerX(), updateArea[0].centerY());
			updateTower.anim.getFrame(1).paintFrame(g, updateArea[0].centerX(), updateArea[0].centerY());
			int totalLv = updateTower.attLv + updateTower.speedLv + updateTower.rangeLv + 1;
			TDSimpleGame.imgFont.drawString(g, totalLv==10?"max":(totalLv + ""),
					updateArea[0].right(), updateArea[0].y, Graphics.RIGHT|Graphics.TOP);
			updateTower.anim.getFrame(0).paintFrame(g, updateArea[1].centerX(), updateArea[1].centerY());
			updateTower.anim.getFrame(1).paintFrame(g, updateArea[1].centerX(), updateArea[1].centerY());
			int lv = updateTower.attLv+1;
			TDSimpleGame.imgFont.drawString(g, lv==4?"max":(lv + ""),
					updateArea[1].right(), updateArea[1].y, Graphics.RIGHT|Graphics.TOP);
			updateTower.anim.getFrame(0).paintFrame(g, updateArea[2].centerX(), updateArea[2].centerY());
			updateTower.anim.getFrame(1).paintFrame(g, updateArea[2].centerX(), updateArea[2].centerY());
			lv = updateTower.speedLv+1;
			TDSimpleGame.imgFont.drawString(g, lv==4?"max":(lv + ""),
					updateArea[2].right(), updateArea[2].y, Graphics.RIGHT|Graphics.TOP);
			updateTower.anim.getFrame(0).paintFrame(g, updateArea[3].centerX(), updateArea[3].centerY());
			updateTower.anim.getFrame(1).paintFrame(g, updateArea[3].centerX(), updateArea[3].centerY());
			lv = updateTower.rangeLv+1;
			TDSimpleGame.imgFont.drawString(g, lv==4?"max":(lv + ""),
					updateArea[3].right(), updateArea[3].y, Graphics.RIGHT|Graphics.TOP);
		}
		drawCompare(g);
		if (updateTower.attLv < 3){
			TDSimpleGame.imgFont.drawString(g, "$" + updateTower.bean.money0[updateTower.attLv],
					updateArea[18].x, updateArea[18].centerY(), Graphics.LEFT|Graphics.VCENTER);
		}
		else{
			TDSimpleGame.imgFont.drawString(g, "--",
					updateArea[18].x, updateArea[18].centerY(), Graphics.LEFT|Graphics.VCENTER);
		}
		if (updateTower.speedLv < 3){
			TDSimpleGame.imgFont.drawString(g, "$" + updateTower.bean.money1[updateTower.speedLv],
					updateArea[19].x, updateArea[19].centerY(), Graphics.LEFT|Graphics.VCENTER);
		}
		else{
			TDSimpleGame.imgFont.drawString(g, "--",
					updateArea[19].x, updateArea[19].centerY(), Graphics.LEFT|Graphics.VCENTER);
		}
		if (updateTower.rangeLv < 3){
			TDSimpleGame.imgFont.drawString(g, "$" + updateTower.bean.money2[updateTower.rangeLv],
					updateArea[20].x, updateArea[20].centerY(), Graphics.LEFT|Graphics.VCENTER);
		}
		else{
			TDSimpleGame.imgFont.drawString(g, "--",
					updateArea[20].x, updateArea[20].centerY(), Graphics.LEFT|Graphics.VCENTER);
		}
	}

	/**
	 * Draws paired bars for the current and next level by clipping a full bar frame to a computed
	 * width; at level 3 both bars show the same value. All clips start at updateArea[12].x, and
	 * the clip is reset to the full screen at the end so later drawing is not cut.
	 */
	private void drawCompare(Graphics g){
		Tower.TowerBean bean = updateTower.bean;
		int maxWidth = updateArea[12].width;
		int maxDis = 1400;
		// Attack bar is (att + 200) / 1400 of the width, so att 500 fills half.
		int dis = bean.att[updateTower.attLv] + 200;
		int width = maxWidth * dis / maxDis;
		int dis2 = bean.att[updateTower.attLv<3?updateTower.attLv+1:updateTower.attLv] + 200;
		int width2 = maxWidth * dis2 / maxDis;
		g.setClip(updateArea[12].x, 0, width, Global.scrHeight);
		menu.getFrame(105).paintFrame(g, updateArea[12].x, updateArea[12].y);
		g.setClip(updateArea[12].x, 0, width2, Global.scrHeight);
		menu.getFrame(105).paintFrame(g, updateArea[13].x, updateArea[13].y);
		// Speed bar shrinks as delay grows: it is 60 / (delay + 50) of the width, so delay 10
		// fills it and delay 70 fills half.
		maxDis = 60;
		width = maxDis * maxWidth / (bean.delay[updateTower.speedLv] + 50);
		width2 = maxDis * maxWidth / (bean.delay[updateTower.speedLv<3?updateTower.speedLv+1:updateTower.speedLv]
				+ 50);
		g.setClip(updateArea[12].x, 0, width, Global.scrHeight);
		menu.getFrame(106).paintFrame(g, updateArea[14].x, updateArea[14].y);
		g.setClip(updateArea[12].x, 0, width2, Global.scrHeight);
		menu.getFrame(106).paintFrame(g, updateArea[15].x, updateArea[15].y);
		// Range bar is (sight - 64) / 96 of the width, so sight 112 fills half; multiplying and
		// dividing by maxDis leaves the value unchanged.
		maxDis = 96;
		dis = (bean.sight[updateTower.rangeLv] - 64) * maxDis / maxDis;
		width = maxWidth * dis / maxDis;
		dis2 = (bean.sight[updateTower.rangeLv<3?updateTower.rangeLv+1:updateTower.rangeLv] - 64)
				* maxDis / maxDis;
		width2 = maxWidth * dis2 / maxDis;
		g.setClip(updateArea[12].x, 0, width, Global.scrHeight);
		menu.getFrame(107).paintFrame(g, updateArea[16].x, updateArea[16].y);
		g.setClip(updateArea[12].x, 0, width2, Global.scrHeight);
		menu.getFrame(107).paintFrame(g, updateArea[17].x, updateArea[17].y);
		g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
	}

	/**
	 * Same bars scaled against each stat's level-3 value instead of fixed limits; delay is
	 * inverted so a lower delay gives a longer bar.
	 */
	private void drawCompare_1(Graphics g){
		Tower.TowerBean bean = updateTower.bean;
		int maxWidth = updateArea[12].width;
		int dis = bean.att[updateTower.attLv];
		int maxDis = bean.att[3];
		int width = dis * maxWidth / maxDis;
		int dis2 = bean.att[updateTower.attLv<3?updateTower.attLv+1:updateTower.attLv];
		int width2 = dis2 * maxWidth / maxDis;
		g.setClip(updateArea[12].x, 0, width, Global.scrHeight);
		menu.getFrame(105).paintFrame(g, updateArea[12].x, updateArea[12].y);
		g.setClip(updateArea[12].x, 0, width2, Global.scrHeight);
		menu.getFrame(105).paintFrame(g, updateArea[13].x, updateArea[13].y);
		maxDis = bean.delay[3];
		width = maxDis * maxWidth / (bean.delay[updateTower.speedLv]);
		width2 = maxDis * maxWidth / (bean.delay[updateTower.speedLv<3?updateTower.speedLv+1:updateTower.speedLv]);
		g.setClip(updateArea[12].x, 0, width, Global.scrHeight);
		menu.getFrame(106).paintFrame(g, updateArea[14].x, updateArea[14].y);
		g.setClip(updateArea[12].x, 0, width2, Global.scrHeight);
		menu.getFrame(106).paintFrame(g, updateArea[15].x, updateArea[15].y);
		dis = bean.sight[updateTower.rangeLv];
		maxDis = bean.sight[3];
		width = dis * maxWidth / maxDis;
		dis2 = bean.sight[updateTower.rangeLv<3?updateTower.rangeLv+1:updateTower.rangeLv];
		width2 = dis2 * maxWidth / maxDis;
		g.setClip(updateArea[12].x, 0, width, Global.scrHeight);
		menu.getFrame(107).paintFrame(g, updateArea[16].x, updateArea[16].y);
		g.setClip(updateArea[12].x, 0, width2, Global.scrHeight);
		menu.getFrame(107).paintFrame(g, updateArea[17].x, updateArea[17].y);
		g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
	}

	/**
	 * Paints the HUD bar: the sound and speed icons follow Global.enableSound and speedUp each
	 * frame, then the life frame and money at menuArea[1].
	 */
	protected void drawNormalMenu(Graphics g){
		menu.playAction(1,-1);
		menu.paint(g);
		if (Global.enableSound){
			menu.getFrame(93).paintFrame(g);
		}
		else{
			menu.getFrame(94).paintFrame(g);
		}
		if (speedUp){
			menu.getFrame(96).paintFrame(g);
		}
		else{
			menu.getFrame(97).paintFrame(g);
		}
		menu.getFrame(95).paintFrame(g);
		if (life > 0){
			CollisionArea c = menu.getCurrFrame().collides[0];
			menu.getFrame(20 - life + 23).paintFrame(g, c.x + Global.halfScrW, c.y + Global.halfScrH);
		}
		TDSimpleGame.imgFont.drawString(g, "$" + money,
				menuArea[1].centerX(), menuArea[1].centerY(), Graphics.HCENTER|Graphics.VCENTER);
	}
	
	/**
	 * Paints the build panel: tile markers, the preview tower at the chosen tile, the option grid
	 * with greyed options, the chosen option's name and typed description, and prices. b is true
	 * when a locked option is chosen, and then every marker uses the error sprite.
	 */
	private void drawTowerBuild(Graphics g){
		if (tileX != -1 && tileY != -1){
			locSelect.playAction(6, -1);
			locSelectErr.playAction(13, -1);
			boolean b = ((level < Const.lvOpenTower7 && (buildTowerId == 7 || buildTowerId == 8))
					|| (level < Const.lvOpenTower8 && buildTowerId == 8));
			if (b){
				locSelectErr.paint(g, tileX*PMap.tileWH + PMap.tileWH/2 - map.viewX,
						tileY*PMap.tileWH + PMap.tileWH/2 - map.viewY);
			}
			else{
				locSelect.paint(g, tileX*PMap.tileWH + PMap.tileWH/2 - map.viewX,
						tileY*PMap.tileWH + PMap.tileWH/2 - map.viewY);
			}
			if (buildTowerId != -1){
				// For a 2x2 option, each of the other three tiles shows the error marker unless it
				// is type 2.
				if (Tower.datas[buildTowerId].area == 2){
					if (map.isPassType(tileX+1, tileY, 2) && !b){
						locSelect.paint(g, (tileX+1)*PMap.tileWH + PMap.tileWH/2 - map.viewX,
								tileY*PMap.tileWH + PMap.tileWH/2 - map.viewY);
					}
					else{
						locSelectErr.paint(g, (tileX+1)*PMap.tileWH + PMap.tileWH/2 - map.viewX,
								tileY*PMap.tileWH + PMap.tileWH/2 - map.viewY);
					}
					if (map.isPassType(tileX, tileY+1, 2) && !b){
						locSelect.paint(g, tileX*PMap.tileWH + PMap.tileWH/2 - map.viewX,
								(tileY+1)*PMap.tileWH + PMap.tileWH/2 - map.viewY);
					}
					else{
						locSelectErr.paint(g, tileX*PMap.tileWH + PMap.tileWH/2 - map.viewX,
								(tileY+1)*PMap.tileWH + PMap.tileWH/2 - map.viewY);
					}
					if (map.isPassType(tileX+1, tileY+1, 2) && !b){
						locSelect.paint(g, (tileX+1)*PMap.tileWH + PMap.tileWH/2 - map.viewX,
								(tileY+1)*PMap.tileWH + PMap.tileWH/2 - map.viewY);
					}
					else{
						locSelectErr.paint(g, (tileX+1)*PMap.tileWH + PMap.tileWH/2 - map.viewX,
								(tileY+1)*PMap.tileWH + PMap.tileWH/2 - map.viewY);
					}
				}
			}
		}
		// Previews appear only while the panel's looping action 10 runs. A 2x2 preview sits at the
		// four-tile centre without the one-pixel shift addTower uses, and block previews show no
		// range.
		if (buildTowerId != -1 && buildMenu.currActionId == 10){
			if (Tower.datas[buildTowerId].area == 2){
				tower[buildTowerId].setLocation(
						tileX*PMap.tileWH + PMap.tileWH/2,
						tileY*PMap.tileWH + PMap.tileWH/2
						);
			}
			else{
				tower[buildTowerId].setLocation(
						tileX*PMap.tileWH,
						tileY*PMap.tileWH
						);
			}
			if (selectType == BLOCK){
				tower[buildTowerId].drawBody(g, map.viewX, map.viewY);
			}
			else if (selectType == TOWER){
				tower[buildTowerId].drawArea(g, map.viewX, map.viewY);
				tower[buildTowerId].drawBody(g, map.viewX, map.viewY);
			}
		}
		buildMenu.playAction();
		if (buildMenu.isEnd()){
			buildMenu.setAction(10, -1);
		}
		buildMenu.paint(g);
		if (life > 0){
			CollisionArea c = buildMenu.getCurrFrame().collides[0];
			menu.getFrame(20 - life + 23).paintFrame(g, c.x + Global.halfScrW, c.y + Global.halfScrH);
		}
		if (buildMenu.currActionId == 10){
			// Block mode greys options 0 to 8 always and option 9 only when unaffordable; tower
			// mode greys only unaffordable options 0 to 8 and overlays moneyMenu on option 9.
			if (selectType == BLOCK){
				for (int i=0;i<9;i++){
					menu.getFrame(81).paintFrame(g, buildArea[i].centerX(), buildArea[i].centerY() + 8);
				}
				if (money < Tower.datas[9].buildMoney){
					menu.getFrame(81).paintFrame(g, buildArea[9].centerX(), buildArea[9].centerY() + 8);
				}
			}
			else if (selectType == TOWER){
				moneyMenu.playAction(14, -1);
				moneyMenu.paint(g, buildArea[9].centerX(), buildArea[9].centerY() + 8);
				for (int i=0;i<9;i++){
					if (money < Tower.datas[i].buildMoney){
						menu.getFrame(81).paintFrame(g, buildArea[i].centerX(), buildArea[i].centerY() + 8);
					}
				}
			}
		}
		if (buildTowerId != -1 && buildMenu.currActionId == 10){
			TDSimpleGame.imgFont.drawString(g, Tower.datas[buildTowerId].name,
					buildArea[12].x, buildArea[12].y, Graphics.LEFT|Graphics.TOP);
			if (level < Const.lvOpenTower7 && buildTowerId == 7){
				drawMsg(g, "not available until lv 3", buildArea[13].x, buildArea[13].y,
						buildArea[13].width, buildArea[13].height);
			}
			else if (level < Const.lvOpenTower8 && buildTowerId == 8){
				drawMsg(g, "not available until lv 9", buildArea[13].x, buildArea[13].y,
						buildArea[13].width, buildArea[13].height);
			}
			else{
				drawMsg(g, Tower.datas[buildTowerId].descript, buildArea[13].x, buildArea[13].y,
						buildArea[13].width, buildArea[13].height);
			}
			buildTowerSelect.playAction(6, -1);
			buildTowerSelect.paint(g, buildArea[buildTowerId].centerX(), buildArea[buildTowerId].centerY() + 8);
		}
		if (buildMenu.currActionId == 10){
			for (int i=0;i<10;i++){
				TDSimpleGame.imgFont.drawString(g, "$" + Tower.datas[i].buildMoney,
						buildArea[i].centerX(), buildArea[i].bottom(), Graphics.HCENTER|Graphics.BOTTOM);
			}
		}
		
	}
	
	/**
	 * Number of description characters drawMsg reveals; each call adds one, and selection changes
	 * reset it to 0 to restart the typing.
	 */
	public int drawNum;
	
	/**
	 * Wraps str to width w through Tool.cutString and draws it character by character in white,
	 * stopping after drawNum characters. With drawNum 5 only the first five show; once drawNum
	 * passes the length, the whole text shows.
	 */
	private void drawMsg(Graphics g, String str, int x, int y, int w, int h){
		String[] arr = Tool.cutString(TDSimpleGame.imgFont.fontWidth, str, w);
		int offx = x;
		int offy = y;
		int lineWidth = 16;
		int fontHeight = TDSimpleGame.imgFont.fontHeight;
		char c;
		drawNum++;
		int num = 0, sum = 0;
		g.setColor(0xffffffff);
		for (int i=0;i<arr.length;i++){
			for (int j=0;j<arr[i].length();j++){
				c = arr[i].charAt(j);
				TDSimpleGame.imgFont.drawChar(g, c, offx, offy, 4, lineWidth);
				offx += TDSimpleGame.imgFont.fontWidth;
				num++;
				sum++;
				// typewriter effect: one more character is shown per call
				if (sum == drawNum){
					return;
				}
			}
			offx = x;
			offy += fontHeight;
		}
	}
	
	/**
	 * Plays the level intro: the start sound on one fixed frame of action 2, then the level
	 * description and wave preview. Action 2 turns into looping action 3 when it ends, and the end
	 * of action 0, started by a tap, returns to state 0.
	 */
	private void drawPrepare(Graphics g){
		if (prepareMenu.currActionId == 2
			&& prepareMenu.currentFrameID == 0
			&& prepareMenu.currLast == 50){
			if(Global.enableSound){
				TDSimpleGame.preparestart.play();
			}
		}
		prepareMenu.getFrame(43).paintFrame(g);
		prepareMenu.getFrame(44).paintFrame(g);
		TDSimpleGame.aniFont.drawString(g, "click to continue", prepareArea[3].x, prepareArea[3].y, Graphics.LEFT|Graphics.TOP);
		prepareMenu.paint(g);
		if (life > 0){
			CollisionArea c = prepareMenu.getCurrFrame().collides[0];
			prepareMenu.getFrame(20 - life + 23).paintFrame(g, c.x + Global.halfScrW, c.y + Global.halfScrH);
		}
		prepareMenu.playAction();
		if (prepareMenu.isEnd()){
			if (prepareMenu.currActionId == 0){
				this.state = 0;
			}
			else if (prepareMenu.currActionId == 2){
				prepareMenu.setAction(3, -1);
			}
		}
		if (prepareMenu.currActionId == 3){
			TDSimpleGame.imgFont.drawString(g, "coming wave " + (EnemyHandler.reportWave + 1) + ": "
					+ (handler.nextTypeWalk?"ground":"") + ((handler.nextTypeWalk && handler.nextTypeFly)?",":"") + (handler.nextTypeFly?"air":""),
					buildArea[12].x, buildArea[12].y, Graphics.LEFT|Graphics.TOP);
			TDSimpleGame.aniFont.drawMsg(g, handler.nextSum + " unit" + ", $" + EnemyHandler.reportMoney + " total                                                  ",
					buildArea[13].x, buildArea[13].y + TDSimpleGame.aniFont.chrAniHeight, buildArea[13].width, buildArea[13].height);
		}
		TDSimpleGame.aniFont.drawString(g, Level.datas[level].descript, prepareArea[0].x, prepareArea[0].y, Graphics.LEFT|Graphics.TOP);
	}

	/**
	 * Writes the level, state, counters and view, then a count followed by each tower, then a
	 * count followed by each enemy, so load knows how many follow; PRE_WAVE is stored as 0.
	 * In-flight shots are not saved: each is executed and cleared first, then the handler writes
	 * its own part. The order must mirror load.
	 */
	public void save(DataBase db){
		db.putShort(level);
		db.putShort(this.state == PRE_WAVE?0:state);
		db.putShort(life);
		db.putShort(money);
		db.putShort(score);
		db.putShort(kill);
		db.putShort(map.viewX);
		db.putShort(map.viewY);
		int len = 0;
		Role a;
		for(a = map.roleList.start; a != null; a = a.next){
			if (a instanceof BaseTower){
				len++;
			}
		}
		db.putShort(len);
		for(a = map.roleList.start; a != null; a = a.next){
			if (a instanceof BaseTower){
				BaseTower b = (BaseTower)a;
				b.save(db);
			}
		}
		len = 0;
		for(a = map.roleList.start; a != null; a = a.next){
			if (a instanceof BaseEnemy){
				len++;
			}
		}
		db.putShort(len);
		for(a = map.roleList.start; a != null; a = a.next){
			if (a instanceof BaseEnemy){
				BaseEnemy b = (BaseEnemy)a;
				b.save(db);
			}
		}
		for (int i=0;i<bullets.size();i++){
			((BaseBullet)bullets.elementAt(i)).execute();
			((BaseBullet)bullets.elementAt(i)).clear();
		}
		bullets.removeAllElements();
		handler.save(db);
	}
	
	/**
	 * Reads fields in the order save wrote them. The map is loaded right after the level and
	 * before towers are placed, because addTower writes into map.pass. Towers are rebuilt by id
	 * and placed free without path tests, and each enemy comes back as a BaseEnemy. The state read
	 * is replaced by 0 at the end.
	 */
	public void load(DataInputStream dis)throws IOException{
		level = dis.readShort();
		ScFuncLib.loadMap(game, Level.datas[level].mapName, -1, -1);
		state = dis.readShort();
		System.out.println("state="+state);
		life = dis.readShort();
		money = dis.readShort();
		score = dis.readShort();
		kill = dis.readShort();
		map.viewX = dis.readShort();
		map.viewY = dis.readShort();
		int len = dis.readShort();
		for (int i=0,id;i<len;i++){
			id = dis.readShort();
			System.out.println("read tid="+id);
			BaseTower tower = getTower(id);
			tower.load(dis);
			addTower(tower, tower.xTile, tower.yTile, false, false);
		}
		len = dis.readShort();
		for (int i=0;i<len;i++){
			BaseEnemy e = new BaseEnemy(entity, map);
			e.load(dis);
			map.roleList.add(e);
		}
		handler = new EnemyHandler(this, level);
		handler.load(dis);
		state = 0;
	}

	/**
	 * PREPARE and PRE_WAVE both reset the aniFont typing counter so the wave text types from the
	 * start; PRE_WAVE also starts waveMenu's action 2, so init must have run.
	 */
	public void setState(int state) {
		this.state = state;
		switch (state){
		case PREPARE:
			TDSimpleGame.aniFont.drawNum = 0;
			break;
		case PRE_WAVE:
			TDSimpleGame.aniFont.drawNum = 0;
			waveMenu.setAction(2, 1);
			break;
		}
	}
	
	/**
	 * Steps each of the four lists, clearing and removing dead entries. The index steps back after
	 * a removal so the entry that shifted into the gap is not skipped: removing index 2 moves
	 * index 3 to 2, and i-- then i++ visits 2 again.
	 */
	protected void logicBullets(){
		BaseBullet bullet;
		for (int i=0;i<bullets.size();i++){
			bullet = (BaseBullet)bullets.elementAt(i);
			if (bullet.dead){
				bullet.clear();
				bullets.removeElement(bullet);
				i--;
			}
			else{
				bullet.logic();
			}
		}
		for (int i=0;i<lasers.size();i++){
			bullet = (BaseBullet)lasers.elementAt(i);
			if (bullet.dead){
				bullet.clear();
				lasers.removeElement(bullet);
				i--;
			}
			else{
				bullet.logic();
			}
		}
		Explo e;
		for (int i=0;i<explo.size();i++){
			e = (Explo)explo.elementAt(i);
			if (e.dead){
				e.clear();
				explo.removeElement(e);
				i--;
			}
			else{
				e.logic();
			}
		}
		LaserPower le;
		for (int i=0;i<laserPower.size();i++){
			le = (LaserPower)laserPower.elementAt(i);
			if (le.dead){
				le.clear();
				laserPower.removeElement(le);
				i--;
			}
			else{
				le.logic();
			}
		}
	}

	/**
	 * Later lists paint over earlier ones, all offset by the map view.
	 */
	protected void drawBullets(Graphics g) {
		BaseBullet bullet;
		for (int i=0;i<bullets.size();i++){
			bullet = (BaseBullet)bullets.elementAt(i);
			bullet.paint(g, map.viewX, map.viewY);
		}
		for (int i=0;i<lasers.size();i++){
			bullet = (BaseBullet)lasers.elementAt(i);
			bullet.paint(g, map.viewX, map.viewY);
		}
		Explo e;
		for (int i=0;i<explo.size();i++){
			e = (Explo)explo.elementAt(i);
			e.paint(g, map.viewX, map.viewY);
		}
		LaserPower le;
		for (int i=0;i<laserPower.size();i++){
			le = (LaserPower)laserPower.elementAt(i);
			le.paint(g, map.viewX, map.viewY);
		}
	}
	
	/**
	 * Errors from the player are printed and ignored, as in playBGM.
	 */
	public void stopBGM(){
		try {
			TDSimpleGame.bgmGame.pause();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void playBGM(){
		try {
			TDSimpleGame.bgmGame.play();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Music is touched only when enabled, so music the player turned off is not started again on
	 * resume.
	 */
	public void pause() {
		if (enableBGM){
			stopBGM();
		}
	}
	
	public void resume() {
		if (enableBGM){
			playBGM();
		}
	}
	
}
