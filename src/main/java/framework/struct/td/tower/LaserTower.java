/*
 * Hits at once: the target takes damage in the firing frame, then glow, beam and explosion are
 * queued only as effects.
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
import framework.struct.td.bullet.LaserPower;
import framework.struct.td.enemy.BaseEnemy;

/**
 * 激光塔: 立即命中的激光, 打地面.
 */
public class LaserTower extends BaseTower {

	public LaserTower(int id, EnemyHandler target, Entity entity, PMap map) {
		super(id, target, entity, map);
		towerLen = 14;
	}

	protected boolean extraMove(PMap map) {
		if (canAtt() && inSight() && rotate()) {
			// Damage is applied before the effects, with phyHurt false.
			att();
			((BaseEnemy) target).hurt(bean.att[attLv], false);
			TDMapMananer.laserPower.addElement(new LaserPower(gunX(), gunY(), 4, 0xffffff, 0x00a0ff));
			// The beam's power 4 only sets its drawn width.
			TDMapMananer.lasers.addElement(new Laser(gunX(), gunY(), target.x, target.y, 4, 0xffffff, 0x00a0ff));
			// No explosion is shown when the pool has none free.
			BaseBullet.addExplo(target.x, target.y);
			if (Global.enableSound) {
				TDSimpleGame.laser1.play();
			}
		}
		return super.extraMove(map);
	}
}
