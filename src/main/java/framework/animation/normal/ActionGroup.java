package framework.animation.normal;

import com.selvotec.starrebellion.SRActivity;

import framework.util.CatLog;
import framework.util.Tool;

import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * The data of one sprite file, shared by every Playerr of that file (loaded once per path).
 * <pre>
 * Sprite file, big-endian (DataInputStream), asset /rpg/sprite/NAME:
 * short imgCount;    imgCount x UTF image path (loaded lazily by getImage)
 * short moduleCount; moduleCount x module record, exactly what Module.read reads
 * short frameCount;  each frame:
 *     short pieceCount; pieceCount x (short module, short dx, short dy, byte rotate)
 *                       module drawn at (originX + dx, originY + dy)
 *     short areaCount;  areaCount x (short x, short y, short w, short h) relative to the origin
 * short actionCount; each action:
 *     short stepCount;  stepCount x (short frame, short ticks), ticks >= 1
 * </pre>
 */
public class ActionGroup {
	/** Loaded image paths and how often each was loaded (printed on the MENU key). */
	public static Vector imgResPath = new Vector();
	public static Vector imgResSum = new Vector();
	private static Hashtable groups = new Hashtable();

	String[] imgPath;
	Image[] imgSource;
	boolean[] imgSourceBuffed;
	Image[] alfImgSource;
	int alfLv;
	Module[] modules;
	Frame[] frames;
	/** per action: frame, ticks pairs */
	short[][] actions;

	static ActionGroup get(String path) {
		ActionGroup ag = (ActionGroup) groups.get(path);
		if (ag == null) {
			ag = new ActionGroup();
			ag.read(path);
			groups.put(path, ag);
		}
		return ag;
	}

	private void read(String path) {
		try {
			DataInputStream din = new DataInputStream(SRActivity.getInputStream(path));
			int n = din.readShort();
			imgPath = new String[n];
			imgSource = new Image[n];
			imgSourceBuffed = new boolean[n];
			alfImgSource = new Image[n];
			for (int i = 0; i < n; i++) {
				imgPath[i] = din.readUTF();
			}
			modules = new Module[din.readShort()];
			for (int i = 0; i < modules.length; i++) {
				modules[i] = new Module();
				modules[i].read(i, din, this);
			}
			frames = new Frame[din.readShort()];
			for (int i = 0; i < frames.length; i++) {
				Frame f = frames[i] = new Frame();
				f.ag = this;
				f.pieces = new int[din.readShort() * 4];
				for (int j = 0; j < f.pieces.length; j += 4) {
					f.pieces[j] = din.readShort();
					f.pieces[j + 1] = din.readShort();
					f.pieces[j + 2] = din.readShort();
					f.pieces[j + 3] = din.readByte();
				}
				f.collides = new CollisionArea[din.readShort()];
				for (int j = 0; j < f.collides.length; j++) {
					f.collides[j] = new CollisionArea(din.readShort(), din.readShort(), din.readShort(), din.readShort());
				}
			}
			actions = new short[din.readShort()][];
			for (int i = 0; i < actions.length; i++) {
				actions[i] = new short[din.readShort() * 2];
				for (int j = 0; j < actions[i].length; j++) {
					actions[i][j] = din.readShort();
				}
			}
			din.close();
		} catch (Exception e) {
			System.out.println("bad sprite: " + path);
			CatLog.printError(e);
		}
	}

	/** Loads an image and counts the load. */
	Image getImage(String path) {
		int i = imgResPath.indexOf(path);
		if (i < 0) {
			imgResPath.addElement(path);
			imgResSum.addElement(Integer.valueOf(1));
		} else {
			imgResSum.setElementAt(Integer.valueOf(((Integer) imgResSum.elementAt(i)).intValue() + 1), i);
		}
		return Tool.getImage(path);
	}

	Image getBuffedModuleImg(Module m) {
		return imgSource[m.index];
	}
}
