/*
 * A laser tower. On a frame when it can attack, has the target in sight and has finished rotating,
 * it fires from a muzzle offset, damages the target, and adds Laser, LaserPower and Explo effects
 * to TDMapMananer's shared lists. If the current attack level has a nonzero specType, it also
 * splashes half damage onto nearby enemies and adds extra sparks. With encourage on, other laser
 * towers in range that can fire but have no target spend their shot to add their power to this
 * beam.
 */
package framework.struct.td.tower;

import framework.Global;
import framework.entity.Entity;
import framework.map.perspective.PMap;
import framework.map.sprite.Role;
import framework.struct.td.EnemyHandler;
import framework.struct.td.TDMapMananer;
import framework.struct.td.TDSimpleGame;
import framework.struct.td.bullet.Explo;
import framework.struct.td.bullet.Laser;
import framework.struct.td.bullet.LaserPower;
import framework.struct.td.enemy.BaseEnemy;
import framework.util.Tool;

public class AirLaserTower extends BaseTower {

	/* int 射击的力量*/
	public int power = 5;
	/* boolean 溅射 */
	public boolean sputter = true;
	/* boolean 激励 */
	public boolean encourage = false;
	
	private int sputterTime = 2;
	
	/**
	 * Enemies closer than this to the main target take splash damage.
	 */
	private int sputterDistance = 100;
	
	public boolean moreSputter = true;
	
	public int moreSputterSum = 4; 
	
	public int inColor = 0xffffff;
	public int outColor = 0xd20501;
	
	private int extraPower=0;
	

	public AirLaserTower(int id, EnemyHandler target, Entity entity, PMap map) {
		super(id, target, entity, map);
		attBFLimit=5;
		towerLen=16;
		outColor=0xFF0000;
	}


	protected boolean extraMove(PMap map) {
		if (canAtt()&&inSight()&&rotate()) {
			if(encourage){
				checkMorePower();
			}
			att();
			// The muzzle is towerLen rotated by angle + 90 degrees, taken from the tower position;
			// at angle 0, extraX is 0 and extraY is 16, so the beam starts 16 pixels up.
			int extraX=(int)(Math.cos(Math.toRadians(angle+90))*towerLen);
			int extraY=(int)(Math.sin(Math.toRadians(angle+90))*towerLen);
			TDMapMananer.laserPower.addElement(new LaserPower(x-extraX,y-extraY,power,inColor,outColor));
			((BaseEnemy)target).hurt(bean.att[attLv],false);
			addLaser(x-extraX,y-extraY,target.x,target.y,power+extraPower,inColor,outColor,true);
			if(bean.specType[attLv]!=0){
				if(sputter)
					checkSputter();
				if(moreSputter)
					addMoreSputter(target.x,target.y,bean.sight[rangeLv]/3);
			}
		}
		return super.extraMove(map);
	}

	public void att() {
		super.att();
		if(Global.enableSound){
		TDSimpleGame.laser1.play();
		}
	}

	
	/**
	 * Adds moreSputterSum lasers from the hit point at a random angle and distance, each one below
	 * the main power and without an explosion.
	 */
	private void addMoreSputter(int x, int y,int distance) {
		int degree;
		int dist;
		int x1,y1;
		for (int i = 0; i < moreSputterSum; i++) {
		    degree=Tool.getRandom(360);
			dist=Tool.getRandom(distance);
			x1=(int)(Math.sin(degree)*dist);
			y1=(int)(Math.cos(degree)*dist);
			addLaser(x,y,x+x1,y+y1,power-1,inColor,outColor,false);
		}
	}


	/**
	 * When includeExplo is set, it also takes an explosion player from exploPool and places it at
	 * the end point.
	 */
	private void addLaser(int x, int y, int tox, int toy,
			int power, int inColor, int outColor,boolean includeExplo) {
		Laser ls=new Laser(x,y,tox,toy,power,inColor,outColor);
		TDMapMananer.lasers.addElement(ls);
		if(includeExplo)
			TDMapMananer.explo.addElement(new Explo(exploPool.getPlayer(),tox,toy));

	}


	private void checkSputter() {
		// Room for specType * 2 enemies, filled in roleList order; e.g. specType 2 splashes at
		// most 4 enemies.
		BaseEnemy[] sputterEnemy = new BaseEnemy[bean.specType[attLv]*2];
		int index = 0;
		for (Role start = map.roleList.start; start != null; start = start.next) {
			if (!start.equals(target) && start instanceof BaseEnemy) {
				if (start.getDistance(target) < sputterDistance) {
					if (index >= sputterEnemy.length)
						break;
					sputterEnemy[index] = (BaseEnemy) start;
					index++;
				}

			}
		}
		for (int i = 0; i < sputterEnemy.length; i++) {
			if(sputterEnemy[i]!=null){
				sputterEnemy[i].hurt(bean.att[attLv]/2,false);
				addLaser(target.x,target.y,sputterEnemy[i].x,sputterEnemy[i].y,power-1,inColor,outColor,true);
					
			}
		}
	}

	private void checkMorePower(){
		// Reset on each shot, so the bonus covers only towers that contribute this time.
		extraPower=0;
		boolean canAtt;
		AirLaserTower lst;
		for (Role start = map.roleList.start; start != null; start = start.next){
			if(start instanceof AirLaserTower&&!start.equals(this)){
				lst=(AirLaserTower)start;
				canAtt=lst.canAtt();
				// A tower adds its power only if it can attack, is within this tower's sight range
				// and has no target of its own; att then uses up its shot, and every other laser
				// tower gets restoreState.
				if (canAtt&&lst.getDistance(this)<bean.sight[rangeLv]&&!lst.inSight()) {
					extraPower+=lst.power;
					lst.att();
					addLaser(x, y, lst.x, lst.y,lst.power, inColor, outColor,false);
				}else{
					lst.restoreState();
				}
			}
		}
	}

}
