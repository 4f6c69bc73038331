/*
 * Shows a screen of three image buttons that open the number-blocking screen, the call-log
 * blocking screen and the main screen, and loads several ads around them. A Facebook interstitial
 * is loaded at creation. The activity is its listener and sets adLoaded in onAdLoaded and onError,
 * and the first button shows the ad only when that flag is set, then requests a new one. A
 * Facebook native ad fills the inflated ad_unit view once it loads; if it fails, an AdMob native
 * express banner is requested and its container is revealed when it loads. An AdMob interstitial
 * is also requested and requested again each time one closes.
 */
package com.torretia.pro.ic.announcer.free.speaker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torretia.pro.ic.announcer.free.speaker.json.MainActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

public class CallBlockActivity extends Activity implements InterstitialAdListener {
	protected static final String TAG = CallBlockActivity.class.getSimpleName();
	ImageView blockNumbersButton;
	ImageView blockCallLogButton;
	ImageView mainButton;
    Intent launchIntent;
	private LinearLayout adContainer;
	private RelativeLayout nativeAdLayout;
	private InterstitialAd adMobInterstitial;
	private LinearLayout nativeAdUnitView;

	private NativeAd nativeAd;
	private AdChoicesView adChoicesView;
	private com.facebook.ads.InterstitialAd facebookInterstitial;
	/**
	 * Set by onAdLoaded and cleared by onError and by every new load, so it tells whether the
	 * current facebookInterstitial instance is ready to show.
	 */
	boolean adLoaded=false;




	private void loadFacebookInterstitial()
	{
		// Not ready until this new instance reports its own load.
		adLoaded=false;
		facebookInterstitial = new com.facebook.ads.InterstitialAd(getApplicationContext(),"YOUR_FB_INTERSTITIAL_PLACEMENT_ID");



		// The activity is the listener, so the onAdLoaded and onError overrides at the end of the
		// class are what update adLoaded for this instance.
		facebookInterstitial.setAdListener(this);

		// Load the interstitial ad
		facebookInterstitial.loadAd();
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stdcodes);
		// A load failure here is swallowed so the rest of onCreate still builds the screen and its
		// buttons.
		try {
			loadFacebookInterstitial();
		}
		catch (Exception e)
		{

		}
		try {
			adMobInterstitial = new InterstitialAd(this);

			adMobInterstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
			AdRequest adRequest = new AdRequest.Builder()
					.build();


			adMobInterstitial.loadAd(adRequest);
		}
		catch(Exception e)
		{

		}

		adMobInterstitial.setAdListener(new AdListener() {


			@Override
			public void onAdLoaded() {
			}

			// Requests a fresh ad as soon as one is dismissed, so after each close another
			// interstitial starts loading.
			@Override
			public void onAdClosed() {
				AdRequest adRequest = new AdRequest.Builder()                .build();
				adMobInterstitial.loadAd(adRequest);
			}

		});
		setupNativeAd();


		blockNumbersButton=(ImageView)findViewById(R.id.cb1);
		blockCallLogButton=(ImageView)findViewById(R.id.cb2);
		mainButton=(ImageView)findViewById(R.id.cb3);
		blockNumbersButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				launchIntent=new Intent(CallBlockActivity.this,BlockNumbersFrgmt.class);
				startActivity(launchIntent);

