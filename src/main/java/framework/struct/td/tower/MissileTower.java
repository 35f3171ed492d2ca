/*
 * When cooled and aimed, fires a homing speed-6 missile; explo queues an explosion where it lands,
 * but splash stays 0, so only the target is hurt.
 */
package framework.struct.td.tower;

import framework.entity.Entity;
import framework.map.perspective.PMap;
import framework.struct.td.EnemyHandler;
import framework.struct.td.TDMapMananer;
import framework.struct.td.bullet.BaseBullet;
import framework.struct.td.enemy.BaseEnemy;

/**
 * 导弹塔: 追踪导弹, 打空中和地面, 命中爆炸.
 */
public class MissileTower extends BaseTower {

	public MissileTower(int id, EnemyHandler target, Entity entity, PMap map) {
		super(id, target, entity, map);
		towerLen = 10;
	}

	protected boolean extraMove(PMap map) {
		if (canAtt() && inSight() && rotate()) {
			att();
			BaseBullet b = new BaseBullet(map, gunX(), gunY(), (BaseEnemy) target, bean.att[attLv], 6, 3, 0xff8000);
			b.explo = true;
			TDMapMananer.bullets.addElement(b);
		}
		return super.extraMove(map);
	}
}
