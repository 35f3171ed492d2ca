package framework.struct.td;

import framework.entity.Entity;
import framework.map.perspective.PMap;
import framework.map.sprite.Role;

/**
 * The hero of a TD map: invisible, it stands and is never added to the map's roles.
 */
public class Watcher extends Role {

	public Watcher(int id, Object unknown, Entity entity, PMap map) {
		super(id, entity, map);
		visible = false;
	}
}
