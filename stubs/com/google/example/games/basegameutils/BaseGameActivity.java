/*
 * Stand-in for the game services sign-in base activity, which no registry here serves. It keeps
 * only what the app calls: a FragmentActivity with a GameHelper; nobody is signed in at start and
 * no automatic sign-in runs; a user-initiated sign-in succeeds at once, with no account or network.
 */
package com.google.example.games.basegameutils;

import androidx.fragment.app.FragmentActivity;

public abstract class BaseGameActivity extends FragmentActivity {

	private final GameHelper mHelper = new GameHelper();

	public GameHelper getGameHelper() {
		return mHelper;
	}

	protected boolean isSignedIn() {
		return mHelper.isSignedIn();
	}

	protected void beginUserInitiatedSignIn() {
		mHelper.beginUserInitiatedSignIn();
		// Succeeds at once; no sign-in screen shows.
		onSignInSucceeded();
	}

	public abstract void onSignInFailed();

	public abstract void onSignInSucceeded();
}
