/*
 * Lists the stats of each ordinary enemy type, one EnemysBean per array slot; Boss builds its
 * per-wave entries with the same bean.
 */
package framework.struct.td.bean;

/**
 * 敌人数据. datas[type], anim 为 /rpg/sprite/ 下的动画名.
 */
public class Enemys {

	public static class EnemysBean {
		public String name;
		public String anim;
		/** 0 地面, 1 空中 */
		public int walkType;
		public int hp;
		public int shield;
		public int speed;
		/** 奖励的钱 */
		public int money;
		/** 到达终点扣除的生命 */
		public int life;
		/** 死亡时生成的敌人种类(从0开始), -1 为无 */
		public int special;

		/**
		 * Arguments follow the field order, from name through special.
		 */
		public EnemysBean(String name, String anim, int walkType, int hp, int shield, int speed,
				int money, int life, int special) {
			this.name = name;
			this.anim = anim;
			this.walkType = walkType;
			this.hp = hp;
			this.shield = shield;
			this.speed = speed;
			this.money = money;
			this.life = life;
			this.special = special;
		}
	}

	/**
	 * Slot position is the type id: special values 0, 1 and 6 point at the scout, trooper and
	 * drone slots, so mother, tank and bomber spawn kinds that exist in this table; slots 6 and 7
	 * are the only flying ones.
	 */
	public static EnemysBean[] datas = new EnemysBean[] {
		new EnemysBean("scout", "EN0", 0, 30, 0, 2, 3, 1, -1),
		new EnemysBean("trooper", "EN1", 0, 60, 0, 1, 4, 1, -1),
		new EnemysBean("runner", "EN2", 0, 40, 0, 4, 5, 1, -1),
		new EnemysBean("mother", "EN3", 0, 90, 0, 1, 6, 1, 0),
		new EnemysBean("guard", "EN4", 0, 80, 60, 1, 8, 2, -1),
		new EnemysBean("tank", "EN5", 0, 200, 40, 1, 12, 2, 1),
		new EnemysBean("drone", "EN6", 1, 40, 0, 2, 5, 1, -1),
		new EnemysBean("bomber", "EN7", 1, 100, 50, 1, 10, 2, 6),
	};
}
