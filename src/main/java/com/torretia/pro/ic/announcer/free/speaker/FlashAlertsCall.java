package com.torretia.pro.ic.announcer.free.speaker;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Call-flash settings screen built from userpreferences. Its ad callbacks run only for an
 * interstitial that has this instance as its listener.
 */
public class FlashAlertsCall extends PreferenceActivity implements InterstitialAdListener {

	//ad request boolean
	static boolean adRequested=false;

	//interstitial ad
	private InterstitialAd adMobInterstitial;

	//fb interstitial ad
	private com.facebook.ads.InterstitialAd fbInterstitial;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.userpreferences);

	}

	public void showAdMobInterstitial() {
		if (adMobInterstitial.isLoaded()) {
			adMobInterstitial.show();
		}
	}

	@Override
	public void onAdClicked(Ad ad) {

	}

	@Override
	public void onLoggingImpression(Ad ad) {

	}

	/**
	 * Called when an interstitial ad is displayed.
	 *
	 * @param ad      The ad that was displayed.
	 */
	@Override
	public void onInterstitialDisplayed(Ad ad) {

	}

	/**
	 * Called when an interstitial ad is dismissed.
	 *
	 * @param ad      The ad being dismissed.
	 */
	@Override
	public void onInterstitialDismissed(Ad ad) {

	}

	/**
	 * Called when an ad has an error.
	 *
	 * @param ad      The ad that failed to load.
	 * @param error   a AdError object containing the error code and message
	 */
	@Override
	public void onError(Ad ad, AdError error) {
		if (adRequested == false) {
			try {
				adMobInterstitial = new InterstitialAd(this);
				// set the ad unit ID
				adMobInterstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
				AdRequest adRequest = new AdRequest.Builder().build();
				// Load ads into Interstitial Ads
				adMobInterstitial.loadAd(adRequest);
			} catch (Exception e) {}


			// The AdMob ad is shown as soon as it loads, not on a later action.
			adMobInterstitial.setAdListener(new AdListener() {

				public void onAdLoaded() {
					showAdMobInterstitial();
				}
			});
			adRequested = true;
		}
	}

	/**
	 * Called when an ad is received.
	 *
	 * @param ad      The ad that was loaded.
	 */
	@Override
	public void onAdLoaded(Ad ad) {
		fbInterstitial.show();

	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		adRequested=false;

	}
}
