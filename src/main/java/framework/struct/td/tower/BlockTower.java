/*
 * A tower with no attack: it keeps BaseTower's extraMove, which fires nothing, and carries a hard
 * flag that setHard sets.
 */
package framework.struct.td.tower;

import framework.entity.Entity;
import framework.map.perspective.PMap;
import framework.struct.td.EnemyHandler;

/**
 * 墙: 不攻击, 挡路, 上面可以造塔. hard 的墙(随机地图)不能卖也不能拆.
 */
public class BlockTower extends BaseTower {
	public boolean hard;

	public BlockTower(int id, EnemyHandler target, Entity entity, PMap map) {
		super(id, target, entity, map);
	}

	public void setHard(boolean hard) {
		this.hard = hard;
	}
}
