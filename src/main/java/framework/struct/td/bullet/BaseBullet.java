/*
 * Moves one projectile per logic call in one of two modes: homing, stepping toward target and
 * calling hit on arrival, or line, set by setLine, flying a fixed number of frames and hurting
 * each ground enemy it passes once. dead marks it for removal; clear drops its references.
 */
package framework.struct.td.bullet;

import framework.map.perspective.PMap;
import framework.map.sprite.Role;
import framework.struct.td.TDMapMananer;
import framework.struct.td.enemy.BaseEnemy;
import framework.struct.td.tower.BaseTower;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 子弹基本类. 有目标时追踪目标, 命中后造成伤害; setLine 后沿直线飞行, 穿透路上的地面敌人.
 */
public class BaseBullet {
	/** 结束, 由地图移除 */
	public boolean dead;
	/** 位置 */
	public int x, y;
	/** 威力, 每帧速度, 半径, 颜色 */
	public int power, speed, size, color;
	/** 剩余帧数 */
	public int life;
	/** 追踪的目标 */
	public BaseEnemy target;
	/** 溅射范围, 0 为无 */
	public int splash;
	/** 命中时爆炸 */
	public boolean explo;
	/** 物理伤害, 无视护盾 */
	public boolean phyHurt;
	/**
	 * Its role list is scanned in line mode and for splash, so it must be set before either runs.
	 */
	public PMap map;
	/** 直线飞行的每帧位移 */
	private int vx, vy;
	/** 已穿透的敌人 */
	private Vector hit;

	/**
	 * Used by Explo and LaserPower, which set their own fields and override logic.
	 */
	public BaseBullet() {
	}

	public BaseBullet(PMap map, int x, int y, BaseEnemy target, int power, int speed, int size, int color) {
		this.map = map;
		this.x = x;
		this.y = y;
		this.target = target;
		this.power = power;
		this.speed = speed;
		this.size = size;
		this.color = color;
	}

	/** 改为朝(tox, toy)直线飞行 range 像素 */
	public void setLine(int tox, int toy, int range) {
		// dist returns at least 1, so a target at the muzzle gives a zero step, not a division by
		// zero.
		int d = dist(tox - x, toy - y);
		// Speed 8 toward a point 30 px right and 40 px down: d 50, vx 4, vy 6; truncation can make
		// a step shorter than speed.
		vx = (tox - x) * speed / d;
		vy = (toy - y) * speed / d;
		// Range 128 at speed 8 gives 16 frames of flight.
		life = range / speed;
		target = null;
		// A non-null hit list is what switches logic into line mode.
		hit = new Vector();
	}

	public void logic() {
		if (hit != null) {
			for (Role r = map.roleList.start; r != null; r = r.next) {
				if (r instanceof BaseEnemy && !hit.contains(r)
						&& ((BaseEnemy) r).bean.walkType == BaseEnemy.WALK_GROUND
						&& dist(r.x - x, r.y - y) < size + 12) {
					hit.addElement(r);
					((BaseEnemy) r).hurt(power, phyHurt);
				}
			}
			x += vx;
			y += vy;
			if (--life <= 0) {
				dead = true;
			}
			return;
		}
		// A target killed by another shot ends this bullet without damage.
		if (target == null || target.hp <= 0) {
			dead = true;
			return;
		}
		int dx = target.x - x;
		int dy = target.y - y;
		int d = dist(dx, dy);
		// Within one step it snaps onto the target, so it never overshoots.
		if (d <= speed) {
			x = target.x;
			y = target.y;
			hit();
		} else {
			x += dx * speed / d;
			y += dy * speed / d;
		}
	}

	private void hit() {
		dead = true;
		target.hurt(power, phyHurt);
		// splash: others around take half
		if (splash > 0) {
			for (Role r = map.roleList.start; r != null; r = r.next) {
				// Splash reaches any enemy, ground or sky, within splash px of the impact point.
				if (r instanceof BaseEnemy && r != target && dist(r.x - x, r.y - y) < splash) {
					((BaseEnemy) r).hurt(power / 2, phyHurt);
				}
			}
		}
		if (explo) {
			addExplo(x, y);
		}
	}

	/** 爆炸动画, 池里没有空闲的就不播 */
	public static void addExplo(int x, int y) {
		try {
			TDMapMananer.explo.addElement(new Explo(BaseTower.exploPool.getPlayer(), x, y));
		} catch (Exception ex) {
		}
	}

	public static int dist(int dx, int dy) {
		// Rounds down and returns 1 for zero distance, so callers can divide by it.
		int d = (int) Math.sqrt(dx * dx + dy * dy);
		return d == 0 ? 1 : d;
	}

	/** 立即生效: 一直运行到结束 */
	public void execute() {
		while (!dead) {
			logic();
		}
	}

	public void paint(Graphics g, int viewX, int viewY) {
		g.setColor(color);
		g.fillArc(x - size - viewX, y - size - viewY, size * 2, size * 2, 0, 360);
	}

	public void clear() {
		target = null;
		hit = null;
		map = null;
	}
}
