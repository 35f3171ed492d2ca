/*
 * An enemy sprite on the tower-defence map. init takes its stats from the Boss or Enemys table by
 * id, scales hp and shield by the level's difficulty factors, and loads its animations. Each
 * frame, extraMove flies sky enemies straight toward targetX/targetY; for ground enemies, whose
 * path comes from entity.request, it only trims pending moves by the slow buff. hurt sends
 * non-physical damage through the shield first, and drawBody paints the body, the shield and the
 * bars. save and load write and read the same fields in the same order, and load calls init, so
 * the tables and map manager must already be set up.
 */
package framework.struct.td.enemy;

import framework.Global;
import framework.animation.normal.Playerr;
import framework.entity.Entity;
import framework.map.perspective.PMap;
import framework.map.sprite.Role;
import framework.storage.DataBase;
import framework.struct.td.TDMapMananer;
import framework.struct.td.bean.Boss;
import framework.struct.td.bean.Enemys;
import framework.struct.td.bean.LevelData;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * 敌方基本类
 */
public class BaseEnemy extends Role {
	/**
	 *	int 怪物的种类ID
	 */
	public int enemyId;
	/**
	 *	Enemys.EnemysBean 怪物的属性值
	 */
	public Enemys.EnemysBean bean;
	/**
	 *	int 怪物所属的波次
	 */
	public int wave;
	/**
	 *	Playerr 画面效果
	 */
	public Playerr weiji;
	/**
	 *	Playerr 画面效果
	 */
	public Playerr shieldAni;
	/**
	 * Shared by all enemies: drawBody paints frame 0 whole, then frames 1 and 2 clipped to the hp
	 * and shield widths.
	 */
	public static Playerr hpAni = new Playerr("/rpg/sprite/HP");

	/**
	 * Chooses Boss.datas over Enemys.datas in init and is the first value saved.
	 */
	private boolean isBoss;
	/**
	 *	int 移动的距离
	 */
	public int moveDistance;
	/**
	 *	int 移动的步数
	 */
	private int moveStep;

	/**
	 *	int 减小的速度
	 */
	public int delaySpeed;

	/**
	 *	float 移动的两边的距离
	 */
	float movedX, movedY;
	/**
	 *	float 累积的减速量
	 */
	float buffedSpeed;
	/**
	 *	float 减速效果的比例
	 */
	public float speedBuffEffect;
	/**
	 *	int 减速效果的剩余时间
	 */
	public int buffRemain;
	/**
	 *	int int 移动的地点
	 */
	public int targetX, targetY;
	/**
	 *	int HP
	 */
	public int hp;
	/**
	 * Counts down once per drawBody call, and the shield bar is hidden while it is odd; set to 6
	 * by hurt, it shows and hides the bar over the next six paints.
	 */
	private int flashHp;
	/**
	 *	int 最大的HP数.
	 */
	public int maxHp;
	/**
	 *	int 护盾
	 */
	public int shield;
	/**
	 *	int 最大护盾
	 */
	public int maxShield;

	/**
	 * Leaves bean unset, so load (which calls init) must run before the enemy moves or draws.
	 */
	public BaseEnemy(Entity e, PMap map) {
		entity = e;
		this.map = map;
		depth = 10000;
		id = -1;
	}

	/**
	 * isBoss and enemyId must be assigned before init, which reads them to pick the stats row.
	 */
	public BaseEnemy(boolean ifBoss, int enemyID, Entity e, PMap map) {
		isBoss = ifBoss;
		entity = e;
		this.map = map;
		id = -1;
		setBaseLoc(x, y);
		enemyId = enemyID;
		init();
	}

