/*
 * Stand-in for the ad service's interstitial (ad services are not rebuilt here): it never has an
 * ad loaded, so show() is never reached through isLoaded().
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	/**
	 * Empty here; the real show() displays the loaded interstitial full screen.
	 */
	public void show() {
	}
}
