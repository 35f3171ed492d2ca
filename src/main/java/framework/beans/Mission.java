package framework.beans;

/**
 * Mission progress.
 */
public class Mission {
	public int state;
}
