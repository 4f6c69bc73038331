/*
 * Application subclass that holds one interstitial ad from the Google Mobile Ads library and
 * exposes steps to create, load, check and show it. createInterstitial must run before the other
 * three, since they all use the interstitialAd field it sets.
 */
package com.torretia.pro.ic.announcer.free.speaker;

import android.app.Application;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SampleApplication extends Application {
	
		static String bannerAdId = null;
	    static String interstitialAdId = null;
	    static String testDeviceId = null;
		public   InterstitialAd interstitialAd; 
		static boolean adDisplayed = false;
		static boolean adLoadRequested = false;
	    
	@Override
    public void onCreate() {
        super.onCreate();
         }
	public void createInterstitial()
	{
		// Create the InterstitialAd and set the adUnitId.
        interstitialAd = new InterstitialAd(this);
	    interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
	}
	public void loadInterstitial()
	{
		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();
        // Begin loading your interstitial.
        interstitialAd.loadAd(adRequest);
	}
	/**
	 * True once loadInterstitial has fetched an ad that can now be shown.
	 */
	public boolean isAdLoaded()
	{
		return interstitialAd.isLoaded();
	}
	public void showInterstitial()
	{
		interstitialAd.show();
	}
	
}
