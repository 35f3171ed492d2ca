package framework.map.sprite;

/**
 * The roles of a map, linked through Role.next in drawing order (depth, lowest first).
 */
public class RoleList {

	public Role start;

	public void add(Role r) {
		if (start == null || start.depth > r.depth) {
			r.next = start;
			start = r;
			return;
		}
		Role a = start;
		while (a.next != null && a.next.depth <= r.depth) {
			a = a.next;
		}
		r.next = a.next;
		a.next = r;
	}

	/**
	 * The removed role keeps its next, so a loop standing on it can go on.
	 */
	public void remove(Role r) {
		if (start == r) {
			start = r.next;
			return;
		}
		for (Role a = start; a != null; a = a.next) {
			if (a.next == r) {
				a.next = r.next;
				return;
			}
		}
	}
}
