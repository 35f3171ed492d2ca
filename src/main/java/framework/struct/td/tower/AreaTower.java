/*
 * A pulse tower that uses effectAni as its cooldown. A new pulse starts only once the previous
 * animation has ended, the tower can attack and some enemy is within sight range. A pulse hits
 * every ground enemy in that range with bean.att[attLv]; flyers can set it off but take no damage.
 * drawBody paints the pulse under the tower while it plays.
 */
package framework.struct.td.tower;

import framework.Global;
import framework.animation.normal.Playerr;
import framework.entity.Entity;
import framework.map.perspective.PMap;
import framework.map.sprite.Role;
import framework.struct.td.EnemyHandler;
import framework.struct.td.TDSimpleGame;
import framework.struct.td.enemy.BaseEnemy;

import javax.microedition.lcdui.Graphics;

public class AreaTower extends  BaseTower{

	private int effect=1;

	private int effTime=3;

	public Playerr effectAni;

	public AreaTower(int id, EnemyHandler target, Entity entity, PMap map) {
		super(id, target, entity, map);
		effectAni = new Playerr("/rpg/sprite/Bullet05");
	}
	
	public void drawBody(Graphics g, int offx, int offy) {
		if (effectAni != null && !effectAni.isEnd())
		effectAni.paint(g, x-offx, y-offy);
		super.drawBody(g, offx, offy);
		
	}

	protected boolean extraMove(PMap map) {
		// A missing animation stops the tower from ever firing.
		if (effectAni != null) {
			if (effectAni.isEnd()) {
				if(canAtt()&&isEnemyInArea()) {
					att();
					effectAni.playAction(0, 1);
					hurtEnemy();
					if(Global.enableSound){
					TDSimpleGame.area.play();
					}
				}
			}
			else
			effectAni.playAction(0, 1);
		}
		return super.extraMove(map);
	}
	
	private boolean isEnemyInArea() {
		 for (Role start = map.roleList.start; start != null; start = start.next){
			 // Any enemy counts here, flyers included, though hurtEnemy skips flyers.
			 if(start instanceof BaseEnemy&&start.getDistance(this)<bean.sight[rangeLv]){
				return true;
			 }
		 }
		return false;
	}

	private void hurtEnemy() {
		for (Role start = map.roleList.start; start != null; start = start.next){
			 if(start instanceof BaseEnemy&&start.getDistance(this)<bean.sight[rangeLv]){
				 if(((BaseEnemy) start).bean.walkType==BaseEnemy.WALK_GROUND)
					 ((BaseEnemy) start).hurt(bean.att[attLv],false);
			 }
		 }
		
	}
	

	/**
	 * effectAni is set to null after clearing, and extraMove and drawBody both check for null
	 * first.
	 */
	public void clear() {
		super.clear();
		if (effectAni != null) {
			effectAni.clear();
			effectAni = null;
		}
	}
}
