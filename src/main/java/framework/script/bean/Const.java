/*
 * Pairs a public name with an integer value that only the constructor sets.
 */
package framework.script.bean;

/**
 * Named integer script constant.
 */
public class Const implements Calcable {
	public String name;
	private int value;

	public Const(String name, int value) {
		this.name = name;
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
