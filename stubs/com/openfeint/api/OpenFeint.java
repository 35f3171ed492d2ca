// Stand-in for the OpenFeint sign-in and leaderboard service, which can't be had: nobody is ever signed in.
package com.openfeint.api;

import android.content.Context;

public class OpenFeint {
	public static void initialize(Context ctx, OpenFeintSettings settings, OpenFeintDelegate delegate) {
	}

	// the signed-in user: nobody
	public static Object getCurrentUser() {
		return null;
	}
}
