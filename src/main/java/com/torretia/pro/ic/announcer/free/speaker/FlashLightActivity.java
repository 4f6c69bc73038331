/*
 * Runs a flashlight screen with a steady torch button, a strobe button and a button that opens
 * ScreenLight, all driving one Camera that openCamera opens lazily and that is released in onStop,
 * in onDestroy and before each strobe click. The torch is lit by setting FLASH_MODE_TORCH and
 * starting the preview, and it goes dark with FLASH_MODE_OFF and stopPreview. Strobing is a
 * Handler loop that re-posts itself every 200 ms while strobing is set. The screen also loads a
 * Facebook interstitial with an AdMob fallback and a Facebook native ad with a banner fallback,
 * and it opens FullScreenAd on back.
 */
package com.torretia.pro.ic.announcer.free.speaker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import java.io.IOException;

public class FlashLightActivity extends Activity implements SurfaceHolder.Callback, InterstitialAdListener {

	/**
	 * Runnable to strobe the flash light, if in a strobe mode
	 */
	private final Runnable strobeRunnable = new Runnable() {

		/**
		 * Runnable that takes flash light on/off at a short rate
		 */
		@Override
		public void run() {
			if (strobing && strobeAllowed) {
				if (strobeOn) {
					turnStrobeOff();
				} else {
					turnStrobeOn();
				}

				handler.postDelayed(strobeRunnable, 200);
			}
		}
	};

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * strobe ticks run on the UI thread between clicks.
	 */
	private Handler handler = new Handler();

	MediaPlayer mediaPlayer;
	ImageView flashButton;
	ImageView strobeButton;
	ImageView screenButton;
	Parameters parameters;

	Intent intent;

	private boolean strobing = false;
	private boolean strobeAllowed = true;
	/**
	 * Tells the strobe button which branch to take: false starts strobing, true stops it.
	 */
	private boolean strobeMode = false;

	private InterstitialAd adMobInterstitial;

	private NativeAd nativeAd;
	private com.facebook.ads.InterstitialAd interstitialAd;
	/**
	 * Static, so the AdMob fallback is requested at most once per process, across every instance
	 * of this activity.
	 */
	static boolean fallbackAdRequested = false;

	private RelativeLayout nativeAdLayout;
	private RelativeLayout adContainer;
	private AdChoicesView adChoicesView;
	private LinearLayout nativeAdView;

	SurfaceView surfaceView;
	SurfaceHolder surfaceHolder;

	private Camera camera;
	/**
	 * flashOn and strobeOn are static, so they outlive an instance; onDestroy clears both, and
	 * onStop clears flashOn once it has released a camera.
	 */
	static boolean flashOn;
	static boolean strobeOn;
	private boolean hasFlash;
	protected static final String TAG = FlashLightActivity.class.getSimpleName();

	/**
	 * This activity is the listener, so onAdLoaded shows the ad as soon as it arrives and onError
	 * switches to AdMob.
	 */
	private void loadInterstitialAd() {
		interstitialAd = new com.facebook.ads.InterstitialAd(
				getApplicationContext(), "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID");
		// Set the adListener
		interstitialAd.setAdListener(FlashLightActivity.this);
		interstitialAd.loadAd();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.flash_light);

		// An ad setup failure is ignored so that the flashlight setup below still runs.
		try {

			loadInterstitialAd();
		} catch (Exception e) {

		}

		loadNativeAd();

