// Stand-in for the OpenFeint sign-in and leaderboard service, which can't be had: nobody is ever signed in.
package com.openfeint.api.ui;

public class Dashboard {
	// there is no dashboard to open: the caller shows its connection error
	public static void open() {
		throw new IllegalStateException("OpenFeint is not available");
	}
}
