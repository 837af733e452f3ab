/*
 * Holds one interstitial ad whose unit id comes from a string resource. The constructor starts the
 * first load so that a later showAd call has a loaded ad to show.
 */
package com.bralazo.birthday.videomusic;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public final class AdManager {

	private InterstitialAd interstitialAd;
	AdRequest adRequest = new AdRequest.Builder().build();

	public AdManager(Context context)

	{
		interstitialAd = new InterstitialAd(context);
		// Defined in res/values/strings.xml
		interstitialAd.setAdUnitId(context.getString(R.string.ADMOB_INTRESTITIAL_ADUNIT_ID));
		interstitialAd.loadAd(adRequest);

	}

	public final void loadAd() {

		interstitialAd.loadAd(adRequest);
	}

	public final void showAd() {

		if (interstitialAd.isLoaded()) {

			interstitialAd.show();
		}
		// Reloads after every call, whether or not an ad was shown.
		loadAd();
	}

}
