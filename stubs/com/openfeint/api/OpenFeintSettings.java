// Stand-in for the OpenFeint sign-in and leaderboard service, which can't be had: nobody is ever signed in.
package com.openfeint.api;

import java.util.Map;

public class OpenFeintSettings {
	public OpenFeintSettings(String name, String key, String secret, String id, Map<String, Object> settings) {
	}
}
