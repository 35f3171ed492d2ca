package framework.util;

import com.selvotec.starrebellion.SRActivity;

import framework.animation.normal.CollisionArea;

import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Static helpers.
 */
public class Tool {
	private static Random random = new Random();

	/** Loads an asset image; null when it can't be read. */
	public static Image getImage(String path) {
		try {
			InputStream in = SRActivity.getInputStream(path);
			Image img = Image.createImage(in);
			in.close();
			return img;
		} catch (Exception e) {
			CatLog.printError(e);
			return null;
		}
	}

	/** Splits on a literal separator: "a|b" gives {"a","b"}. */
	public static String[] split(String s, String sep) {
		Vector v = new Vector();
		int i;
		while ((i = s.indexOf(sep)) >= 0) {
			v.addElement(s.substring(0, i));
			s = s.substring(i + sep.length());
		}
		v.addElement(s);
		String[] ret = new String[v.size()];
		v.copyInto(ret);
		return ret;
	}

	/**
	 * Wraps s into lines of at most maxWidth px for characters charWidth px wide. A line breaks
	 * after its last space when a word would be cut.
	 */
	public static String[] cutString(int charWidth, String s, int maxWidth) {
		int n = Math.max(1, maxWidth / charWidth);
		Vector v = new Vector();
		while (s.length() > n) {
			int i = s.lastIndexOf(' ', n);
			i = i > 0 ? i + 1 : n;
			v.addElement(s.substring(0, i));
			s = s.substring(i);
		}
		v.addElement(s);
		String[] ret = new String[v.size()];
		v.copyInto(ret);
		return ret;
	}

	public static boolean inside(int x, int y, CollisionArea ca) {
		return x >= ca.x && x < ca.right() && y >= ca.y && y < ca.bottom();
	}

	/** 0..n-1 */
	public static int getRandom(int n) {
		return random.nextInt(n);
	}

	/** min..max, both included */
	public static int getRandomIn(int min, int max) {
		return min + random.nextInt(max - min + 1);
	}

	public static boolean getRandomBoolean() {
		return random.nextBoolean();
	}
}
