/*
 * Reports a caught exception by printing its stack trace.
 */
package framework.util;

/**
 * Error log.
 */
public class CatLog {
	public static void printError(Exception e) {
		e.printStackTrace();
	}
}
