/*
 * Activity that turns the screen into a light: a switch image toggles between full window
 * brightness on a white background and a dimmed black background, playing a click on each change.
 * A Facebook banner is requested at the bottom of the layout. If building it throws or it reports
 * an error, a Google Mobile Ads banner is loaded into the layout's adView instead.
 */
package com.torretia.pro.ic.announcer.free.speaker;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ScreenLight extends  Activity implements InterstitialAdListener  {
	
	int brightness;
	com.facebook.ads.AdView facebookAdView;	
	AdView  googleAdView;
	private InterstitialAd interstitial;
	ImageView switchButton;
	RelativeLayout bottomLayout,backgroundLayer1,backgroundLayer2;
	MediaPlayer switchSound;
	/**
	 * Current switch state; switchOn and switchOff set it before brightness, sound and view are
	 * updated from it.
	 */
	Boolean lightOn = false;
	/**
	 * Brightness percentage for the off state and for first opening; the on state uses 100.
	 */
	private static  int defaultBrightness = 40;
	public int displayState = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		setContentView(R.layout.screenlight);
		 
		
		//  FACEBOOK BANNER START
		 
		try {
			// Any exception while building or adding the Facebook banner falls to the catch below,
			// which loads the Google banner instead.
			facebookAdView = new com.facebook.ads.AdView(this, "FACEBOOK_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
			bottomLayout = (RelativeLayout)findViewById(R.id.bottom_lay);
 
			// Add the ad view to your activity layout
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		    bottomLayout.addView(facebookAdView, layoutParams);
	 
			facebookAdView.setAdListener(new AdListener() {
				// An error from the Facebook banner triggers the same Google banner fallback as a
				// construction failure.
				@Override
				public void onError(Ad ad, AdError adError) {	
	               //   LOAD ADMOB BANNER
					try {
						googleAdView = (AdView) findViewById(R.id.adView);
						AdRequest googleAdRequest = new AdRequest.Builder().build();
						googleAdView.loadAd(googleAdRequest);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
	 
				@Override
				public void onAdLoaded(Ad ad) {

				}
				  
				@Override
				public void onAdClicked(Ad ad) {
					// Ad clicked callback
				}
	 
				@Override
				public void onLoggingImpression(Ad ad) {
					// Ad impression logged callback
				}
			});
	 
			// Request an ad

			facebookAdView.loadAd();
		}

		catch (Exception e){
			e.printStackTrace();
			try {
				googleAdView = (AdView) findViewById(R.id.adView);
				AdRequest googleAdRequest = new AdRequest.Builder().build();
				googleAdView.loadAd(googleAdRequest);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		//  END OF FACEBOOK BANNER
		
		
			
	
	
		try { 
			//Set Brightness
			brightness=defaultBrightness;
			// Applied at once so the activity opens dimmed to 40 percent window brightness.
			applyBrightness();			
			switchButton = (ImageView)findViewById (R.id.screenSwitch);
			backgroundLayer1 = (RelativeLayout)findViewById (R.id.bkgrnd1);
			backgroundLayer2 = (RelativeLayout)findViewById (R.id.bkgrnd2);
			switchButton.setImageResource(R.drawable.off);
			// Each tap flips lightOn through switchOn or switchOff.
			switchButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
				if(lightOn) {
				switchOff();}
				else if (!lightOn){
				switchOn();
			  }}});} catch (Exception e) {
			  }
		}
	
	 protected void switchOn()
	 {
		 
		try {
			brightness=100;
			// Set before playSwitchSound, which plays the clip of the new state.
			lightOn = true;
			applyBrightness();
			playSwitchSound();
			updateLightView();} catch (Exception e) {
			  }
	 }
	 
	 
	 
	 protected void switchOff()
	 {
		 try {
			// Mirrors switchOn: back to defaultBrightness before sound and view reflect the off
			// state.
			brightness=defaultBrightness;
			lightOn = false;
			applyBrightness();
			playSwitchSound();
			updateLightView();} catch (Exception e) {
			  }
	 }
	
	 private void updateLightView()
		{
		try {
			if(lightOn) {
			switchButton.setImageResource(R.drawable.on);
			backgroundLayer1.setBackgroundColor(Color.WHITE);
			backgroundLayer2.setBackgroundColor(Color.WHITE);
			// The bottom area holding the banner is hidden while lit, so only white shows, and
			// restored when off.
			bottomLayout.setVisibility(View.GONE);}
			else{
			switchButton.setImageResource(R.drawable.off);
			backgroundLayer1.setBackgroundColor(Color.BLACK);
			backgroundLayer2.setBackgroundResource(R.drawable.bkg);
			bottomLayout.setVisibility(View.VISIBLE);}} catch (Exception e) {
		}
		 }
	
	private void applyBrightness()
	 {
		 try {
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Window brightness is a fraction from 0 to 1, so 40 becomes 0.4 and 100 becomes 1.0.
		lp.screenBrightness = brightness / 100.0f;
		// A brightness of 0 still maps to 0.01, giving a faint screen rather than the value 0.
		if (lp.screenBrightness < 0.01f) lp.screenBrightness = 0.01f;
		window.setAttributes(lp);} catch (Exception e) {
		  }
	 }
	
	
	private void playSwitchSound()
	{
	try {
		 // A new player is created per tap, and each releases itself when its clip completes.
		 if(lightOn)
		 switchSound = MediaPlayer.create(this, R.raw.light_switch_on);
		 else
		 switchSound = MediaPlayer.create(this, R.raw.light_switch_off); 
         switchSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
             @Override
             public void onCompletion(MediaPlayer mp) {
               mp.release();
                 }
         });
         switchSound.start();
	
	} catch (Exception e) {
	  }
	}
	
 

	/**    facebook  ads        */
	
	
	    @Override
	    public void onInterstitialDisplayed(Ad ad) {
	    }

	    @Override
	    public void onInterstitialDismissed(Ad ad) {
	    }

	    @Override
	    public void onError(Ad ad, AdError adError) {
	         
	    }

	    @Override
	    public void onAdLoaded(Ad ad) { 
	         
	           // Shows the interstitial as soon as the Facebook library reports it loaded.
	           interstitial.show();
	    }

	    @Override
	    public void onAdClicked(Ad ad) {
	        
	    }

	    @Override
	    public void onLoggingImpression(Ad ad) {
	        // Ad impression logged callback
	    }
 
		
}
