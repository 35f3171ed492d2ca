package framework.entity;

import framework.map.perspective.PMap;
import framework.map.sprite.Role;

/**
 * Path finder of a map: breadth-first over open ground (pass 0), 4 neighbours.
 */
public class Entity {

	public PMap map;

	public Entity(PMap map) {
		this.map = map;
	}

	/**
	 * Fills role.path from the role's tile (always allowed) to the tile of (x, y) (must be 0):
	 * pixel points x0,y0,x1,y1,... at tile centre x and tile bottom y, the first point the role's
	 * tile, the last the goal. No route leaves path null.
	 */
	public void request(Role role, int x, int y) {
		role.path = null;
		int w = map.tileXSum;
		int h = map.tileYSum;
		int gx = x / PMap.tileWH;
		int gy = y / PMap.tileWH;
		if (!map.isPassType(gx, gy, 0)) {
			return;
		}
		int s = Math.max(0, Math.min(h - 1, role.yTile)) * w + Math.max(0, Math.min(w - 1, role.xTile));
		int goal = gy * w + gx;
		// from[t] = previous tile + 1, 0 = not reached yet
		int[] from = new int[w * h];
		int[] queue = new int[w * h];
		int head = 0, tail = 0;
		from[s] = s + 1;
		queue[tail++] = s;
		while (head < tail && from[goal] == 0) {
			int t = queue[head++];
			for (int d = 0; d < 4; d++) {
				int tx = t % w + (d == 2 ? -1 : d == 3 ? 1 : 0);
				int ty = t / w + (d == 1 ? -1 : d == 0 ? 1 : 0);
				if (map.isPassType(tx, ty, 0) && from[ty * w + tx] == 0) {
					from[ty * w + tx] = t + 1;
					queue[tail++] = ty * w + tx;
				}
			}
		}
		if (from[goal] == 0) {
			return;
		}
		int n = 1;
		for (int t = goal; t != s; t = from[t] - 1) {
			n++;
		}
		int[] p = new int[n * 2];
		for (int t = goal, i = n - 1; i >= 0; t = from[t] - 1, i--) {
			p[i * 2] = t % w * PMap.tileWH + PMap.tileWH / 2;
			p[i * 2 + 1] = (t / w + 1) * PMap.tileWH;
		}
		role.path = p;
	}
}
