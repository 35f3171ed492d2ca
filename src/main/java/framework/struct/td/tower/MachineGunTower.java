/*
 * When cooled and aimed, fires one small homing speed-12 bullet at the nearest reachable enemy;
 * damage lands only on arrival, and the bullet vanishes if the target dies first.
 */
package framework.struct.td.tower;

import framework.entity.Entity;
import framework.map.perspective.PMap;
import framework.struct.td.EnemyHandler;
import framework.struct.td.TDMapMananer;
import framework.struct.td.bullet.BaseBullet;
import framework.struct.td.enemy.BaseEnemy;

/**
 * 机枪塔: 快速的小子弹, 打地面.
 */
public class MachineGunTower extends BaseTower {

	public MachineGunTower(int id, EnemyHandler target, Entity entity, PMap map) {
		super(id, target, entity, map);
		towerLen = 12;
	}

	protected boolean extraMove(PMap map) {
		if (canAtt() && inSight() && rotate()) {
			att();
			TDMapMananer.bullets.addElement(new BaseBullet(map, gunX(), gunY(), (BaseEnemy) target,
					bean.att[attLv], 12, 2, 0xffff00));
		}
		return super.extraMove(map);
	}
}
