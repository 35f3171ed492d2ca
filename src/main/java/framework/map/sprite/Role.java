package framework.map.sprite;

import framework.animation.normal.Playerr;
import framework.entity.Entity;
import framework.map.perspective.PMap;

import javax.microedition.lcdui.Graphics;

/**
 * A map actor. x is the horizontal centre and y the bottom edge; a walker standing on a tile has
 * x = tile centre x and y = tile bottom, so its tile is (x / tileWH, (y - 1) / tileWH).
 */
public class Role {

	public int id;
	public String name;
	public int x, y;
	public int xTile, yTile;
	public int baseX, baseY;
	/** this tick's step; both 0 when standing */
	public int moveX, moveY;
	public int speed;
	public int width, height;
	public int depth;
	/** path: pixel points x0,y0,x1,y1,... (Entity.request); pIndex = the next point */
	public int pIndex;
	public int[] path;
	public boolean notifyChangedTile;
	public Role next;
	public Entity entity;
	public PMap map;
	public Playerr anim;
	public boolean visible = true;
	/** 0 down, 1 up, 2 left, 3 right */
	public int direct = -1;
	public int moveStyle;

	public Role() {
	}

	public Role(int id, Entity entity, PMap map) {
		this.id = id;
		this.entity = entity;
		this.map = map;
	}

	/**
	 * A pixel point given by a caller (tile * tileWH for spawns, goals and towers) is on that tile.
	 */
	public void setLocation(int x, int y) {
		this.x = x;
		this.y = y;
		setBaseLoc(x, y);
		xTile = x / PMap.tileWH;
		yTile = y / PMap.tileWH;
	}

	public void setBaseLoc(int x, int y) {
		baseX = x;
		baseY = y;
	}

	public void setMoveStyle(int style) {
		moveStyle = style;
	}

	public void setVisible(boolean v) {
		visible = v;
	}

	public boolean isStand() {
		return moveX == 0 && moveY == 0;
	}

	public void walkTo(int x, int y) {
		entity.request(this, x, y);
		pIndex = 1;
	}

	public boolean canWalkTo(int x, int y) {
		int[] p = path;
		entity.request(this, x, y);
		boolean b = path != null;
		path = p;
		return b;
	}

	public boolean inPath() {
		return path != null && pIndex < path.length / 2;
	}

	public int getDistance(Role other) {
		int dx = other.x - x;
		int dy = other.y - y;
		return (int) Math.sqrt(dx * dx + dy * dy);
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public void setDirect(int dir) {
		direct = dir;
	}

	public void setRect() {
		if (anim != null) {
			width = anim.getCurrFrame().getRectangle().width;
			height = anim.getCurrFrame().getRectangle().height;
		} else {
			width = height = PMap.tileWH;
		}
	}

	/**
	 * One tick. extraMove comes first (towers attack there, BaseEnemy takes off its slow-down);
	 * when it returns true the role moved itself. Otherwise the role walks getSpeed() px toward
	 * path[pIndex], the shorter axis first so a role set on a tile corner steps onto its lane.
	 */
	public void move() {
		if (extraMove(map)) {
			return;
		}
		if (!inPath()) {
			moveX = moveY = 0;
			return;
		}
		int i = pIndex << 1;
		int dx = path[i] - x;
		int dy = path[i + 1] - y;
		boolean h = dy == 0 || (dx != 0 && Math.abs(dx) <= Math.abs(dy));
		int d = h ? dx : dy;
		int step = Math.min(Math.abs(d), Math.max(getSpeed(), 0));
		int dir = h ? (d < 0 ? 2 : 3) : (d < 0 ? 1 : 0);
		if (d != 0 && dir != direct) {
			setDirect(dir);
		}
		if (d < 0) {
			step = -step;
		}
		// moveX/moveY keep the full speed: the next extraMove cuts them, getSpeed() has the cut
		moveX = moveY = 0;
		if (h) {
			x += step;
			moveX = d < 0 ? -speed : speed;
		} else {
			y += step;
			moveY = d < 0 ? -speed : speed;
		}
		if (x == path[i] && y == path[i + 1]) {
			pIndex++;
			if (!inPath()) {
				moveX = moveY = 0;
			}
		}
		int tx = x / PMap.tileWH;
		int ty = (y - 1) / PMap.tileWH;
		notifyChangedTile = tx != xTile || ty != yTile;
		xTile = tx;
		yTile = ty;
	}

	protected boolean extraMove(PMap map) {
		return false;
	}

	public void drawBody(Graphics g, int offx, int offy) {
		if (visible && anim != null) {
			anim.playAction();
			anim.paint(g, x - offx, y - offy);
		}
	}

	public void clear() {
		if (anim != null) {
			anim.clear();
			anim = null;
		}
	}
}
