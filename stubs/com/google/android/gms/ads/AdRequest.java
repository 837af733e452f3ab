/*
 * Stand-in for the ad service's AdRequest (ad services are not rebuilt here): an empty request
 * that the stand-in AdView and InterstitialAd accept.
 */
package com.google.android.gms.ads;

public final class AdRequest {

	public static final class Builder {

		/**
		 * The real builder also sets targeting; this one sets nothing.
		 */
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
