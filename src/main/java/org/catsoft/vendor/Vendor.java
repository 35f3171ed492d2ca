package org.catsoft.vendor;

/**
 * The package the app must be installed under.
 */
public class Vendor {
	public static String starrebellionpkg = "com.selvotec.starrebellion";
}
