// Stand-in for the OpenFeint sign-in and leaderboard service, which can't be had: nobody is ever signed in.
// submitTo answers through the callback's onFailure.
package com.openfeint.api.resource;

public class Score {
	public Score(long score, String displayText) {
	}

	public void submitTo(Leaderboard leaderboard, SubmitToCB cb) {
		cb.onFailure("not signed in");
	}

	public static class SubmitToCB {
		public void onSuccess(boolean newHighScore) {
		}

		public void onFailure(String exceptionMessage) {
		}
	}
}
