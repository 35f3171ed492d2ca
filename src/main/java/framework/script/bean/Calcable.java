package framework.script.bean;

/**
 * A script value.
 */
public interface Calcable {
}
