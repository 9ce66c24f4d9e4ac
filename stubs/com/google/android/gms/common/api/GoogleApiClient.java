/*
 * Stand-in for the play services api client: connected once the player has signed in, and the
 * place where the stand-in leaderboards keep the last score submitted to each board.
 */
package com.google.android.gms.common.api;

import java.util.HashMap;
import java.util.Map;

public class GoogleApiClient {

	private boolean mConnected;

	private final Map<String, Long> mScores = new HashMap<String, Long>();

	public void connect() {
		// Connects at once, unlike the real asynchronous connect.
		mConnected = true;
	}

	public boolean isConnected() {
		return mConnected;
	}

	public Map<String, Long> getSubmittedScores() {
		return mScores;
	}
}
