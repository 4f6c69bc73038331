package com.torretia.pro.ic.announcer.free.speaker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import java.util.List;

/**
 * Menu screen with three flash options. Before opening two of them it tries to show an
 * interstitial, preferring the Facebook one and falling back to AdMob. The activity is itself the
 * listener for the Facebook interstitial.
 */
public class FlashAlertsActivity extends Activity implements InterstitialAdListener {
	protected static final String TAG = FlashAlertsActivity.class.getSimpleName();
	List<String> permissions;
	Intent intent;
	ImageView callAlertsButton, smsAlertsButton, flashTestButton;

	private com.facebook.ads.InterstitialAd fbInterstitial;
	/**
	 * Set by onAdLoaded and cleared by onError in this class. The click handlers read it to choose
	 * which network's interstitial to show.
	 */
	boolean  fbAdLoaded=false;
	/**
	 * Creates a Facebook interstitial and starts loading it. Its callbacks arrive in this
	 * activity, which keeps fbAdLoaded in step with it.
	 */
	private void loadFbInterstitial() {
		// Instantiate an InterstitialAd object.
		fbInterstitial = new com.facebook.ads.InterstitialAd(getApplicationContext(), "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID");

		fbInterstitial.setAdListener(this);

		fbInterstitial.loadAd();
	}