	public void init() {
		depth = 10000;
		if (isBoss)
			bean = Boss.datas[enemyId];
		else
			bean = Enemys.datas[enemyId];

		// Only the third character of the animation name, read as a digit, decides whether the A03
		// overlay is added.
		int aniId = bean.anim.charAt(2) - '0';
		if (aniId == 0 || aniId == 1 || aniId == 2 || aniId == 4 || aniId == 5)
			weiji = new Playerr(weiji, "/rpg/sprite/A03");

		if (bean.walkType == WALK_SKY) {
			// Sky enemies start at 500, which makes the 500 - moveDistance term of getScore begin
			// at zero.
			moveDistance = 500;
		}
		// Factor = dd[difficulty] * dijian[difficulty][level]; e.g. base hp 100 with factor 1.5
		// gives 150, with any fraction cut off by the int cast.
		float ddf = LevelData.dd[((TDMapMananer) map.mm).dd] * LevelData.dijian[((TDMapMananer) map.mm).dd][((TDMapMananer) map.mm).level];
		hp = maxHp = (int) (this.bean.hp * ddf);
		shield = maxShield = (int) (this.bean.shield * ddf);
		setSpeed(this.bean.speed);
		this.name = bean.name;
		this.anim = new Playerr(anim, "/rpg/sprite/" + bean.anim);

		if (shield > 0)
			this.shieldAni = new Playerr(shieldAni, "/rpg/sprite/SHIELD");
		anim.setAction(0, -1);
		setRect();
	}

	public void clear() {
		super.clear();
		if (shieldAni != null) {
			shieldAni.clear();
			shieldAni = null;
		}
		if (weiji != null) {
			weiji.clear();
			weiji = null;
		}
	}

	public void walkTo(int x, int y) {
		entity.request(this, x, y);
		pIndex = 1;

	}

	/**
	 * flashHp is counted down here, so the blink is measured in paint calls.
	 */
	public void drawBody(Graphics g, int offx, int offy) {
		if (flashHp > 0)
			flashHp--;
		if (weiji != null) {
			// The overlay plays the body's current action id, so both face the same way.
			weiji.playAction(anim.currActionId, -1);
			weiji.paint(g, x - offx, y - offy);
		}
		anim.playAction();
		anim.paint(g, x - offx, y - offy);
		if (shield > 0) {

			shieldAni.playAction();
			// After the one-shot hit action set by hurt finishes, the loop returns to action 0.
			if (shieldAni.isEnd()) {
				shieldAni.setAction(0, -1);
			}
			shieldAni.paint(g, x - offx, y - offy);
		}
		hpAni.getFrame(0).paintFrame(g, x - offx, y - offy - 30);
		// Bar width is hp * 25 / maxHp pixels; e.g. hp 30 of 120 clips to 6 of 25 pixels.
		g.setClip(x - offx - 13, y - offy - 30 - 3, hp * 25 / maxHp, 6);
		hpAni.getFrame(1).paintFrame(g, x - offx, y - offy - 30);
		// Restores the full-screen clip so later drawing is not cut to the bar.
		g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
		if (shield > 0&&flashHp%2==0) {

			g.setClip(x - offx - 13, y - offy - 30 - 3, shield * 25 /maxShield, 6);
			hpAni.getFrame(2).paintFrame(g, x - offx, y - offy - 30);
			g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
		}
	}

	public static final int WALK_GROUND = 0, WALK_SKY = 1;

	/**
	 * Ground walkers ignore directions 0 and 1 entirely; every other case updates both the
	 * animation and the inherited direction.
	 */
	public void setDirect(int dir) {
		if (bean.walkType != WALK_GROUND || (dir != 1 && dir != 0)) {
			if (anim != null)
				anim.currActionId = dir;
			super.setDirect(dir);
		}
	}

	protected void playAniState(PMap map) {

	}

