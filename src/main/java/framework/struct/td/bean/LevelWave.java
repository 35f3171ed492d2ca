/*
 * Holds one wave as three count and kind pairs, filled by LevelData from its pattern rows in the
 * same order.
 */
package framework.struct.td.bean;

/**
 * 波次数据. 三组(数量, 敌人种类), 种类从1开始.
 */
public class LevelWave {

	public static class LvWaveBean {
		public int 数量0;
		public int 敌人种类0;
		public int 数量1;
		public int 敌人种类1;
		public int 数量2;
		public int 敌人种类2;

		public LvWaveBean(int n0, int t0, int n1, int t1, int n2, int t2) {
			数量0 = n0;
			敌人种类0 = t0;
			数量1 = n1;
			敌人种类1 = t1;
			数量2 = n2;
			敌人种类2 = t2;
		}
	}
}
