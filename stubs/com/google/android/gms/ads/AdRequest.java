/*
 * Stand-in for an ad request: it carries nothing, no ad is fetched.
 */
package com.google.android.gms.ads;

public final class AdRequest {

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