				// Shows the ad only when the current instance has loaded. The reload right after
				// it clears adLoaded, so the same ad is not shown again and later taps wait for
				// the new one to load.
				if(adLoaded){
					facebookInterstitial.show();
					loadFacebookInterstitial();
				}
			}
		});
		blockCallLogButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				launchIntent=new Intent(CallBlockActivity.this,BlockCallLogFrgmt.class);
				startActivity(launchIntent);

			}
		});


		mainButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(CallBlockActivity.this,MainActivity.class);
				startActivity(intent);

			}
		});


	}

	private void setupNativeAd() {
		adContainer = (LinearLayout) findViewById(R.id.ad_container);

		// Add the ad unit to your layout
		nativeAdUnitView = (LinearLayout) LayoutInflater
				.from(this)
				.inflate(R.layout.ad_unit, adContainer, false);
		adContainer.addView(nativeAdUnitView);

		nativeAd = new NativeAd(this, "YOUR_FB_NATIVE_PLACEMENT_ID");

		nativeAd.setAdListener(new com.facebook.ads.AdListener() {

			// The AdMob banner is used only when the native ad fails; a successful native load
			// never requests it.
			@Override
			public void onError(Ad ad, AdError error) {
				try {
					loadBannerAd();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Native ad failed to load.
			}

			@Override
			public void onAdLoaded(Ad ad) {

				// Ignores callbacks for any ad other than the one currently held in the nativeAd
				// field.
				if (nativeAd == null || nativeAd != ad) {
					return;

				}



				try {
					nativeAdLayout = (RelativeLayout) findViewById(R.id.nat);
					nativeAdLayout.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Unregister last ad

				nativeAd.unregisterView();

				// Bind data to the native ad's view
				bindNativeAd(nativeAd, nativeAdUnitView, CallBlockActivity.this);

				// Returning false leaves every touch unconsumed, so the ad's own click handling
				// still runs.
				nativeAd.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							switch (v.getId()){
								default:
									break;
							}
						}
						return false;
					}
				});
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

		// load the ad
		nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
	}

	/**
	 * Fills the inflated ad_unit view from the loaded native ad, sizes the media view from the
	 * cover image, adds the AdChoices icon and registers the view for clicks. It is called from
	 * the native onAdLoaded callback right after unregisterView.
	 */
	public void bindNativeAd(NativeAd nativeAd, View adView, Context context) {
		// Create native UI using the ad metadata.
		LinearLayout adUnitLayout = (LinearLayout) adView.findViewById(R.id.ad_unit);
		ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
		TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
		MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);

		Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);
		nativeAdCallToAction.setBackgroundResource(R.drawable.btn);
		RelativeLayout media=(RelativeLayout)adView.findViewById(R.id.media);

		// Set the Text.
		adUnitLayout.setVisibility(View.VISIBLE);
		nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
		nativeAdCallToAction.setVisibility(View.VISIBLE);
		nativeAdTitle.setText(nativeAd.getAdTitle());

		// This second background call replaces the one set earlier, so R.drawable.button is the
		// background that remains.
		nativeAdCallToAction.setBackgroundResource(R.drawable.button);

		// Download and display the ad icon.
		NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

		// Size the media view from the cover image.
		NativeAd.Image coverImage = nativeAd.getAdCoverImage();

		int imgWidth = coverImage.getWidth();
		int imgHeight = coverImage.getHeight();



		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		int pictureWidth;
		// Before the first layout pass getWidth returns 0, so the full screen width is used
		// instead.
		if (adView.getWidth() > 0)
			pictureWidth = adView.getWidth();
		else
			pictureWidth = dm.widthPixels;

		// The height keeps the cover image's aspect ratio but is capped at a third of the screen
		// height. For a width of 1080 and a 1200x627 image, 1080/1200*627 = 564.3, cast to 564,
		// which is below 1920/3 = 640 on a 1920-pixel-high screen, so 564 is used. A zero image
		// width gives infinity, which the int cast turns into Integer.MAX_VALUE, so the cap
		// applies.
		nativeAdMedia.setLayoutParams(new LinearLayout.LayoutParams(
				pictureWidth,
				Math.min((int) ((double) pictureWidth / imgWidth * imgHeight), dm.heightPixels / 3)
		));

		// Add the cover image
		nativeAdMedia.setNativeAd(nativeAd);

		// Add the AdChoices icon
		if (adChoicesView == null) {
			// Created only once per activity, so later binds keep the icon already added to the
			// media view.
			adChoicesView = new AdChoicesView(this, nativeAd);
			nativeAdMedia.addView(adChoicesView);
		}

		// Register the ad view for interaction.
		nativeAd.registerViewForInteraction(adView);
	}

	/**
	 * The baner container is made visible only in onAdLoaded, so a failed load never reveals it
	 * from here.
	 */
	private  void loadBannerAd()
	{

		NativeExpressAdView adView = (NativeExpressAdView)this.findViewById(R.id.adView_nat);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
			}


			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				RelativeLayout banner=(RelativeLayout)findViewById(R.id.baner);
				banner.setVisibility(View.VISIBLE);
			}
		});

		AdRequest adRequest = new AdRequest.Builder()
				.build();
		adView.loadAd(adRequest);


	}

	@Override
	public void onInterstitialDisplayed(Ad ad) {

	}

	@Override
	public void onInterstitialDismissed(Ad ad) {

	}

	@Override
	public void onError(Ad ad, AdError adError) {
		// A failed load keeps adLoaded false, so the button tap skips show.
		adLoaded=false;
	}

	@Override
	public void onAdLoaded(Ad ad) {
		adLoaded=true;
	}

	@Override
	public void onAdClicked(Ad ad) {

	}

	@Override
	public void onLoggingImpression(Ad ad) {

	}
}
