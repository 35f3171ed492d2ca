/*
 * When the tower can attack, sees its target and faces it, each move hurts the target, slows it
 * and queues a laser; the base move's result is always returned.
 */
package framework.struct.td.tower;

import framework.entity.Entity;
import framework.map.perspective.PMap;
import framework.struct.td.EnemyHandler;
import framework.struct.td.TDMapMananer;
import framework.struct.td.bullet.Laser;
import framework.struct.td.enemy.BaseEnemy;

/**
 * 冰冻塔: 伤害小, 让目标减速 specType% , 打空中和地面.
 */
public class SlowDownTower extends BaseTower {

	public SlowDownTower(int id, EnemyHandler target, Entity entity, PMap map) {
		super(id, target, entity, map);
		towerLen = 10;
	}

	protected boolean extraMove(PMap map) {
		if (canAtt() && inSight() && rotate()) {
			att();
			BaseEnemy e = (BaseEnemy) target;
			e.hurt(bean.att[attLv], false);
			// specType is a percent: 30 passes 0.3.
			e.addBuffSpeed(bean.specType[attLv] / 100f, 40);
			TDMapMananer.lasers.addElement(new Laser(gunX(), gunY(), e.x, e.y, 3, 0xffffff, 0x66ccff));
		}
		return super.extraMove(map);
	}
}
