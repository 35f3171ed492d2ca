/*
 * Gives engine-wide flags as static fields and integer settings from a properties asset, loaded
 * lazily into a static Properties cache on the first lookup.
 */
package framework;

import com.selvotec.starrebellion.SRActivity;

import framework.util.CatLog;

import java.io.InputStream;
import java.util.Properties;

/**
 * Engine configuration.
 */
public class Sys {
	/** 背景层开关 */
	public static boolean enableBg = true;
	public static final boolean ENABLE_LOG = false;
	public static final boolean BFF_REGION = false;
	public static final boolean DEFINE_J2ME = false;
	public static final boolean ENABLE_AVATAR = false;
	/** 限制帧率: one frame every INTERVAL ms */
	public static final boolean LIMIT_FPS = true;
	public static final int INTERVAL = 50;

	private static Properties props;

	/**
	 * Integer settings from /rpg/sys.properties, read once. A missing key gives 0.
	 */
	public static int getIntProperty(String key) {
		// props is set before loading, so a failed read leaves it empty: later calls don't retry
		// and every key gives 0.
		if (props == null) {
			props = new Properties();
			try {
				InputStream in = SRActivity.getInputStream("/rpg/sys.properties");
				props.load(in);
				in.close();
			} catch (Exception e) {
				CatLog.printError(e);
			}
		}
		return Integer.parseInt(props.getProperty(key, "0").trim());
	}
}