	@Override
	protected boolean extraMove(PMap map) {
		// Cleared first so getSpeed returns the unslowed speed for this frame's calculations.
		delaySpeed = 0;
		moveStep++;
		if (buffRemain > 0) {
			buffRemain--;
			if (buffRemain == 0) {
				speedBuffEffect = 0;
			}
		}
		float orgSpeed = getSpeed();
		// Each frame adds effect * speed of slowdown; e.g. speed 2 and effect 0.25 add 0.5, so
		// after two frames a whole unit is removed from the ground move.
		buffedSpeed += speedBuffEffect * orgSpeed;
		boolean movedItself;
		if (bean.walkType == WALK_SKY) {
			// Flyers apply the slow directly: speed * (1 - effect).
			orgSpeed = orgSpeed - speedBuffEffect * orgSpeed;
			float[] speed = calcSpeed(x, y, targetX, targetY, orgSpeed);
			// Fractional offsets build up from baseX/baseY, so sub-pixel speeds are not lost to
			// int truncation.
			movedX += speed[0];
			movedY += speed[1];
			x = baseX + (int) movedX;
			y = baseY + (int) movedY;
			// Within one speed step of the target on both axes, moveX is cleared; setFlyTarget had
			// set it to 1.
			if (Math.abs(x - targetX) < this.speed && Math.abs(y - targetY) < this.speed) {
				moveX = 0;
			}
			moveDistance += orgSpeed;
			movedItself = true;

		} else {
			moveDistance += orgSpeed;
			// Whole units of built-up slowdown shrink the pending moveX/moveY toward zero and come
			// off buffedSpeed and moveDistance once per moving axis; delaySpeed stays set, so
			// getSpeed reports the lower speed until the next frame.
			if (buffedSpeed >= 1) {
				delaySpeed = (int) buffedSpeed;
				if (moveY < 0) {
					moveY += delaySpeed;
					buffedSpeed -= delaySpeed;
					moveDistance -= delaySpeed;
				} else if (moveY > 0) {
					moveY -= delaySpeed;
					buffedSpeed -= delaySpeed;
					moveDistance -= delaySpeed;
				}
				if (moveX < 0) {
					moveX += delaySpeed;
					buffedSpeed -= delaySpeed;
					moveDistance -= delaySpeed;
				} else if (moveX > 0) {
					moveX -= delaySpeed;
					buffedSpeed -= delaySpeed;
					moveDistance -= delaySpeed;
				}
			}
			// false leaves the ground step to the inherited movement.
			movedItself = false;
		}
		return movedItself;
	}

	public int getSpeed() {
		return super.getSpeed() - delaySpeed;
	}

	/**
	 * Splits the speed by Manhattan distance, so |vx| + |vy| = linerSpeed; e.g. from (0,0) to
	 * (30,10) at speed 4: tdis 40, vx 3, vy 1.
	 */
	public float[] calcSpeed(float x, float y, float tox, float toy, float linerSpeed) {
		float[] speed = new float[2];
		float xdis = tox - x;
		float ydis = toy - y;
		float tdis = Math.abs(xdis) + Math.abs(ydis);
		speed[0] = xdis / tdis * linerSpeed;
		speed[1] = ydis / tdis * linerSpeed;
		return speed;
	}

	/**
	 * Counts the buff timer down but returns the table speed, which the buff does not affect.
	 */
	public float getBuffedSpeed() {
		if (buffRemain > 0)
			buffRemain--;
		return this.bean.speed;
	}

	/**
	 * Keeps the strongest slow but resets the timer to the latest call; e.g. 0.5 then 0.3 with
	 * time 10 leaves 0.5 for 10 frames.
	 */
	public void addBuffSpeed(float effect, int remainTime) {
		if (speedBuffEffect < effect)
			speedBuffEffect = effect;
		buffRemain = remainTime;
	}

	public void hurt(int power, boolean phyHurt) {
		// Non-physical hits cost the shield half their power, and any overflow goes to hp doubled;
		// e.g. shield 10 and power 30 leave shield at -5 and take 10 from hp.
		if (!phyHurt && shield > 0) {
			shield -= power / 2;
			if (shield < 0) {
				hp += shield * 2;
			} else
				if (shieldAni != null) {
					shieldAni.setAction(1, 1);
				}
		} else {
			hp -= power;
		}
		// Physical hits bypass the shield but make its bar blink through flashHp.
		if(phyHurt&&shield>0){
		flashHp=6;
		}
	}

