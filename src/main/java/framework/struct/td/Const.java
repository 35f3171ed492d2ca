/*
 * Declares three int constants, which are implicitly public, static and final.
 */
package framework.struct.td;

public interface Const {
	public static int lvOpenTower7 = 3;
	public static int lvOpenTower8 = 9;
	public static int totalLv = 24;
}
