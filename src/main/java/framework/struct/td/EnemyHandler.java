/*
 * Spawns and tracks one level's tower-defense enemy waves on the map held by mm. The constructor
 * reads the spawn interval bounds, fills the next-wave preview with getSum and builds the current
 * wave with request. logic runs once per frame. After a start delay it spawns one enemy every
 * freshLimit frames, removes dead enemies and enemies that reached their goal, and then either
 * finishes the level or moves to the next wave. Even waves use spawn and target point 0 and odd
 * waves use point 1; testPath and requestNewPath re-check or re-route live ground enemies with the
 * same rule.
 */
package framework.struct.td;

import framework.Global;
import framework.Sys;
import framework.animation.normal.PlayerrPool;
import framework.map.perspective.PMap;
import framework.map.sprite.Role;
import framework.storage.DataBase;
import framework.struct.td.bean.Boss;
import framework.struct.td.bean.Enemys;
import framework.struct.td.bean.Level;
import framework.struct.td.bean.LevelData;
import framework.struct.td.bean.LevelWave;
import framework.struct.td.bullet.Explo;
import framework.struct.td.enemy.BaseEnemy;
import framework.struct.td.enemy.TestPathEnemy;
import framework.util.Tool;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class EnemyHandler {
	/** 所在地图 */
	public TDMapMananer mm;
	/** 当前敌人类型 */
	public int[] ids;
	/** 刷新敌人步骤 */
	private int freshStep, freshLimit = 50;
	/** 敌人个数，存活个数 */
	public int total, alive;
	/** 敌人当前刷到第几个敌人 */
	private int enemyIndex;
	/** 是否是boss */
	private boolean isBoss;
	/** 下一波敌人个数，是否地面，是否飞翔 */
	public int nextSum;
	/**
	 * Written by getSum to describe the upcoming wave: whether any ground enemies or any flying
	 * enemies are in it.
	 */
	public boolean nextTypeWalk, nextTypeFly;
	/** 关卡，波次，开始计数 */
	private int wave, level, start;
	private Level.LevelBean bean;
	/** 计数 */
	private int counter, counterLimit = 200;
	private int startDelay = 300;
	/** 共用敌人死亡动画 */
	public static PlayerrPool dieExploPool;
	/** 刷怪间隔时间 */
	private int totalInterval, maxInterval, minInterval;

	// UI传递参数 VERY DIRTY
	public static int reportMoney, reportWave;

	/**
	 * getSum runs before request so the preview values for wave 0 exist before any spawning.
	 */
	public EnemyHandler(TDMapMananer game, int level) {
		this.totalInterval = Sys.getIntProperty("Interval");
		this.maxInterval = Sys.getIntProperty("MaxInterval");
		this.minInterval = Sys.getIntProperty("MinInterval");

		this.mm = game;
		this.level = level;
		this.wave = 0;
		this.start = 0;
		getSum(level, wave);

		request(level, wave);
		init();
	}

	/**
	 * Builds ids, total and alive for the wave. Every tenth wave is a boss wave: wave 9 gives
	 * (9+1)%10 == 0, so it is a boss wave, while waves 0 to 8 are normal.
	 */
	public void request(int level, int wave) {
		this.mm.checkWaveAward(wave);
		this.wave = wave;
		this.bean = Level.datas[level];
		this.enemyIndex = 0;
		int sum = 0;
		if ((wave + 1) % 10 != 0) {// 如果不是boss就按照波次配置来生成敌人
			this.isBoss = false;
			LevelWave.LvWaveBean[] waveBean = LevelData.levels[level];
			// The three configured groups are laid out one after another. For example, counts 3, 2
			// and 0 with types t0 and t1 give ids = [t0-1, t0-1, t0-1, t1-1, t1-1].
			sum = (waveBean[wave].数量0 + waveBean[wave].数量1 + waveBean[wave].数量2);
			this.ids = new int[sum];
			int i = 0;
			{
				for (; i < waveBean[wave].数量0; i++) {
					this.ids[i] = waveBean[wave].敌人种类0 - 1;
				}
				for (; i < waveBean[wave].数量0 + waveBean[wave].数量1; i++) {
					this.ids[i] = waveBean[wave].敌人种类1 - 1;
				}
				for (; i < sum; i++) {
					this.ids[i] = waveBean[wave].敌人种类2 - 1;
				}
			}
		} else {// 如果是boss, 按照关卡对应的boss ids来生成
			this.isBoss = true;
			sum = 1;
			this.ids = new int[sum];
			// The boss id is the wave index, which matches the Boss.datas[wave] lookup in getSum.
			this.ids[0] = wave;
		}
		this.total = this.alive = sum;

		// The total interval is spread over the wave and clamped. Example: Interval 600 with 5
		// enemies gives 120 frames, and this is raised to MinInterval or lowered to MaxInterval if
		// it falls outside that range. sum must be positive because it is the divisor.
		freshLimit = totalInterval / sum;
		if (freshLimit < minInterval) {// 时间间隔，最小值和最大值
			freshLimit = minInterval;
		} else if (freshLimit > maxInterval) {
			freshLimit = maxInterval;
		}
	}

	/**
	 * The death-explosion pool is static and shared by all enemies; clear releases it.
	 */
	public void init() {
		dieExploPool = new PlayerrPool(4, "/rpg/sprite/EXP06");
	}

	public void clear() {
		dieExploPool.clear();
		dieExploPool = null;
	}

	/** 逻辑 */
	public void logic() {
		if (start < startDelay) {
			start++;
		} else {
			if (enemyIndex < total) {// 每隔freshLimit帧添加一个
				// Spawns happen when the counter wraps to zero. With freshLimit 120, frames 1 to
				// 119 do nothing and the 120th frame spawns.
				freshStep++;
				freshStep %= freshLimit;
				if (freshStep == 0) {
					// start is still equal to startDelay here, so this sound plays on the first
					// spawn of every wave.
					if (enemyIndex == 0 && start == startDelay) {
						if (Global.enableSound) {
							TDSimpleGame.start.play();
						}
					}
					int bornX;
					// Wave parity chooses the route: even waves use bornX0/bornY0 toward
					// targetX0/targetY0, and odd waves use the set ending in 1.
					if (wave % 2 == 0) {
						bornX = bean.bornX0;
					} else {
						bornX = bean.bornX1;
					}
					int bornY;
					if (wave % 2 == 0) {
						bornY = bean.bornY0;
					} else {
						bornY = bean.bornY1;
					}
					int targetX;
					if (wave % 2 == 0) {
						targetX = bean.targetX0;
					} else {
						targetX = bean.targetX1;
					}
					int targetY;
					if (wave % 2 == 0) {
						targetY = bean.targetY0;
					} else {
						targetY = bean.targetY1;
					}
					BaseEnemy newEnemy = new BaseEnemy(isBoss, ids[enemyIndex], mm.entity, mm.map);
					newEnemy.wave = wave;
					// Map data is in tiles, so it is scaled by tileWH to get pixel positions.
					newEnemy.setLocation(PMap.tileWH * bornX, PMap.tileWH * bornY);
					newEnemy.setMoveStyle(0);
					// Ground enemies pathfind to the target. Flying enemies ignore the target and
					// cross the map in a straight line chosen by flyType.
					if (newEnemy.bean.walkType == BaseEnemy.WALK_GROUND) {
						newEnemy.walkTo(PMap.tileWH * targetX, PMap.tileWH * targetY);
					} else if (newEnemy.bean.walkType == BaseEnemy.WALK_SKY) {
						int w = mm.map.mapRealWidth / 2;
						int h = mm.map.mapRealHeight / 2;
						// flyType 0 enters at the left edge at y = h/2 + loc and flies straight to
						// the right edge. flyType 1 does the same vertically. flyType 2 uses
						// vertical on even waves and horizontal on odd waves.
						if (bean.flyType == 0) {
							int loc = Tool.getRandom(h);
							newEnemy.setLocation(0, h + loc - h / 2);
							newEnemy.setFlyTarget(w * 2, h + loc - h / 2);
						} else if (bean.flyType == 1) {
							int loc = Tool.getRandom(w);
							newEnemy.setLocation(w + loc - w / 2, 0);
							newEnemy.setFlyTarget(w + loc - w / 2, h * 2);
						} else if (bean.flyType == 2) {
							if (wave % 2 == 0) {
								int loc = Tool.getRandom(w);
								newEnemy.setLocation(w + loc - w / 2, 0);
								newEnemy.setFlyTarget(w + loc - w / 2, h * 2);
							} else {
								int loc = Tool.getRandom(h);
								newEnemy.setLocation(0, h + loc - h / 2);
								newEnemy.setFlyTarget(w * 2, h + loc - h / 2);
							}
						}
					}
					mm.map.addRole(newEnemy);
					enemyIndex++;
				}
			}

			// Dead enemies are collected here and removed after the scan. An enemy that reaches
			// its goal is taken out of the list right away.
			Vector toRemove = new Vector();
			for (Role role = mm.map.roleList.start; role != null; role = role.next) {
				if (role instanceof BaseEnemy) {
					BaseEnemy enemy = (BaseEnemy) role;
					if (enemy.hp <= 0) {
						toRemove.addElement(role);
						try {
							// Any exception from the pool or the explosion list is ignored, so one
							// failed effect does not stop the scan.
							TDMapMananer.explo.addElement(new Explo(dieExploPool.getPlayer(), role.x, role.y));
						} catch (Exception ex) {

						}
						// 增殖
						if (enemy.bean.special == -1) {
							continue;
						}
						{
							BaseEnemy newEnemy = new BaseEnemy(false, enemy.bean.special, mm.entity, mm.map);
							newEnemy.wave = enemy.wave;
							int targetX;
							if (newEnemy.wave % 2 == 0) {
								targetX = bean.targetX0;
							} else {
								targetX = bean.targetX1;
							}
							int targetY;
							if (newEnemy.wave % 2 == 0) {
								targetY = bean.targetY0;
							} else {
								targetY = bean.targetY1;
							}
							newEnemy.setLocation(enemy.x, enemy.y);
							newEnemy.setMoveStyle(0);
							if (newEnemy.bean.walkType == BaseEnemy.WALK_GROUND) {
								newEnemy.walkTo(PMap.tileWH * targetX, PMap.tileWH * targetY);
							} else if (newEnemy.bean.walkType == BaseEnemy.WALK_SKY) {
								newEnemy.setFlyTarget(PMap.tileWH * targetX, PMap.tileWH * targetY);
							}
							newEnemy.addBuffSpeed(1.0F, 64);
							mm.map.addRole(newEnemy);
							alive++;
						}
					} else {
						// A live enemy that is standing with no path left is treated as arrived.
						// It is removed and the player loses bean.life.
						if (enemy.isStand()) {
							if (!enemy.inPath()) {
								// 怪兽走到终点 闪现
								enemy.setVisible(false);
								mm.map.roleList.remove(enemy);
								alive--;
								mm.subLife(enemy.bean.life);
								if (Global.enableSound) {
									TDSimpleGame.start.play();
								}
							}
						}
					}
				}
			}
			// 删除死亡怪兽
			if (toRemove.size() > 0) {
				// One explosion sound plays per frame, no matter how many enemies died in it.
				if (Global.enableSound) {
					if (Tool.getRandomBoolean()) {
						TDSimpleGame.explo0.play();
					} else {
						TDSimpleGame.explo1.play();
					}
				}
			}
			for (int i = 0; i < toRemove.size(); i++) {
				BaseEnemy enemy = (BaseEnemy) toRemove.elementAt(i);
				enemy.setVisible(false);
				mm.map.roleList.remove(enemy);
				if (enemy.hp <= 0) {
					// Each dead enemy adds one kill, its bean.money and its getScore() value.
					mm.kill++;
					mm.addMoney(enemy.bean.money);
					mm.score += enemy.getScore();
				}
				alive--;
			}

			// The wave counts as cleared only while the player still has life.
			if (alive == 0 && mm.life > 0) {// 盘敌人死完 进入下一波
				// On the last wave, the next level is unlocked and saved, then leftover money and
				// life are added to the score. For example, 250 money and 3 life add 250 + 300 =
				// 550. The game then switches to the finish screen.
				if (wave >= Level.datas[level].waves - 1) {
					if (level < TDMapMananer.levelOpen.length - 1) {
						if ((!TDMapMananer.levelOpen[level + 1] && level + 1 == Const.lvOpenTower7) || (!TDMapMananer.levelOpen[level + 1])) {

						}
						// 保存状态
						TDMapMananer.levelOpen[level + 1] = true;
						TDMapMananer.saveUserRMS();
					}
					this.mm.score += mm.money;
					this.mm.score += mm.life * 100;
					this.mm.game.setCurrSys(this.mm.game.cover, -1, true, true, true);
					((TDCover) this.mm.game.cover).setState(TDCover.SCREEN_GAMEFINISH);
				} else {
					// On the first frame of the pause, the next wave is previewed and the map
					// enters PRE_WAVE. After counterLimit frames, counter resets and request
					// builds the next wave.
					if (counter < counterLimit) {// 拖延一会再进入下一波
						if (counter == 0) {
							getSum(level, wave + 1);
							this.mm.setState(TDMapMananer.PRE_WAVE);
							if (Global.enableSound) {
								TDSimpleGame.preparestart.play();
							}
						}
						counter++;
					} else {
						counter = 0;
						wave++;
						request(level, wave);
					}
				}
			}
		}
	}

	/**
	 * 获取下一轮敌人信息
	 */
	public void getSum(int level, int wave) {// 逻辑
		reportWave = wave;
		int sum = 0;
		if ((wave + 1) % 10 == 0) {
			sum = 1;
			this.nextTypeWalk = (Boss.datas[wave].walkType == BaseEnemy.WALK_GROUND);
			this.nextTypeFly = !nextTypeWalk;
			reportMoney = Boss.datas[wave].money;
		} else {
			this.nextTypeWalk = false;
			this.nextTypeFly = false;
			LevelWave.LvWaveBean[] waveBean = LevelData.levels[level];
			sum = (waveBean[wave].数量0 + waveBean[wave].数量1 + waveBean[wave].数量2);
			if (waveBean[wave].数量0 != 0) {
				if (Enemys.datas[(waveBean[wave].敌人种类0 - 1)].walkType == BaseEnemy.WALK_GROUND) {
					this.nextTypeWalk = true;
				} else {
					this.nextTypeFly = true;
				}
			}
			if (waveBean[wave].数量1 != 0) {
				if (Enemys.datas[(waveBean[wave].敌人种类1 - 1)].walkType == BaseEnemy.WALK_GROUND) {
					this.nextTypeWalk = true;
				} else {
					this.nextTypeFly = true;
				}
			}
			if (waveBean[wave].数量2 != 0) {
				if (Enemys.datas[(waveBean[wave].敌人种类2 - 1)].walkType == BaseEnemy.WALK_GROUND) {
					this.nextTypeWalk = true;
				} else {
					this.nextTypeFly = true;
				}
			}
			reportMoney = 0;
			reportMoney += waveBean[wave].数量0 * Enemys.datas[(waveBean[wave].敌人种类0 - 1)].money;
			reportMoney += waveBean[wave].数量1 * Enemys.datas[(waveBean[wave].敌人种类1 - 1)].money;
			reportMoney += waveBean[wave].数量2 * Enemys.datas[(waveBean[wave].敌人种类2 - 1)].money;
		}
		this.nextSum = sum;
	}

	/** 测试所有地面敌人和两个出生点，如果都能通到目的地，就返回true */
	public boolean testPath() {// 逻辑
		// Returns false at the first live ground enemy that cannot reach its parity target.
		for (Role role = mm.map.roleList.start; role != null; role = role.next) {
			if (role instanceof BaseEnemy) {
				BaseEnemy enemy = (BaseEnemy) role;
				if (enemy.hp > 0 && enemy.bean.walkType == BaseEnemy.WALK_GROUND) {
					int targetX;
					if (enemy.wave % 2 == 0) {
						targetX = bean.targetX0;
					} else {
						targetX = bean.targetX1;
					}
					int targetY;
					if (enemy.wave % 2 == 0) {
						targetY = bean.targetY0;
					} else {
						targetY = bean.targetY1;
					}
					if (!enemy.canWalkTo(PMap.tileWH * targetX, PMap.tileWH * targetY)) {
						if (Sys.ENABLE_LOG) {
							System.out.println("cant go to " + targetX + " " + targetY);
						}
						return false;
					}
				}
			}
		}
		// Probe roles then pathfind from both spawn points; a non-null path means a route exists.
		// The second probe only runs if the first one succeeds.
		Role tst = new TestPathEnemy();
		tst.entity = mm.entity;
		tst.setLocation(bean.bornX0 * PMap.tileWH, bean.bornY0 * PMap.tileWH);
		tst.walkTo(bean.targetX0 * PMap.tileWH, bean.targetY0 * PMap.tileWH);
		boolean result = (tst.path != null);
		if (result) {
			Role tst1 = new TestPathEnemy();
			tst1.entity = mm.entity;
			tst1.setLocation(bean.bornX1 * PMap.tileWH, bean.bornY1 * PMap.tileWH);
			tst1.walkTo(bean.targetX1 * PMap.tileWH, bean.targetY1 * PMap.tileWH);
			result &= (tst1.path != null);
		}
		return result;
	}

	/***
	 * 根据新的地图结构重新规划路线
	 */
	public void requestNewPath() {// 逻辑
		// Re-routes only live ground enemies; flying enemies keep their straight-line targets.
		for (Role role = mm.map.roleList.start; role != null; role = role.next) {
			if (role instanceof BaseEnemy) {
				BaseEnemy enemy = (BaseEnemy) role;
				if (enemy.hp > 0 && enemy.bean.walkType == BaseEnemy.WALK_GROUND) {
					int targetX;
					if (enemy.wave % 2 == 0) {
						targetX = bean.targetX0;
					} else {
						targetX = bean.targetX1;
					}
					int targetY;
					if (enemy.wave % 2 == 0) {
						targetY = bean.targetY0;
					} else {
						targetY = bean.targetY1;
					}
					enemy.walkTo(PMap.tileWH * targetX, PMap.tileWH * targetY);
				}
			}
		}
	}

	/**
	 * Writes eight shorts, and load must read them back in this same order.
	 */
	public void save(DataBase dataBase) {
		dataBase.putShort(level);
		dataBase.putShort(wave);
		dataBase.putShort(enemyIndex);
		dataBase.putShort(total);
		dataBase.putShort(alive);
		dataBase.putShort(freshStep);
		dataBase.putShort(counter);
		dataBase.putShort(start);
	}

	public void load(DataInputStream din) throws IOException {
		level = din.readShort();
		wave = din.readShort();
		// request rebuilds ids, bean and freshLimit for the saved wave. The saved counters read
		// next then overwrite the total, alive and enemyIndex values it set.
		request(level, wave);
		enemyIndex = din.readShort();
		total = din.readShort();
		alive = din.readShort();
		freshStep = din.readShort();
		counter = din.readShort();
		start = din.readShort();
		bean = Level.datas[level];
		getSum(level, wave);
	}
}
