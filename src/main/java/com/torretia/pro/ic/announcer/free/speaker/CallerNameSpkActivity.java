/*
 * Shows the caller-name speaker screen. It starts the Myservice service, warns when Myservice
 * reports that its text-to-speech setup failed, and wires three image buttons to the settings, SMS
 * and text-to-speak screens. A Facebook native ad fills the inflated ad_unit view and falls back
 * to an AdMob native express banner on error. The InterstitialAdListener callbacks show
 * facebookInterstitial as soon as it loads. On its error, they build an AdMob interstitial once
 * and show that when it loads. Pressing back runs the default handling, then starts the
 * FullScreenAd screen and marks Splash.adShown.
 */
package com.torretia.pro.ic.announcer.free.speaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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

import com.torretia.pro.ic.announcer.free.speaker.json.FullScreenAd;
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

public class CallerNameSpkActivity extends Activity implements InterstitialAdListener {
	protected static final String TAG = CallerNameSpkActivity.class.getSimpleName();

	ImageView speakerSettingsButton;
	ImageView smsButton;
    ImageView textToSpeakButton;
    Intent launchIntent;
	RelativeLayout nativeAdLayout;
	private InterstitialAd adMobInterstitial;

	private RelativeLayout adContainer;
	private LinearLayout nativeAdUnitView;
	private NativeAd nativeAd;
	private AdChoicesView adChoicesView;
	private com.facebook.ads.InterstitialAd facebookInterstitial;
	/**
	 * Marks that the AdMob fallback has already been requested, so onError builds it at most once.
	 */
	boolean fallbackAdRequested=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.caller_name_speaker);
		setupNativeAd();


		speakerSettingsButton=(ImageView)findViewById(R.id.cns7);
		smsButton=(ImageView)findViewById(R.id.cns8);
      textToSpeakButton=(ImageView)findViewById(R.id.cns9);
		// startService returns before the service runs, so the check in showTtsMissingDialog sees
		// whatever Myservice.initFailed holds at this moment.
		launchIntent=new Intent(CallerNameSpkActivity.this,Myservice.class);
		startService(launchIntent);
       showTtsMissingDialog();




		speakerSettingsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				launchIntent=new Intent(CallerNameSpkActivity.this,UserSettingActivity.class);
				startActivity(launchIntent);

			}
		});
		smsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				launchIntent=new Intent(CallerNameSpkActivity.this,Sms.class);
				startActivity(launchIntent);

			}
		});


		textToSpeakButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				launchIntent=new Intent(CallerNameSpkActivity.this,TextToSpeak.class);
				startActivity(launchIntent);

			}
		});








	}

	/**
	 * Builds and shows the dialog only when the static Myservice.initFailed flag is set, and does
	 * nothing otherwise. Exceptions raised while building or showing it are swallowed.
	 */
	public void showTtsMissingDialog() {
		try {
			if (Myservice.initFailed) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("TTS not found");
				// setCancelable(false) means back or an outside tap cannot close the dialog, so it
				// closes only through OK or Cancel.
				builder.setMessage("Your device does not have TTS engine " +
						"Please download from Playstore.")
						.setCancelable(false)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int id) {
								Intent i = new Intent(Intent.ACTION_VIEW, Uri
										.parse(String.format("market://details?id=%1$s",
												"com.google.android.tts&hl=en")));
								startActivity(i);
							}
						})
						.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int id) {
								dialog.cancel();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
		catch(Exception e)
		{

		}
	}

	@Override
	public void onAdClicked(Ad ad) {

	}

	@Override
	public void onLoggingImpression(Ad ad) {

	}
	@Override
	public void onAdLoaded(Ad ad) {
		// Shows the interstitial the moment it finishes loading, without waiting for a user
		// action.
		facebookInterstitial.show();
	}

	@Override
	public void onError(Ad ad, AdError er) {
		if(!fallbackAdRequested){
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

		// When the fallback loads, onAdLoaded shows it at once through showAdMobInterstitial.
		adMobInterstitial.setAdListener(new AdListener() {


			@Override
			public void onAdLoaded() {
				showAdMobInterstitial();
			}


		});
		// Set after the listener is attached, whether or not the AdMob load succeeded, so later
		// Facebook errors never build another fallback.
		fallbackAdRequested=true;
		}
	}

	@Override
	public void onInterstitialDismissed(Ad ad) {

	}

	@Override
	public void onInterstitialDisplayed(Ad ad) {

	}

	public void showAdMobInterstitial() {

		// Shows only when the AdMob ad reports that it has loaded; otherwise the call does
		// nothing.
		if (adMobInterstitial.isLoaded()) {
			adMobInterstitial.show();
		}


	}

	@Override
	public void onBackPressed() {
		// The default back handling runs first, and the full-screen ad screen is started after it.
		super.onBackPressed();
		openFullScreenAd();
	}

	private void setupNativeAd()
	{adContainer = (RelativeLayout) findViewById(R.id.ad_container);

		// Add the ad unit to your layout
		nativeAdUnitView = (LinearLayout) LayoutInflater
				.from(this)
				.inflate(R.layout.ad_unit, adContainer, false);
		adContainer.addView(nativeAdUnitView);

		// Create a NativeAd for this placement
		nativeAd = new NativeAd(this, "YOUR_FB_NATIVE_PLACEMENT_ID");

		// Set a listener to get notified when the ad was loaded
		nativeAd.setAdListener(new com.facebook.ads.AdListener() {

			// The AdMob banner is used only when the native ad fails; a successful native load
			// never requests it.
			@Override
			public void onError(Ad ad, AdError error) {
				try{
					loadBannerAd();}
				catch(Exception e) {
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


				try{nativeAdLayout=(RelativeLayout)findViewById(R.id.nat);
					nativeAdLayout.setVisibility(View.VISIBLE);}
				catch(Exception e) {
					e.printStackTrace();
				}

				// Unregister last ad

				nativeAd.unregisterView();

				// Bind data to the native ad's view
				bindNativeAd(nativeAd, nativeAdUnitView, CallerNameSpkActivity.this);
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
	 * the native onAdLoaded callback right after unregisterView, and R.drawable.btn stays as the
	 * button background.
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

		// The height keeps the cover image's aspect ratio, capped at a third of the screen height.
		// For a width of 720 and a 1000x500 image, 720/1000*500 = 360, which is below 1280/3 = 426
		// on a 1280-pixel-high screen, so 360 is used. A zero image width gives infinity, which
		// the int cast turns into Integer.MAX_VALUE, so the cap applies.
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
	 * The baner container is made visible only in onAdLoaded, so a failed banner load never
	 * reveals it from here.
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
	/**
	 * Splash.adShown is set only after startActivity returns normally; any exception skips the
	 * flag and is swallowed.
	 */
	public void openFullScreenAd() {
		try {

			Intent intent = new Intent(CallerNameSpkActivity.this, FullScreenAd.class);
			startActivity(intent);
			Splash.adShown=true;
		} catch (Exception e) {
		}


	}
}