		// A missing flash only shows a warning here; the button handlers check hasFlash again on
		// each click.
		hasFlash = getApplicationContext().getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FLASH);
		if (!hasFlash) {
			Toast.makeText(getApplicationContext(),
					"Sorry, your device doesn't support flash light!",
					Toast.LENGTH_LONG).show();
		}
		// Tie the views declared to its id
		flashButton = (ImageView) findViewById(R.id.fl1);

		strobeButton = (ImageView) findViewById(R.id.strobe);
		screenButton = (ImageView) findViewById(R.id.screen_l);

		// Get camera instance
		try {
			// The camera can stay null here. The turn-on and turn-off helpers need both camera and
			// parameters, so they do nothing until an open succeeds.
			openCamera();
		} catch (Exception e) {

		}
		// Turn on and off the flash light
		flashButton.setOnClickListener(new View.OnClickListener() {
			// Reopens on each click in case the first open failed or onStop released the camera.
			public void onClick(View v) {
				try {
					if (!hasFlash) {
						Toast.makeText(
								getApplicationContext(),
								"Sorry, your device doesn't support flash light!",
								Toast.LENGTH_LONG).show();
					} else {

						// Get camera instance
						openCamera();

						// Turn on or off flash light
						if (flashOn) {
							turnFlashOff();
						} else {
							turnFlashOn();
						}
					}
				} catch (Exception e) {

				}

			}
		});

		// Turn on and off the strobe light
		strobeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each strobe click starts from a fresh camera. Releasing a held camera also drops
				// a steady torch, so the flash button is reset first.
				if (camera != null) {
					// Release camera instance to prevent wastage of resources
					camera.release();
					camera = null;
					// Releasing turns a steady torch off.
					flashOn = false;
					updateFlashButton();
				}
				try {
					// Get camera instance
					openCamera();
					updateStrobeButton();

					// Don't strobe the light if no light available
					if (!hasFlash) {
						strobing = false;
						handler.removeCallbacks(strobeRunnable);
					}
				} catch (Exception e) {

				}

				try {
					// When starting, handler.post only queues the runnable, so turnStrobeOn runs
					// first in this click. The first queued tick then sees strobeOn true and turns
					// the light off, and the light alternates from there.
					if (strobeMode) {// To stop strobe

						try {
							strobing = false;
							// The callbacks are removed before turnStrobeOff so that no queued
							// tick lights the torch again afterwards.
							handler.removeCallbacks(strobeRunnable);
							turnStrobeOff();
							// updateStrobeButton reads strobeMode before it flips below, which is
							// why its mapping is inverted: true picks the off image.
							updateStrobeButton();
							// Play strobe sound
							playSwitchSound();
						} catch (Exception e) {

						}

						strobeMode = false;
					} else {// To start strobe
						strobing = true;
						// Post messages to handler
						handler.post(strobeRunnable);

						// Let user know strobe is on
						turnStrobeOn();
						updateStrobeButton();
						// Play strobe sound
						playSwitchSound();

						strobeMode = true;
					}
				} catch (Exception e) {

				}

			}
		});

		// Screen light
		screenButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				intent = new Intent(FlashLightActivity.this, ScreenLight.class);
				startActivity(intent);

				// show interstitial ads
				interstitialAd.show();
				interstitialAd = new com.facebook.ads.InterstitialAd(
						getApplicationContext(),
						"YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID");

				interstitialAd.loadAd();

			}
		});
	}

	/**
	 * Runs only while flashOn is true. The sound plays before flashOn flips, so playSwitchSound
	 * picks the off clip. The parameters are read again from the camera so that only the flash
	 * mode changes.
	 */
	private void turnFlashOff() {

		try {

			if (flashOn && camera != null && parameters != null) {

				playSwitchSound();
				// Get camera parameters
				parameters = camera.getParameters();
				parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
				camera.setParameters(parameters);
				camera.stopPreview();
				flashOn = false;
				updateFlashButton();

			}
		} catch (Exception e) {

		}

	}

	/**
	 * Mirrors turnFlashOff. With flashOn still false and no strobe running, the sound is the on
	 * clip.
	 */
	private void turnFlashOn() {
		try {

			if (!flashOn && camera != null && parameters != null) {

				playSwitchSound();

				parameters = camera.getParameters();

				parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
				camera.setParameters(parameters);
				camera.startPreview();
				flashOn = true;
				updateFlashButton();

			}
		} catch (Exception e) {

		}

	}

	/**
	 * Unlike the flash helpers, the strobe helpers play no sound and update no button, so the 200
	 * ms ticks stay silent.
	 */
	private void turnStrobeOff() {

		try {

			if (strobeOn && camera != null && parameters != null) {

				parameters = camera.getParameters();
				parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
				camera.setParameters(parameters);
				camera.stopPreview();
				strobeOn = false;

			}
		} catch (Exception e) {

		}

	}

	private void turnStrobeOn() {
		try {
			if (!strobeOn && camera != null && parameters != null) {

				parameters = camera.getParameters();
				parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
				camera.setParameters(parameters);
				camera.startPreview();
				strobeOn = true;

			}
		} catch (Exception e) {

		}
	}

	/**
	 * Picks the on clip only when both flashOn and strobeMode are false; otherwise it picks the
	 * off clip. Each call creates a new MediaPlayer that releases itself when done, and the field
	 * holds only the latest one.
	 */
	private void playSwitchSound() {

		try {

			if (!flashOn && !strobeMode) {

				mediaPlayer = MediaPlayer.create(this, R.raw.light_switch_on);
			} else {
				mediaPlayer = MediaPlayer.create(this, R.raw.light_switch_off);

			}

			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							// release the media after song has completed playing
							mp.release();
						}
					});
			mediaPlayer.start();
		} catch (Exception e) {

		}

	}

	private void updateFlashButton() {

		try {

			if (flashOn) {

				flashButton.setBackgroundResource(R.drawable.flashon);

			} else {

				flashButton.setBackgroundResource(R.drawable.flashoff);

			}
		} catch (Exception e) {

		}

	}

	private void updateStrobeButton() {

		try {

			// Called before strobeMode changes, so false, which means a strobe is starting, shows
			// strobelighton.
			if (!strobeMode) {

				strobeButton.setBackgroundResource(R.drawable.strobelighton);

			} else {

				strobeButton.setBackgroundResource(R.drawable.strobelightoff);

			}
		} catch (Exception e) {

		}

	}

	/**
	 * The static flags are cleared so that a later instance does not start out believing the light
	 * is on.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			if (camera != null) {
				// Release camera instance to prevent wastage of resources
				camera.release();
				camera = null;
			}

			flashOn = false;
			strobeOn = false;
		} catch (Exception e) {

		}

	}

	/**
	 * Registers the surface callback on each start and reopens the camera that onStop released.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		try {
			surfaceView = (SurfaceView) findViewById(R.id.PREVIEW);
			surfaceHolder = surfaceView.getHolder();
			surfaceHolder.addCallback(this);
		} catch (Exception e) {

		}

		try {
			openCamera();
		} catch (Exception e) {

		}

	}

	/**
	 * Opens only when no camera is held, so repeated calls reuse it. Camera.open returns null
	 * without a back-facing camera; getParameters then throws, camera stays null and parameters
	 * keeps its old value.
	 */
	private void openCamera() {
		if (camera == null) {
			try {
				camera = Camera.open();
				parameters = camera.getParameters();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Stops the tick loop but leaves strobeMode set, so the next strobe click takes the stop
	 * branch.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		strobing = false;
		handler.removeCallbacks(strobeRunnable);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Release camera instance to prevent wastage of resources
		if (camera != null) {
			camera.release();
			camera = null;
			// The torch went dark with the camera.
			flashOn = false;
			updateFlashButton();
		}

	}

	public void onAdClicked(Ad ad) {
		// Ad clicked callback
	}

	public void onLoggingImpression(Ad ad) {
		// Ad impression logged callback
	}

	/**
	 * The interstitial is shown as soon as it finishes loading, with no user action.
	 */
	@Override
	public void onAdLoaded(Ad ad) {

		interstitialAd.show();
	}

	/**
	 * The Facebook interstitial failed, so an AdMob interstitial is requested instead, once per
	 * process.
	 */
	public void onError(Ad ad, AdError error) {
		if (fallbackAdRequested) {
			return;
		}

		try {
			adMobInterstitial = new InterstitialAd(FlashLightActivity.this);
			adMobInterstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
			AdRequest adRequest = new AdRequest.Builder().build();
			adMobInterstitial.loadAd(adRequest);
		} catch (Exception e) {

		}

		// Once loaded, the AdMob ad goes through showAdMobInterstitial, which shows it only if
		// isLoaded reports true.
		adMobInterstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				showAdMobInterstitial();
			}
		});
		fallbackAdRequested = true;

	}

	public void onInterstitialDismissed(Ad ad) {
		// Interstitial dismissed callback
	}

	@Override
	public void onInterstitialDisplayed(Ad ad) {

	}

	public void showAdMobInterstitial() {
		// Show the ad if it's ready
		if (adMobInterstitial.isLoaded()) {
			adMobInterstitial.show();
		}
	}

	/**
	 * super finishes this activity first; FullScreenAd is then started from it.
	 */
	@Override
	public void onBackPressed() {

		super.onBackPressed();
		openFullScreenAd();

	}

	/**
	 * The ad_unit layout is attached at once, and bindNativeAd fills it in later. If the native ad
	 * fails to load, a banner is requested instead.
	 */
	private void loadNativeAd() {
		adContainer = (RelativeLayout) findViewById(R.id.ad_container);
		// Create native UI using the ad metadata.
		nativeAdView = (LinearLayout) LayoutInflater.from(FlashLightActivity.this).inflate(
				R.layout.ad_unit, adContainer, false);
		adContainer.addView(nativeAdView);
		nativeAd = new NativeAd(FlashLightActivity.this, "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID");
		nativeAd.setAdListener(new com.facebook.ads.AdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {
				// Ad error callback
				try {
					loadBannerAd();
				} catch (Exception e) {
					e.printStackTrace();

				}

			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Ad loaded callback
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

				bindNativeAd(nativeAd, nativeAdView, FlashLightActivity.this);

				// Returns false, so touches carry on to the normal click handling of the ad views.
				nativeAd.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
							switch (view.getId()) {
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

		// Request an ad
		nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
	}

	/**
	 * Fills the inflated ad_unit views from the ad's title, icon, call to action and cover image.
	 * It then sizes the media view and registers the whole view for clicks.
	 */
	public void bindNativeAd(final NativeAd nativeAd, View adView, Context context) {
		// Look up the views of the ad unit
		LinearLayout nativeAdContainer = (LinearLayout) adView.findViewById(R.id.ad_unit);
		ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
		TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
		MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
		Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);
		nativeAdCallToAction.setBackgroundResource(R.drawable.btn_flash);
		RelativeLayout media = (RelativeLayout) adView.findViewById(R.id.media);
		nativeAdContainer.setVisibility(View.VISIBLE);

		nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

		nativeAdCallToAction.setVisibility(View.VISIBLE);

		nativeAdTitle.setText(nativeAd.getAdTitle());

		NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

		NativeAd.Image adImage = nativeAd.getAdCoverImage();
		// Set the native ad media view
		int width = adImage.getWidth();
		int height = adImage.getHeight();
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		int widthPixels;
		// Before layout, the view's width is 0, so the screen width is used instead.
		if (adView.getWidth() > 0) {
			widthPixels = adView.getWidth();
		} else {
			widthPixels = displayMetrics.widthPixels;
		}
		// The height keeps the cover image's aspect ratio, capped at a third of the screen. For a
		// 1200x628 cover on a 1080-wide, 1920-tall screen: 1080/1200*628 = 565.2, which gives 565,
		// under the 640 cap. A zero image width gives Infinity, which casts to Integer.MAX_VALUE,
		// so the cap wins.
		int heightPixels = Math.min((int) ((double) widthPixels / width * height),
				displayMetrics.heightPixels / 3);
		nativeAdMedia.setLayoutParams(new LinearLayout.LayoutParams(widthPixels, heightPixels));
		nativeAdMedia.setNativeAd(nativeAd);
		// Only one AdChoicesView is added per instance, even if a later ad is bound.
		if (adChoicesView == null) {
			adChoicesView = new AdChoicesView(this, nativeAd);
			nativeAdMedia.addView(adChoicesView);
		}
		// Register the whole ad view for interaction
		nativeAd.registerViewForInteraction(adView);
	}

	/**
	 * The preview display is attached only if a camera is already open when the surface appears.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		this.surfaceHolder = holder;

		try {
			Log.i("SurfaceHolder", "setting preview");
			if (camera != null) {
				camera.setPreviewDisplay(surfaceHolder);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	/**
	 * After onStop, the camera is null; the call then throws, and the catch leaves surfaceHolder
	 * unchanged.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		Log.i("SurfaceHolder", "stopping preview");
		try {
			camera.stopPreview();
			this.surfaceHolder = null;
		} catch (Exception e) {

		}

	}

	/**
	 * The baner container is made visible only after the banner ad loads.
	 */
	private void loadBannerAd() {
		final NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adView_nat);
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
			public void onAdLoaded() {
				super.onAdLoaded();

				RelativeLayout banner = (RelativeLayout) findViewById(R.id.baner);
				banner.setVisibility(View.VISIBLE);

			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}

		});
		AdRequest request = new AdRequest.Builder().build();
		adView.loadAd(request);
	}

	/**
	 * Any failure to start FullScreenAd is ignored.
	 */
	public void openFullScreenAd() {
		try {
			Intent intent = new Intent(this, FullScreenAd.class);
			startActivity(intent);
		} catch (Exception e) {

		}
	}

}
