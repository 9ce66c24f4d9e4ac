/*
 * Stand-in for the game services sign-in helper (see BaseGameActivity): it holds the api client
 * and whether the player has signed in.
 */
package com.google.example.games.basegameutils;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {

	private final GoogleApiClient mClient = new GoogleApiClient();

	/** This stand-in never signs in by itself, whatever the number of attempts. */
	public void setMaxAutoSignInAttempts(int max) {
	}

	public GoogleApiClient getApiClient() {
		return mClient;
	}

	public boolean isSignedIn() {
		return mClient.isConnected();
	}

	public void beginUserInitiatedSignIn() {
		mClient.connect();
	}
}
