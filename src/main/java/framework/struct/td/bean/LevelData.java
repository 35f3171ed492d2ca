package framework.struct.td.bean;

import framework.struct.td.Const;

/**
 * 难度和波次表. levels[level][wave] 由下面的样板循环生成, 越往后种类越多, 数量越大.
 */
public class LevelData {

	public static String[] ddStr = {"easy", "normal", "medium", "hard", "hell"};
	/** 难度系数 */
	public static float[] dd = {0.6f, 0.8f, 1.0f, 1.4f, 1.8f};
	/** 关卡系数 [难度][关卡] */
	public static float[][] dijian = new float[5][Const.totalLv];

	public static LevelWave.LvWaveBean[][] levels;

	/** 样板: 数量0, 种类0, 数量1, 种类1, 数量2, 种类2 (种类从1开始; 7, 8 会飞) */
	private static final int[][] list = {
		{8, 1, 0, 1, 0, 1},
		{6, 1, 4, 2, 0, 1},
		{6, 2, 0, 1, 4, 7},
		{6, 4, 6, 1, 0, 1},
		{8, 2, 4, 3, 4, 7},
		{6, 5, 4, 4, 0, 1},
		{8, 4, 6, 7, 2, 8},
		{8, 3, 4, 6, 4, 8},
		{6, 6, 6, 5, 4, 8},
	};

	static {
		for (int d = 0; d < 5; d++) {
			for (int l = 0; l < Const.totalLv; l++) {
				dijian[d][l] = 1f + l * (d + 3) / 60f;
			}
		}
		levels = new LevelWave.LvWaveBean[Level.datas.length][];
		for (int l = 0; l < levels.length; l++) {
			levels[l] = new LevelWave.LvWaveBean[Level.datas[l].waves];
			for (int w = 0; w < levels[l].length; w++) {
				// early waves of early levels use only the first patterns
				int[] a = list[(w + l) % Math.min(list.length, 3 + l / 3 + w / 10)];
				int more = Math.min(w / 20, 20);
				levels[l][w] = new LevelWave.LvWaveBean(a[0] + more, a[1], a[2] + more / 2, a[3], a[4], a[5]);
			}
		}
	}
}
