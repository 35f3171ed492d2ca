package framework.struct.td.bean;

/**
 * Boss 数据. datas[wave] 只在 boss 波次((wave+1)%10==0)有值, 长度覆盖最长的关卡(500波).
 */
public class Boss {

	public static Enemys.EnemysBean[] datas = new Enemys.EnemysBean[500];

	static {
		for (int w = 9; w < datas.length; w += 10) {
			int n = w / 10;
			// every third boss flies
			datas[w] = new Enemys.EnemysBean("boss", "BS" + n % 5, n % 3 == 2 ? 1 : 0,
					200 + w * 8, w * 2, 1, 30 + w / 2, 5, -1);
		}
	}
}
