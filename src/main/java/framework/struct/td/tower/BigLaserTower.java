/*
 * When cooled and aimed, fires a homing speed-10 plasma bullet that explodes on impact and
 * splashes nearby enemies, plus a muzzle glow.
 */
package framework.struct.td.tower;

import framework.Global;
import framework.entity.Entity;
import framework.map.perspective.PMap;
import framework.struct.td.EnemyHandler;
import framework.struct.td.TDMapMananer;
import framework.struct.td.TDSimpleGame;
import framework.struct.td.bullet.BaseBullet;
import framework.struct.td.bullet.LaserPower;
import framework.struct.td.enemy.BaseEnemy;

/**
 * 等离子炮: 快速的等离子弹, 命中时溅射 specType 像素内的敌人, 打空中和地面.
 */
public class BigLaserTower extends BaseTower {

	public BigLaserTower(int id, EnemyHandler target, Entity entity, PMap map) {
		super(id, target, entity, map);
		towerLen = 20;
	}

	protected boolean extraMove(PMap map) {
		if (canAtt() && inSight() && rotate()) {
			att();
			BaseBullet b = new BaseBullet(map, gunX(), gunY(), (BaseEnemy) target, bean.att[attLv], 10, 4, 0xff40ff);
			// specType gives 32 to 56 px by attLv; enemies within it other than the target take
			// half power.
			b.splash = bean.specType[attLv];
			b.explo = true;
			TDMapMananer.bullets.addElement(b);
			TDMapMananer.laserPower.addElement(new LaserPower(gunX(), gunY(), 5, 0xffffff, 0xff40ff));
			if (Global.enableSound) {
				TDSimpleGame.laser1.play();
			}
		}
		return super.extraMove(map);
	}
}