	//interstitial ad
	private InterstitialAd adMobInterstitial;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flash_alerts);

		try {
			loadFbInterstitial();
		} catch (Exception e) {}

		try {
			adMobInterstitial = new InterstitialAd(this);
			// set the ad unit ID
			adMobInterstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
			AdRequest adRequest = new AdRequest.Builder().build();
			// Load ads into Interstitial Ads
			adMobInterstitial.loadAd(adRequest);
		} catch (Exception e) {}


		// Each time the AdMob interstitial is closed, a new request is made so that a later click
		// has an ad ready.
		adMobInterstitial.setAdListener(new AdListener() {
			public void onAdLoaded() {
			}

			public void onAdClosed() {
				AdRequest adRequest = new AdRequest.Builder().build();
				adMobInterstitial.loadAd(adRequest);

			}
		});

        loadNativeAd();


		callAlertsButton = (ImageView) findViewById(R.id.flash1);
		smsAlertsButton = (ImageView) findViewById(R.id.flash2);
		flashTestButton = (ImageView) findViewById(R.id.flash3);

		callAlertsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The target activity starts first, and any interstitial is then shown over it.
				intent = new Intent(FlashAlertsActivity.this, FlashAlertsCall.class);
				startActivity(intent);
				if (fbAdLoaded) {

					fbInterstitial.show();

					// After being shown, the Facebook interstitial is replaced by a new instance
					// that starts loading for the next click.
					fbInterstitial = new com.facebook.ads.InterstitialAd(getApplicationContext(), "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID");

					fbInterstitial.loadAd();
				} else {
					showAdMobInterstitial();
				}
			}

		});

		// The SMS option opens its screen without trying to show an interstitial.
		smsAlertsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				intent = new Intent(FlashAlertsActivity.this, FlashAlertsSMS.class);
				startActivity(intent);
			}

		});

		flashTestButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				intent = new Intent(FlashAlertsActivity.this, FlashTest.class);
				startActivity(intent);

				if (fbAdLoaded) {

					fbInterstitial.show();

					fbInterstitial = new com.facebook.ads.InterstitialAd(getApplicationContext(), "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID");
					fbInterstitial.loadAd();
				} else {
					showAdMobInterstitial();
				}
			}

		});
	}

	private RelativeLayout adContainer;
	private LinearLayout adUnitView;
	private NativeAd nativeAd;
	private AdChoicesView adChoicesView;
	RelativeLayout nativeAdLayout;


	/**
	 * Inflates ad_unit into ad_container straight away, so its views exist before the native ad
	 * arrives. If the native ad fails to load, the AdMob native express view is loaded instead.
	 */
	private void loadNativeAd() {

		adContainer = (RelativeLayout) findViewById(R.id.ad_container);
		adUnitView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.ad_unit, adContainer, false);
		adContainer.addView(adUnitView);

		nativeAd = new NativeAd(this, "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID");
		nativeAd.setAdListener(new com.facebook.ads.AdListener() {

			@Override
			public void onError(Ad ad, AdError error) {
				try{
					loadBannerAd();}
				catch (Exception e) {
					e.printStackTrace();
				}
				// Ad error callback
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Ad loaded callback
				// Race condition, load() called again before last ad was displayed
				if (nativeAd == null || nativeAd != ad) {
					return;
				}
				// Inflate Native Ad into Container
				try {
					nativeAdLayout= (RelativeLayout) findViewById(R.id.nat);
					nativeAdLayout.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Detaches the ad from any previously registered view before it is bound again.
				nativeAd.unregisterView();

				bindNativeAd(nativeAd, adUnitView,FlashAlertsActivity.this);


				// The listener always returns false, so touches are never consumed and the ad's
				// own click handling still runs.
				nativeAd.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent motionEvent) {
						switch (motionEvent.getAction()) {
							case MotionEvent.ACTION_DOWN:
								switch (v.getId()) {

								}
								break;
							case MotionEvent.ACTION_UP:
								break;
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
		nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
	}

	/**
	 * Fills the ad_unit views from the ad's call-to-action, title, icon and cover image, then
	 * sizes the media view. It registers the whole view for clicks last, after all content is in
	 * place.
	 */
	public void bindNativeAd(NativeAd ad, View view, Context context) {
		// Create native UI using the ad metadata.
		LinearLayout adUnit = (LinearLayout) view.findViewById(R.id.ad_unit);
		ImageView nativeAdIcon = (ImageView) view.findViewById(R.id.native_ad_icon);
		TextView nativeAdTitle = (TextView) view.findViewById(R.id.native_ad_title);
		MediaView nativeAdMedia = (MediaView) view.findViewById(R.id.native_ad_media);
		Button nativeAdCallToAction = (Button) view.findViewById(R.id.native_ad_call_to_action);
		nativeAdCallToAction.setBackgroundResource(R.drawable.btn_alerts);
		RelativeLayout media = (RelativeLayout) view.findViewById(R.id.media);
		adUnit.setVisibility(View.VISIBLE);

		// Set the Text.
		nativeAdCallToAction.setText(ad.getAdCallToAction());
		nativeAdCallToAction.setVisibility(View.VISIBLE);

		nativeAdTitle.setText(ad.getAdTitle());

		// Download and display the ad icon.
		NativeAd.downloadAndDisplayImage(ad.getAdIcon(), nativeAdIcon);

		NativeAd.Image adCoverImage = ad.getAdCoverImage();

		int imageWidth = adCoverImage.getWidth();
		int imageHeight = adCoverImage.getHeight();

		// Calculate the layout constrains for the media view:
		// keep the cover image's aspect ratio, at most a third of the screen height
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		int maxMediaWidth;
		// Before layout the view's width is 0, so the screen width is used instead.
		if(view.getWidth() > 0) {
			maxMediaWidth = view.getWidth();
		}
		else {
			maxMediaWidth = displayMetrics.widthPixels;
		}

		// Height follows the cover's aspect ratio, capped at a third of the screen height. For
		// example, at 1080 wide a 1200x628 cover gives 1080/1200*628 = 565. On a 1920-high screen
		// the cap is 640, so 565 is used. A zero image width divides to Infinity, which casts to
		// Integer.MAX_VALUE, so the cap applies.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				maxMediaWidth,
				Math.min((int) ((double) maxMediaWidth / imageWidth * imageHeight),
						displayMetrics.heightPixels / 3));

		nativeAdMedia.setLayoutParams(layoutParams);
		nativeAdMedia.setNativeAd(ad);

		// The AdChoices view is created and added only once per activity, and later binds keep the
		// first one.
		if(adChoicesView == null) {
			adChoicesView = new AdChoicesView(this, ad);
			nativeAdMedia.addView(adChoicesView);
		}

		ad.registerViewForInteraction(view);
	}

	/**
	 * For request code 1, results count as all granted only if their number equals
	 * this.permissions and every one is PERMISSION_GRANTED. Either outcome returns without further
	 * action.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 1: {
				int i = 0;
				int granted = 0;
				if (grantResults.length == this.permissions.size()) {
					for (; i < this.permissions.size(); i++) {
						if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
							granted++;
					}
				}
				if (granted == this.permissions.size()) {
				} else {
					return;
				}
				return;
			}
		}
	}

	/**
	 * Fallback for a failed Facebook native ad. The baner layout becomes visible only after the
	 * AdMob ad has loaded.
	 */
	private void loadBannerAd(){

		final NativeExpressAdView nativeExpressAdView = (NativeExpressAdView) this.findViewById(R.id.adView_nat);

		nativeExpressAdView.setAdListener(new AdListener(){
			@Override
			public void onAdClosed() {
				super.onAdClosed();

			}

			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}

			public void onAdLoaded() {
				super.onAdLoaded();
                //to open banner layout if ad is available for watching

                RelativeLayout banner = (RelativeLayout) findViewById(R.id.baner);
                banner.setVisibility(View.VISIBLE);

			}

			public void onAdOpened() {
				super.onAdOpened();
			}
		});
		// Initiate a generic request to load it with an ad
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		nativeExpressAdView.loadAd(adRequest);
	}

	/**
	 * Shows nothing if the AdMob ad has not finished loading; the clicked screen still opens.
	 */
	public void showAdMobInterstitial() {
		if (adMobInterstitial.isLoaded()) {
			adMobInterstitial.show();

		}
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

		fbAdLoaded=false;//this field will indicate whether fb ad loaded or not
	}

	/**
	 * Called when an ad is received.
	 *
	 * @param ad      The ad that was loaded.
	 */
	@Override
	public void onAdLoaded(Ad ad) {
		fbAdLoaded=true;

	}

	/**
	 * Called when an ad is clicked.
	 *
	 * @param ad      The ad that was loaded.
	 */
	@Override
	public void onAdClicked(Ad ad) {

	}

	/**
	 * Called when an impression is logged for an ad.
	 *
	 * @param ad      The ad that logged an impression.
	 */
	@Override
	public void onLoggingImpression(Ad ad) {

	}
}
