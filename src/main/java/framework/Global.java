package framework;

import framework.beans.Box;
import framework.beans.Item;
import framework.beans.Mission;
import framework.map.sprite.Role;

import java.util.Hashtable;

/**
 * Game-wide state.
 */
public class Global {
	/** 屏幕 */
	public static int scrWidth = 480, scrHeight = 320, halfScrW = 240, halfScrH = 160;
	public static boolean enableSound = true;
	/** 指针: where the touch started, where it is, where it was last */
	public static boolean pointerPressed;
	public static int pressX, pressY, currX, currY, lastX, lastY;
	/** 地图 */
	public static int focusMoveX, focusMoveY;
	public static boolean noneActiveScript;
	public static Role walkHero;
	/** 存档: slot file is rmsRoot + slot */
	public static String rmsRoot = "rms";
	public static boolean[] rmsExists = new boolean[1];
	public static String[] rmsDate = new String[1];
	public static String[] rmsTime = new String[1];
	/** RPG data kept in a save */
	public static Item[] itemList = new Item[0];
	public static int money;
	public static Mission[] missions = new Mission[0];
	public static Hashtable sconst = new Hashtable();
	public static Box[] boxList = new Box[0];
}
