// Stand-in for the OpenFeint sign-in and leaderboard service, which can't be had: nobody is ever signed in.
// Every call answers through its callback's onFailure.
package com.openfeint.api.resource;

public class Achievement {
	public float percentComplete;

	public Achievement(String resourceId) {
	}

	public void unlock(UnlockCB cb) {
		cb.onFailure("not signed in");
	}

	public void updateProgression(float pctComplete, UpdateProgressionCB cb) {
		cb.onFailure("not signed in");
	}

	public static class UnlockCB {
		public void onSuccess(boolean newUnlock) {
		}

		public void onFailure(String exceptionMessage) {
		}
	}

	public static class UpdateProgressionCB {
		public void onSuccess(boolean newUnlock) {
		}

		public void onFailure(String exceptionMessage) {
		}
	}
}
