/*
 * When cooled and aimed, fires a speed-8 line bullet toward the target that flies the tower's
 * range and hurts each ground enemy it touches once.
 */
package framework.struct.td.tower;

import framework.Global;
import framework.entity.Entity;
import framework.map.perspective.PMap;
import framework.struct.td.EnemyHandler;
import framework.struct.td.TDMapMananer;
import framework.struct.td.TDSimpleGame;
import framework.struct.td.bullet.BaseBullet;

/**
 * 加农炮: 炮弹沿直线飞过射程, 穿透路上所有地面敌人.
 */
public class CannonTower extends BaseTower {

	public CannonTower(int id, EnemyHandler target, Entity entity, PMap map) {
		super(id, target, entity, map);
		towerLen = 14;
	}

	protected boolean extraMove(PMap map) {
		if (canAtt() && inSight() && rotate()) {
			att();
			BaseBullet b = new BaseBullet(map, gunX(), gunY(), null, bean.att[attLv], 8, 5, 0xcccccc);
			// The line is fixed at the target's position when firing; a moving target can leave
			// it.
			b.setLine(target.x, target.y, bean.sight[rangeLv]);
			TDMapMananer.bullets.addElement(b);
			if (Global.enableSound) {
				TDSimpleGame.cannon2.play();
			}
		}
		return super.extraMove(map);
	}
}
