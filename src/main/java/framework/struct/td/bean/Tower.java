/*
 * Static table of tower types, one TowerBean per id; each per-level stat is a four-element array
 * that BaseTower reads with attLv, speedLv or rangeLv. Upgrade prices are derived from the build
 * price rather than listed.
 */
package framework.struct.td.bean;

/**
 * 炮塔数据. datas[id], id 9 为墙. 每级数组按 attLv/speedLv/rangeLv 0..3 取值.
 */
public class Tower {

	public static class TowerBean {
		public String name;
		public String descript;
		public int buildMoney;
		/** 占地, 2 为 2x2 */
		public int area;
		/** 攻击对象: 1 地面, 2 空中, 3 全部 */
		public int hitType;
		/** 攻击, 间隔(帧), 射程(像素) */
		public int[] att, delay, sight;
		/** 从该级升级攻击/速度/射程的价格 */
		public int[] money0, money1, money2;
		/** 特殊值: 溅射/减速百分比/溅射范围 */
		public int[] specType;

		/**
		 * Takes every stat except prices; the price arrays are computed below.
		 */
		public TowerBean(String name, String descript, int buildMoney, int area, int hitType,
				int[] att, int[] delay, int[] sight, int[] specType) {
			this.name = name;
			this.descript = descript;
			this.buildMoney = buildMoney;
			this.area = area;
			this.hitType = hitType;
			this.att = att;
			this.delay = delay;
			this.sight = sight;
			this.specType = specType;
			// upgrade prices grow with the level: half the build price per step
			money0 = new int[4];
			// Build price 20 gives 10, 20, 30, 40; integer division drops halves, so 45 gives 22,
			// 45, 67, 90.
			for (int i = 0; i < 4; i++) {
				money0[i] = buildMoney * (i + 1) / 2;
			}
			// All three price arrays are the same array object, so a write into one shows in the
			// others.
			money1 = money0;
			money2 = money0;
		}
	}

	/**
	 * Several beans store this same array for unused stats, so a write to it would reach all of
	 * them.
	 */
	private static final int[] NONE = {0, 0, 0, 0};

	/**
	 * Index is the tower id given to BaseTower, which also loads sprite T plus that id. hitType is
	 * a bit mask for inSight: 1 ground, 2 sky, 3 both; the wall's 0 passes no enemy. Ids 7 and 8
	 * take a 2x2 area.
	 */
	public static TowerBean[] datas = new TowerBean[] {
		new TowerBean("vulcan turret", "base turret, fast shots at ground enemies.", 20, 1, 1,
				new int[]{4, 6, 9, 13}, new int[]{8, 7, 6, 5}, new int[]{80, 96, 112, 128}, NONE),
		new TowerBean("sam turret", "missiles for sky and ground enemies.", 30, 1, 3,
				new int[]{6, 9, 13, 18}, new int[]{16, 14, 12, 10}, new int[]{96, 112, 128, 144}, NONE),
		new TowerBean("laser beam", "laser for ground enemies.", 60, 1, 1,
				new int[]{18, 26, 36, 50}, new int[]{30, 26, 22, 18}, new int[]{96, 112, 128, 144}, NONE),
		new TowerBean("sky beam", "laser for fly enemies, splash at high damage level.", 45, 1, 2,
				new int[]{16, 24, 34, 48}, new int[]{28, 24, 20, 16}, new int[]{112, 128, 144, 160}, new int[]{0, 0, 1, 2}),
		new TowerBean("frost turret", "slows down sky and ground enemies.", 40, 1, 3,
				new int[]{2, 3, 4, 6}, new int[]{20, 17, 14, 12}, new int[]{80, 96, 112, 128}, new int[]{30, 40, 50, 60}),
		new TowerBean("cannon turret", "shell goes through every ground enemy on its way.", 100, 1, 1,
				new int[]{30, 45, 65, 90}, new int[]{40, 34, 28, 24}, new int[]{128, 144, 160, 176}, NONE),
		new TowerBean("e.m.f.", "hurts every ground enemy around.", 160, 1, 1,
				new int[]{14, 20, 28, 40}, new int[]{30, 26, 22, 18}, new int[]{72, 80, 88, 96}, NONE),
		new TowerBean("plasma cannon", "fast plasma with splash, sky and ground.", 150, 2, 3,
				new int[]{40, 60, 85, 120}, new int[]{14, 12, 10, 8}, new int[]{112, 128, 144, 160}, new int[]{32, 40, 48, 56}),
		new TowerBean("mac railgun", "penetrating rail, ignores shield.", 200, 2, 1,
				new int[]{120, 170, 240, 330}, new int[]{60, 52, 44, 36}, new int[]{160, 176, 192, 208}, NONE),
		new TowerBean("wall", "blocks the way, you can build a turret on it.", 10, 1, 0,
				NONE, new int[]{10, 10, 10, 10}, NONE, NONE),
	};
}
