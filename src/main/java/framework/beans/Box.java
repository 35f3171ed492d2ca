package framework.beans;

/**
 * Treasure box.
 */
public class Box {
	public boolean isOpen;
	/** A repeatable box keeps its state when a save is loaded. */
	public boolean repeatable;

	public void setBoxState(boolean open) {
		isOpen = open;
	}
}
