/*
 * Wraps OpenFeint for leaderboard score submission and achievement unlocks. init builds the
 * settings and initializes OpenFeint once, recording that in the inited flag. submitScore calls
 * init lazily, then maps a level index into the scores table. Both achievement methods map an
 * achievement index into the achieves table. The one-shot unlock runs only when a user is signed
 * in, and its callbacks record the result in TDMapMananer.awards and save it. The progression
 * variant either adds to or replaces the completion percentage, depending on the mode.
 */
package com.selvotec.starrebellion;

import android.app.Activity;

import com.openfeint.api.OpenFeint;
import com.openfeint.api.OpenFeintDelegate;
import com.openfeint.api.OpenFeintSettings;
import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;

import framework.struct.td.TDMapMananer;

import java.util.HashMap;
import java.util.Map;

public class FeintMain {
	private static final String GAME_NAME = "Star Rebellion";
	private static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
	private static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";
	private static final String APP_ID = "YOUR_APP_ID";
	/**
	 * Modes for the progression overload: MODE_ADD adds pc to the current percentage, MODE_SET
	 * replaces it with pc.
	 */
	public static final int MODE_ADD = 0;
	public static final int MODE_SET = 1;
	/**
	 * Set by init; only submitScore checks it, so the achievement methods depend on init having
	 * run earlier.
	 */
	private static boolean inited = false;
	// pairs of leaderboard name and leaderboard id
	public static final String scores[] = {
			"Level 1-1", "729967", "Level 1-2",
			"729977",
			"Level 1-3", "729987",
			"Level 2-1", "729997",
			"Level 2-2", "730007",
			"Level 2-3", "730017",
			"Level 3-1", "730027",
			"Level 3-2", "730037",
			"Level 3-3", "730047",
			"Level 4-1", "730057",
			"Level 4-2", "730067",
			"Level 4-3", "730077",
			"Level 5-1", "730087",
			"Level 5-2", "730097",
			"Level 5-3", "730107",
			"Level 6-1", "730117",
			"Level 6-2", "730127",
			"Level 6-3", "730137",
			"Level 7-1", "730147",
			"Level 7-2", "730157",
			"Level 7-3", "730167",
			"Level 8-1", "730177",
			"Level 8-2", "730187",
			"Level 8-3", "730197",
	};
	
	// triples of achievement name, achievement id and points
	private static final String achieves[] = {
			"Novice", "953612", "25", 
			"Intermediate", "953622", "25", 
			"Experts", "953632", "25", 
			"Master", "953642", "25", 
			"Genius", "953652", "50", 
			"Finish level 1-3", "953662", "30", 
			"Finish level 2-3", "953672", "30", 
			"Finish level 3-3", "953682", "30", 
			"Finish level 4-3", "953692", "30", 
			"Finish level 5-3", "953702", "30", 
			"Finish level 6-3", "953712", "30", 
			"Lord of war", "953722", "50", 
			"Mars", "953732", "50", 
			"Destitute", "953742", "20", 
			"Big savers", "953752", "30", 
			"Crazy savers", "953762", "40", 
			"Miser", "953772", "50", 
			"Second Lieutenant", "953782", "50", 
			"Captain", "953792", "50", 
			"Major", "953802", "50", 
			"Colonel", "953812", "50", 
			"General of the Army", "953822", "100"
	};

	public static void init(Activity activity) {
		Map<String, Object> advancedSettings = new HashMap<String, Object>();
		advancedSettings.put("SettingCloudStorageCompressionStrategy",
				"CloudStorageCompressionStrategyDefault");
		OpenFeintSettings settings = new OpenFeintSettings(GAME_NAME, CONSUMER_KEY, CONSUMER_SECRET, APP_ID,
				advancedSettings);
		// The delegate is an empty anonymous subclass, so none of its callbacks are overridden.
		OpenFeint.initialize(activity, settings, new OpenFeintDelegate() {
		});
		inited = true;
		System.out.println("FeintMain.init()");
	}

	public static void submitScore(Activity activity, int scorePoint, int level) {
		if (!inited) {
			init(activity);
		}

		// Each level uses two entries: the name at level*2 and the leaderboard id at level*2+1;
		// e.g. level 1 reads "Level 1-2" and "729977". A level of 24 or more runs past the table
		// and throws ArrayIndexOutOfBoundsException.
		final Score s = new Score(scorePoint, scores[level * 2]);
		final Leaderboard l = new Leaderboard(scores[level * 2 + 1]);

		s.submitTo(l, new Score.SubmitToCB() {
			public void onSuccess(boolean newHighScore) {
				System.out.println("FeintMain.submitScore(...).new SubmitToCB() {...}.onSuccess()");
			}

			public void onFailure(String exceptionMessage) {
				System.out.println("FeintMain.submitScore(...).new SubmitToCB() {...}.onFailure()");
			}
		});
	}

	public static void achievement(Activity activity, final int id) {
		// Without a signed-in user nothing is sent and awards is left unchanged.
		if (OpenFeint.getCurrentUser() != null) {
			// Achievements take three entries each, so the id sits at id*3+1; e.g. id 2 reads
			// "953632".
			final Achievement ach = new Achievement(achieves[id * 3 + 1]);
			ach.unlock(new Achievement.UnlockCB() {
				public void onSuccess(boolean newUnlock) {
					// The callback stores the outcome in awards and persists it right away, so a
					// failure also overwrites any earlier true with false.
					TDMapMananer.awards[id] = true;
					TDMapMananer.saveUserRMS();
					System.out.println(ach.percentComplete + " FeintMain.achievement(...).new UnlockCB() {...}.onSuccess()");
				}

				public void onFailure(String exceptionMessage) {
					TDMapMananer.awards[id] = false;
					TDMapMananer.saveUserRMS();
					System.out.println("FeintMain.achievement(...).new UnlockCB() {...}.onFailure()" + exceptionMessage);
				}
			});
		}
	}
	
	/**
	 * Unlike the Activity overload, this one checks neither the signed-in user nor inited.
	 */
	public static void achievement(final int id, float pc,int mode) {		
		final Achievement ach = new Achievement(achieves[id * 3 + 1]);
		// An unrecognised mode leaves the progression at 0.
		float progression = 0.0f;
		if(mode == MODE_ADD)
			progression = ach.percentComplete + pc;
		else if(mode == MODE_SET)
			progression = pc;
		ach.updateProgression(progression, new Achievement.UpdateProgressionCB() {
			public void onSuccess(boolean newUnlock) {
				System.out.println(ach.percentComplete + " FeintMain.achievement(...).new UnlockCB() {...}.onSuccess()");
			}

			public void onFailure(String exceptionMessage) {
				System.out.println("FeintMain.achievement(...).new UnlockCB() {...}.onFailure()" + exceptionMessage);
			}
		});
	}
}
