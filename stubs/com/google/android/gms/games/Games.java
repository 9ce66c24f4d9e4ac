/*
 * Stand-in for the game services leaderboards: a submitted score is kept in the api client per
 * leaderboard id, and the leaderboard screen is an intent that carries that id.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {

	public static final class Leaderboards {

		public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";

		public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

		public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			// Kept in memory; the real call sends the score to the service.
			client.getSubmittedScores().put(leaderboardId, score);
		}

		public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			return new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
		}
	}
}
