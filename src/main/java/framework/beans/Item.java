package framework.beans;

/**
 * Inventory item: id indexes Global.itemList.
 */
public class Item {
	public int id;
	private int value;

	public int getValue() {
		return value;
	}

	public void setValue(int v) {
		value = v;
	}
}