	public void setFlyTarget(int tx, int ty) {
		targetX = tx;
		targetY = ty;
		moveX = 1;

		// The longer axis picks the action: 1 when the target is above, 0 below, 2 left, 3 right;
		// ties count as horizontal.
		if (Math.abs(targetY - y) > Math.abs(targetX - x)) {
			if (targetY < y)
				anim.setAction(1);
			else
				anim.setAction(0);
		}
		else {
			if (targetX < x)
				anim.setAction(2);
			else
				anim.setAction(3);
		}
	}

	public boolean inScreen(int viewX, int viewY, int scrWidth, int scrHeight) {
		// Treats x as the horizontal centre and y as the bottom edge of a box width by height.
		return x + (width >> 1) >= viewX && x - (width >> 1) <= viewX + scrWidth && y >= viewY && y - height <= viewY + scrHeight;
	}

	/**
	 * Writes in exactly the order load reads; most values go in as shorts, and only ground enemies
	 * write their path.
	 */
	public void save(DataBase dataBase) {
		dataBase.putBool(isBoss);
		dataBase.putShort(enemyId);
		dataBase.putShort(x);
		dataBase.putShort(y);
		dataBase.putShort(targetX);
		dataBase.putShort(targetY);
		dataBase.putShort(shield);
		dataBase.putShort(hp);
		dataBase.putShort(moveX);
		dataBase.putShort(moveY);
		dataBase.putShort(moveDistance);
		dataBase.putShort(moveStep);
		dataBase.putFloat(movedX);
		dataBase.putFloat(movedY);
		dataBase.putFloat(buffedSpeed);
		dataBase.putFloat(speedBuffEffect);
		dataBase.putShort(buffRemain);
		dataBase.putShort(wave);
		if (bean.walkType == WALK_GROUND) {
			dataBase.putShort(pIndex);
			dataBase.putShort(path.length);
			for (int i = 0; i < path.length; i++) {
				dataBase.putInt(path[i]);
			}
		}
	}

	public void load(DataInputStream din) throws IOException {
		isBoss = din.readBoolean();
		enemyId = din.readShort();
		// Runs init before the other fields are read, so bean, animations and maxHp exist; the
		// saved hp and shield then overwrite the fresh ones.
		init();
		x = din.readShort();
		y = din.readShort();
		targetX = din.readShort();
		targetY = din.readShort();
		shield = din.readShort();
		hp = din.readShort();
		moveX = din.readShort();
		moveY = din.readShort();
		moveDistance = din.readShort();
		moveStep = din.readShort();
		movedX = din.readFloat();
		movedY = din.readFloat();
		buffedSpeed = din.readFloat();
		speedBuffEffect = din.readFloat();
		buffRemain = din.readShort();
		wave = din.readShort();
		// The base is rebuilt as position minus the built-up offsets, so x = baseX + movedX still
		// holds for flyers.
		setBaseLoc(x - (int) movedX, y - (int) movedY);
		setMoveStyle(0);
		if (bean.walkType == WALK_GROUND) {
			pIndex = din.readShort();
			path = new int[din.readShort()];
			for (int i = 0; i < path.length; i++) {
				path[i] = din.readInt();
			}
		}
	}

	public int getScore() {
		// (difficulty + 1) * (hp + 2 * shield + 500 - moveDistance), doubled for flyers; e.g.
		// difficulty 1, hp 100, no shield and moveDistance 200 give 2 * 400 = 800.
		return (((TDMapMananer) map.mm).dd + 1) * (bean.hp + bean.shield * 2 + (500 - moveDistance)) * (bean.walkType == WALK_SKY ? 2 : 1);
	}
}
