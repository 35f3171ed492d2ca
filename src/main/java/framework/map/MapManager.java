package framework.map;

import com.selvotec.starrebellion.SRActivity;

import framework.Global;
import framework.SimpleGame;
import framework.SubSys;
import framework.entity.Entity;
import framework.map.perspective.PMap;
import framework.map.sprite.Role;
import framework.storage.DataBase;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * The map subsystem: the current map, its path finder and the heroes. state 0 is normal play.
 */
public class MapManager implements SubSys {

	public PMap map;
	public Entity entity;
	protected Role[] heroes;
	protected int heroSum;
	protected int state;

	public MapManager(SimpleGame game) {
	}

	/**
	 * Reads /rpg/map/name into a new map. (x, y) is the tile to look at; -1, -1 centres the view.
	 * A running manager gets its heroes again on the new map.
	 */
	public void loadMap(String name, int x, int y) {
		PMap old = map;
		PMap m = new PMap();
		m.mm = this;
		try {
			DataInputStream din = new DataInputStream(SRActivity.getInputStream("/rpg/map/" + name));
			m.read(din);
			din.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		map = m;
		entity = new Entity(map);
		if (old != null) {
			old.clear();
		}
		if (x < 0 || y < 0) {
			map.setMapOffset((map.mapRealWidth - Global.scrWidth) / 2, (map.mapRealHeight - Global.scrHeight) / 2);
		} else {
			map.setMapOffset(x * PMap.tileWH - Global.halfScrW, y * PMap.tileWH - Global.halfScrH);
		}
		if (heroes != null) {
			initHero();
		}
	}

	/**
	 * Runs after loadMap. state is left alone: TDMapMananer.setLevel has set PREPARE already.
	 */
	public void init() {
		heroSum = 1;
		initHero();
	}

	protected void initHero() {
		heroes = new Role[heroSum];
		heroes[0] = new Role(0, entity, map);
		Global.walkHero = heroes[0];
	}

	public void clear() {
		if (map != null) {
			map.clear();
		}
		heroes = null;
	}

	public void initDefaultStart() {
		Global.focusMoveX = 0;
		Global.focusMoveY = 0;
	}

	public void resetSettings() {
		initDefaultStart();
	}

	protected Role getMainHero() {
		return heroes[0];
	}

	/**
	 * Every role moves one tick. next is read first: a role may leave the list meanwhile.
	 */
	protected void roleMove() {
		for (Role r = map.roleList.start, n; r != null; r = n) {
			n = r.next;
			r.move();
		}
	}

	protected void drawNormal(Graphics g) {
		map.paint(g);
	}

	public void logic() {
		roleMove();
	}

	public void paint(Graphics g) {
		drawNormal(g);
	}

	public void save(DataBase dataBase) {
	}

	public void load(DataInputStream din) throws IOException {
	}

	public void pointerPressed(int x, int y) {
	}

	public void pointerDragged(int x, int y) {
	}

	public void pointerReleased(int x, int y) {
	}

	public void pause() {
	}

	public void resume() {
	}
}
