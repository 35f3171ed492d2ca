package framework.map.perspective;

import framework.Global;
import framework.map.MapManager;
import framework.map.sprite.Role;
import framework.map.sprite.RoleList;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Tile map. pass[ty][tx]: 0 open ground (enemies walk here), 2 buildable, 1 tower anchor, 3 / 4 / 5
 * right / lower / diagonal tile of a 2x2 tower.
 */
public class PMap {

	public static int tileWH = 32;

	public MapManager mm;
	public int viewX, viewY;
	public int tileXSum, tileYSum;
	public int mapRealWidth, mapRealHeight;
	public byte[][] pass;
	public Vector layers = new Vector();
	public Vector evtList = new Vector();
	public RoleList roleList = new RoleList();

	/**
	 * Map file, big-endian: short tileXSum, short tileYSum, the pass codes row by row, byte
	 * layerCount, then each MapLayer record.
	 */
	public void read(DataInputStream din) throws IOException {
		tileXSum = din.readShort();
		tileYSum = din.readShort();
		mapRealWidth = tileXSum * tileWH;
		mapRealHeight = tileYSum * tileWH;
		pass = new byte[tileYSum][tileXSum];
		for (int ty = 0; ty < tileYSum; ty++) {
			din.readFully(pass[ty]);
		}
		for (int i = din.readByte(); i > 0; i--) {
			MapLayer layer = new MapLayer(this);
			layer.read(din);
			layers.addElement(layer);
		}
	}

	/**
	 * Background layers, the tiles (open ground dark grey-blue, every other code green; see-through
	 * so the layers show), the roles in list order, then the other layers.
	 */
	public void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);
		paintLayers(g, true);
		for (int ty = viewY / tileWH; ty < tileYSum && ty * tileWH < viewY + Global.scrHeight; ty++) {
			for (int tx = viewX / tileWH; tx < tileXSum && tx * tileWH < viewX + Global.scrWidth; tx++) {
				g.setAColor(pass[ty][tx] == 0 ? 0xc0303a50 : 0xc0287838);
				g.fillRect(tx * tileWH - viewX + 1, ty * tileWH - viewY + 1, tileWH - 2, tileWH - 2);
			}
		}
		for (Role r = roleList.start; r != null; r = r.next) {
			if (r.visible) {
				r.drawBody(g, viewX, viewY);
			}
		}
		paintLayers(g, false);
	}

	private void paintLayers(Graphics g, boolean bg) {
		for (int i = 0; i < layers.size(); i++) {
			MapLayer layer = (MapLayer) layers.elementAt(i);
			if (layer.isBg == bg) {
				layer.paint(g);
			}
		}
	}

	public void setMapOffset(int viewX, int viewY) {
		this.viewX = Math.max(0, Math.min(viewX, mapRealWidth - Global.scrWidth));
		this.viewY = Math.max(0, Math.min(viewY, mapRealHeight - Global.scrHeight));
	}

	/**
	 * Centres on the walking hero. The TD watcher is invisible: the view stays where the player
	 * dragged it.
	 */
	public void setFocusByRole() {
		Role r = Global.walkHero;
		if (r != null && r.visible) {
			setMapOffset(r.x - Global.halfScrW, r.y - Global.halfScrH);
		}
	}

	/**
	 * TD maps have no jumps to other maps.
	 */
	public void checkJump(int x, int y) {
	}

	public boolean isPassType(int tx, int ty, int type) {
		return tx >= 0 && ty >= 0 && tx < tileXSum && ty < tileYSum && pass[ty][tx] == type;
	}

	public boolean canPass(Role role, int tx, int ty, int type) {
		return isPassType(tx, ty, type);
	}

	/**
	 * The tower on a tile (enemies, id -1, are passed over).
	 */
	public Role getRole(int tx, int ty) {
		for (Role r = roleList.start; r != null; r = r.next) {
			if (r.xTile == tx && r.yTile == ty && r.id >= 0) {
				return r;
			}
		}
		return null;
	}

	public void addRole(Role role) {
		role.map = this;
		roleList.add(role);
	}

	/**
	 * Releases the roles and the layer images.
	 */
	public void clear() {
		Role r = roleList.start;
		roleList.start = null;
		for (; r != null; r = r.next) {
			r.clear();
		}
		for (int i = 0; i < layers.size(); i++) {
			((MapLayer) layers.elementAt(i)).clear();
		}
	}
}
