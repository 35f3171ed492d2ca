package framework.struct.td.tower;

import framework.animation.normal.Playerr;
import framework.animation.normal.PlayerrPool;
import framework.entity.Entity;
import framework.map.perspective.PMap;
import framework.map.sprite.Role;
import framework.storage.DataBase;
import framework.struct.td.EnemyHandler;
import framework.struct.td.bean.Tower;
import framework.struct.td.enemy.BaseEnemy;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * 炮塔基本类. x, y 为炮塔占地的中心. 攻击流程: canAtt() 冷却, inSight() 找目标, rotate() 转向, att() 开火.
 */
public class BaseTower extends Role {
	/** 命中爆炸动画池 */
	public static PlayerrPool exploPool;
	public int towerId;
	public Tower.TowerBean bean;
	/** 建造/升级动画 */
	public Playerr build;
	/** 攻击, 速度, 射程等级 0..3 */
	public int attLv, speedLv, rangeLv;
	/** 攻击的敌人 */
	public Role target;
	/** 瞄准的允许误差(度) */
	public int attBFLimit = 10;
	/** 炮管长度 */
	public int towerLen;
	/** 炮管角度, 0 向上, 顺时针 */
	public int angle;
	/** 距上次攻击的帧数 */
	private int attCount;

	public BaseTower(int id, EnemyHandler target, Entity entity, PMap map) {
		super(id, entity, map);
		towerId = id;
		bean = Tower.datas[id];
		anim = new Playerr("/rpg/sprite/T" + id);
		anim.setAction(0, -1);
		build = new Playerr("/rpg/sprite/BUILD");
		build.setAction(0, 1);
		if (exploPool == null) {
			exploPool = new PlayerrPool(8, "/rpg/sprite/EXP06");
		}
	}

	/**
	 * The map manager places a tower at the top-left of its tile (the centre of the anchor tile
	 * for a 2x2 tower); half a tile more puts x, y at the middle of what it covers.
	 */
	public void setLocation(int x, int y) {
		super.setLocation(x + PMap.tileWH / 2, y + PMap.tileWH / 2);
	}

	public void setAttLevel(int lv) {
		attLv = lv;
	}

	public void setSpeedLevel(int lv) {
		speedLv = lv;
	}

	public void setRangeLevel(int lv) {
		rangeLv = lv;
	}

	/** 射程圈 */
	public void drawArea(Graphics g, int viewX, int viewY) {
		int r = bean.sight[rangeLv];
		g.setAColor(0x3300ff00);
		g.fillArc(x - r - viewX, y - r - viewY, r * 2, r * 2, 0, 360);
		g.setColor(0x00ff00);
		g.drawArc(x - r - viewX, y - r - viewY, r * 2, r * 2, 0, 360);
	}

	/** 动画原点在占地的底边中点 */
	public void drawBody(Graphics g, int offx, int offy) {
		int by = y + bean.area * PMap.tileWH / 2;
		anim.getFrame(0).paintFrame(g, x - offx, by - offy);
		anim.getFrame(1).paintFrame(g, x - offx, by - offy);
		if (towerLen > 0) {
			g.setColor(0xdddddd);
			g.drawLine(x - offx, y - offy, gunX() - offx, gunY() - offy);
			g.drawLine(x - offx + 1, y - offy, gunX() - offx + 1, gunY() - offy);
		}
		if (!build.isEnd()) {
			build.paint(g, x - offx, by - offy);
			build.playAction();
		}
	}

	/** 炮口位置 */
	public int gunX() {
		return x + (int) (Math.sin(Math.toRadians(angle)) * towerLen);
	}

	public int gunY() {
		return y - (int) (Math.cos(Math.toRadians(angle)) * towerLen);
	}

	/** 冷却计数加一, 到 delay 可攻击; restoreState 撤销这次计数 */
	public boolean canAtt() {
		attCount++;
		return attCount >= bean.delay[speedLv];
	}

	public void restoreState() {
		attCount--;
	}

	/** 射程内最近的能打的敌人设为 target */
	public boolean inSight() {
		int min = bean.sight[rangeLv];
		target = null;
		for (Role r = map.roleList.start; r != null; r = r.next) {
			if (r instanceof BaseEnemy && ((BaseEnemy) r).hp > 0
					&& (bean.hitType & (((BaseEnemy) r).bean.walkType == BaseEnemy.WALK_SKY ? 2 : 1)) != 0) {
				int d = getDistance(r);
				if (d < min) {
					min = d;
					target = r;
				}
			}
		}
		return target != null;
	}

	/** 每帧转动的角度 */
	private static final int ROTATE = 20;

	/** 炮管转向目标, 对准时返回 true */
	public boolean rotate() {
		int a = (int) Math.toDegrees(Math.atan2(target.x - x, y - target.y));
		int d = ((a - angle) % 360 + 540) % 360 - 180;
		int step = Math.max(-ROTATE, Math.min(ROTATE, d));
		angle = (angle + step + 360) % 360;
		return Math.abs(d - step) <= attBFLimit;
	}

	public void att() {
		attCount = 0;
	}

	protected boolean extraMove(PMap map) {
		return false;
	}

	/** id 最先写: TDMapMananer.load 先读它再调用 load */
	public void save(DataBase db) {
		db.putShort(towerId);
		db.putShort(xTile);
		db.putShort(yTile);
		db.putShort(attLv);
		db.putShort(speedLv);
		db.putShort(rangeLv);
	}

	/** 读 save 里 id 之后的部分 */
	public void load(DataInputStream din) throws IOException {
		xTile = din.readShort();
		yTile = din.readShort();
		attLv = din.readShort();
		speedLv = din.readShort();
		rangeLv = din.readShort();
		setLocation(xTile * PMap.tileWH, yTile * PMap.tileWH);
	}

	public void clear() {
		super.clear();
		if (build != null) {
			build.clear();
			build = null;
		}
	}
}
