/*
 * Once cooled down, with a target found and the barrel aimed, fires a speed-32 line bullet with
 * phyHurt across the full range and adds a matching trace.
 */
package framework.struct.td.tower;

import framework.Global;
import framework.entity.Entity;
import framework.map.perspective.PMap;
import framework.struct.td.EnemyHandler;
import framework.struct.td.TDMapMananer;
import framework.struct.td.TDSimpleGame;
import framework.struct.td.bullet.BaseBullet;
import framework.struct.td.bullet.Laser;

/**
 * 电磁炮: 极快的穿透弹飞过整个射程, 物理伤害无视护盾, 打地面.
 */
public class BigCannonTower extends BaseTower {

	public BigCannonTower(int id, EnemyHandler target, Entity entity, PMap map) {
		super(id, target, entity, map);
		towerLen = 24;
	}

	protected boolean extraMove(PMap map) {
		// Order matters: canAtt counts every frame, inSight runs only once cooled and rotate only
		// with a target.
		if (canAtt() && inSight() && rotate()) {
			att();
			int r = bean.sight[rangeLv];
			BaseBullet b = new BaseBullet(map, gunX(), gunY(), null, bean.att[attLv], 32, 4, 0xffffff);
			b.phyHurt = true;
			// setLine clears the target and aims at where it stands now, so the shot does not
			// follow it.
			b.setLine(target.x, target.y, r);
			TDMapMananer.bullets.addElement(b);
			// the rail trace along the whole range
			int d = BaseBullet.dist(target.x - gunX(), target.y - gunY());
			TDMapMananer.lasers.addElement(new Laser(gunX(), gunY(), gunX() + (target.x - gunX()) * r / d,
					gunY() + (target.y - gunY()) * r / d, 3, 0xffffff, 0x4080ff));
			if (Global.enableSound) {
				TDSimpleGame.cannon2.play();
			}
		}
		return super.extraMove(map);
	}
}
