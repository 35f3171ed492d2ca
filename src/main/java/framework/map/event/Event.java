package framework.map.event;

import framework.map.MapManager;

/**
 * A map event of PMap.evtList.
 */
public class Event {

	/**
	 * True when the event fired. The TD maps carry no events, so nothing ever fires.
	 */
	public boolean checkEvent(MapManager mm) {
		return false;
	}
}
