/*
 * Builds one LevelBean per level in a static block, giving each chapter of three levels one shared
 * map and one name.
 */
package framework.struct.td.bean;

import framework.struct.td.Const;

/**
 * 关卡数据. 8 章 x 3 关, 每章一张地图; 出生点和终点是格子坐标.
 */
public class Level {

	public static class LevelBean {
		/** 波数, 500 为无尽 */
		public int waves;
		public String descript;
		public String mapName;
		/** 偶数波出生点/终点 0, 奇数波 1 */
		public int bornX0 = 0, bornY0 = 7, bornX1 = 10, bornY1 = 0;
		public int targetX0 = 19, targetY0 = 7, targetX1 = 10, targetY1 = 14;
		/** 飞行: 0 左到右, 1 上到下, 2 按波次交替 */
		public int flyType;

		public LevelBean(int waves, String descript, String mapName, int flyType) {
			this.waves = waves;
			this.descript = descript;
			this.mapName = mapName;
			this.flyType = flyType;
		}
	}

	/**
	 * i / 3 picks the chapter name, so eight names cover three levels each.
	 */
	private static final String[] names = {"outpost", "canyon", "harbor", "desert", "glacier", "ruins", "orbit", "core"};
	/**
	 * Wave counts in level order; datas is sized by Const.totalLv, which must not exceed these 24
	 * entries or the static block overruns.
	 */
	private static final int[] waves = {10, 15, 20, 20, 25, 30, 30, 35, 40, 40, 45, 50,
			50, 55, 60, 60, 70, 80, 80, 90, 100, 100, 200, 500};

	public static LevelBean[] datas = new LevelBean[Const.totalLv];

	static {
		for (int i = 0; i < datas.length; i++) {
			// For i = 22 this gives "mission 8-2|core|random walls", map "map7" and flyType 1;
			// only levels 21 to 23 get the random walls note.
			datas[i] = new LevelBean(waves[i], "mission " + (i / 3 + 1) + "-" + (i % 3 + 1) + "|" + names[i / 3]
					+ (i > 20 ? "|random walls" : ""), "map" + (i / 3), i % 3);
		}
	}
}
