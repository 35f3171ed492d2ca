package framework.animation.normal;

import java.util.Vector;

/**
 * Up to size players of one sprite. A player is free again once its action has ended.
 */
public class PlayerrPool {
	private Vector players = new Vector();
	private int size;
	private String path;

	public PlayerrPool(int size, String path) {
		this.size = size;
		this.path = path;
	}

	/** A free player with action 0 set once; null when all are busy. */
	public Playerr getPlayer() {
		Playerr p = null;
		for (int i = 0; i < players.size() && p == null; i++) {
			if (((Playerr) players.elementAt(i)).isEnd()) {
				p = (Playerr) players.elementAt(i);
			}
		}
		if (p == null) {
			if (players.size() >= size) {
				return null;
			}
			p = new Playerr(path);
			players.addElement(p);
		}
		p.setAction(0, 1);
		return p;
	}

	public void clear() {
		for (int i = 0; i < players.size(); i++) {
			((Playerr) players.elementAt(i)).clear();
		}
		players.removeAllElements();
	}
}
