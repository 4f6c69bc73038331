/*
 * Blinks the camera flash a chosen number of times and shows ads on the same screen. The submit
 * button reads the blink count and delay from spinners, opens the camera and calls startFlash.
 * startFlash checks for a flash and starts a Handler loop that toggles the torch on each tick
 * until twice the count is reached, then releases the camera. The fields camera, cameraParams,
 * torchOn, running and elapsedTicks carry that state between the click, the ticks and the
 * lifecycle callbacks. A Facebook native ad is rendered into the layout, with an AdMob native
 * express view as fallback, and the first Facebook interstitial error requests an AdMob
 * interstitial.
 */
package com.torretia.pro.ic.announcer.free.speaker;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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

import java.util.ArrayList;
import java.util.List;

public class FlashTest extends Activity implements InterstitialAdListener {

    /**
     * Static, so it outlives one activity instance: once onError sets it, later errors in any
     * FlashTest request nothing until onBackPressed clears it.
     */
    static boolean fallbackAdRequested=false;
    protected static final String TAG = FlashTest.class.getSimpleName();
    /**
     * Read right after Camera.open. turnOnTorch and turnOffTorch treat null as no camera opened
     * and do nothing, and they re-read it from the camera before each change.
     */
    Camera.Parameters cameraParams;
    RelativeLayout nativeAdLayout;

    // Spinner element
    Spinner delaySpinner, countSpinner,modeSpinner;

    /**
     * Milliseconds between ticks, parsed from the text of delaySpinner's selected item on each
     * submit.
     */
    long delayMs;
    /**
     * Blink count from countSpinner; the loop runs for twice this many ticks, one on and one off
     * per blink.
     */
    long maxTicks;

    private Camera camera;
    private boolean hasFlash;
    private RelativeLayout adContainer;
    private LinearLayout nativeAdView;
    private NativeAd nativeAd;
    private AdChoicesView adChoicesView;
    private Button submitButton;
    private InterstitialAd interstitialAd;

    private com.facebook.ads.InterstitialAd fbInterstitialAd;

    String flashMode = "1";

    private Handler handler = new Handler();
    private boolean running = false;

    /**
     * Decides which way the next tick toggles; it changes only after the camera calls in the
     * toggle method succeed.
     */
    private boolean torchOn;
    private boolean torchAllowed=true;
    private boolean cameraReady=true;

    /**
     * Ticks done in the current run; set to zero on create and on each submit.
     */
    long elapsedTicks = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flashtest);

        elapsedTicks = 0;

        loadNativeAd();

        delaySpinner = (Spinner)findViewById(R.id.spinner1);
        countSpinner = (Spinner)findViewById(R.id.bpinner);
        modeSpinner = (Spinner)findViewById(R.id.fspinner);

        // Only countSpinner gets an adapter here, with the choices 3 to 7; this method does not
        // touch delaySpinner or modeSpinner.
        populateSpinner();

        submitButton = (Button) findViewById(R.id.btnSubmit);

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // This check only warns; startFlash checks the same feature again and is what
                // skips blinking on a device without a flash.
                try {
                    hasFlash = FlashTest.this.getApplicationContext()
                            .getPackageManager()
                            .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
                    if (!hasFlash) {
                        Toast.makeText(FlashTest.this.getApplicationContext(),"Sorry, your device doesn't support flash light!",Toast.LENGTH_LONG).show();
                    }
                }

                catch(Exception ignored){
                }
                // Both values come from the spinner text, so "5" gives 5; a null selection becomes
                // the text "null" and parseLong throws, outside any try.
                maxTicks = Long.parseLong(String.valueOf(countSpinner.getSelectedItem()));
                delayMs = Long.parseLong(String.valueOf(delaySpinner.getSelectedItem()));

                try {
                    // Opening here as well as in openCamera matters: a finished run releases the
                    // camera but leaves the field set, so openCamera's null check alone would keep
                    // a released camera. If open fails, the earlier camera and parameters stay in
                    // the fields.
                    camera = Camera.open();
                    cameraParams = camera.getParameters();

                } catch (Exception ignored) {
                }
                // Restarts the count so each submit blinks the full maxTicks times, even if an
                // earlier run stopped part way.
                elapsedTicks = 0;
                startFlash();

            }

        });

    }

    public void populateSpinner() {

        // Spinner Drop down elements
        List<String> labels = new ArrayList<String>();
        labels.add("3");
        labels.add("4");
        labels.add("5");
        labels.add("6");
        labels.add("7");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, labels);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        countSpinner.setAdapter(dataAdapter);
    }
    /**
     * Checks for a flash, then opens the camera only if none is held and starts the loop; without
     * a flash it only shows the toast. Any exception ends the method quietly.
     */
    public void startFlash(){


        /*
         * First check if device is supporting flashlight or not
         */
        try {
            hasFlash = getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);


        if (!hasFlash) {
            // flash not available, show alert
            Toast.makeText(FlashTest.this.getApplicationContext(),"Sorry, your device doesn't support flash light!",Toast.LENGTH_LONG).show();

        } else {
            openCamera();
            startBlinking();
        }
        }
        catch(Exception ignored){
        }
    }

    /**
     * Does nothing when a camera is already held. If Camera.open throws, camera stays null, so
     * each tick's toggle does nothing and the loop only counts ticks until it ends.
     */
    private void openCamera() {
        if (camera == null) {
            try {
                camera = Camera.open();
                cameraParams = camera.getParameters();
            } catch (Exception ignored) {
            }
        }
    }

    private void turnOnTorch() {
        try {


        if (!torchOn && camera!=null &&  cameraParams!=null) {
            // Parameters are read fresh from the camera before the change rather than reusing the
            // stored copy.
            cameraParams = camera.getParameters();

            // All three branches select the torch mode, so the value of flashMode does not change
            // what is set.
            if (flashMode.equals("2")) {
                cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            }
            else if (flashMode.equals("3")) {
                cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            }
            else {
                cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            }
            camera.setParameters(cameraParams);
            camera.startPreview();

            // Set only after setParameters and startPreview return; if either throws, torchOn
            // stays false and the next tick tries to turn on again.
            torchOn = true;
        }
        }
        catch (Exception ignored){
        }
    }



    /**
     * Mirrors turnOnTorch: it acts only while torchOn is true, and if a camera call throws,
     * torchOn stays true so the next tick retries turning off.
     */
    private void turnOffTorch() {

        try {
        if (torchOn && camera!=null && cameraParams!=null) {
            cameraParams = camera.getParameters();
            cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

            camera.setParameters(cameraParams);
            camera.stopPreview();

            torchOn = false;
        }}
        catch(Exception ignored) {
        }
    }


    /**
     * Each run toggles the torch and reposts itself delayMs later while running is true; the run
     * after the last tick releases the camera and stops.
     */
    private final Runnable blinkRunnable = new Runnable() {
        public void run() {

            if (running) {
                // Two ticks per blink. For example, maxTicks 3 stops blinking after 6 ticks; with
                // delayMs 500 that is about 3 seconds.
                if (elapsedTicks >= maxTicks*2) {
                    try {
                        // Drops any other pending copy of this runnable so no tick follows the
                        // release.
                        handler.removeCallbacks(blinkRunnable);
                        camera.stopPreview();
                        camera.release();

                    } catch (Exception ignored) {
                    }
                    // With running false, a run still posted does nothing until startBlinking sets
                    // it again; the released camera stays in the field.
                    running = false;
                    return;
                } else {
                    // The tick is counted before the toggle. With maxTicks 3 and the torch
                    // starting off, ticks 1, 3 and 5 turn it on and 2, 4 and 6 turn it off, so the
                    // run ends with the torch off.
                    elapsedTicks += 1;
                }
                if (torchOn) {
                    turnOffTorch();
                } else {
                    turnOnTorch();
                }
                try {
                    // The next tick comes delayMs later, for example 500 ms between a turn-on and
                    // the following turn-off.
                    handler.postDelayed(blinkRunnable, delayMs);
                }
                catch (Exception ignored) {

                }
            }
        }
    };

    /**
     * running must be true before the post, because run() does nothing otherwise. The Handler was
     * created with the activity, so the runnable runs on the main thread. A run still pending from
     * an earlier submit is dropped, so only one blink loop runs.
     */
    private void startBlinking() {

        try {

        running = true;
        handler.removeCallbacks(blinkRunnable);
        handler.post(blinkRunnable);
        }
        catch(Exception ignored){

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the static flag so the next FlashTest can request a fallback interstitial again.
        fallbackAdRequested=false;
        try {

            // Any exception here, such as from a null camera when none was opened, is ignored.
            camera.stopPreview();
            camera.release();

        }
        catch (Exception ignored){
        }

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Removing the pending tick stops the loop, so no tick touches the camera after it is
        // released below.
        handler.removeCallbacks(blinkRunnable);
        try {
            camera.stopPreview();
            camera.release();
        }
        catch (Exception ignored){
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
        fbInterstitialAd.show();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Only the first error while fallbackAdRequested is false requests an interstitial, and it
        // is shown as soon as it loads.
        if(!fallbackAdRequested){

            try {
                interstitialAd = new InterstitialAd(FlashTest.this);
                // set the ad unit ID
                interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");

            AdRequest adRequest = new AdRequest.Builder()
                    .build();

                // Load ads into Interstitial Ads
            interstitialAd.loadAd(adRequest);
            }
            catch (Exception ignored){
            }

        interstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                showInterstitial();
            }
        });
        // Set even when building or loading the interstitial threw, so no later error retries.
        fallbackAdRequested=true;}
    }



    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }


    /**
     * Shows the AdMob interstitial only once it has loaded; otherwise does nothing.
     */
    public void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }



    /**
     * Inflates the ad_unit layout into ad_container at once, before any ad arrives, then starts
     * loading a Facebook native ad. On error the AdMob view from loadBannerAd is tried instead; on
     * success the R.id.nat layout is shown and the ad is rendered into the inflated view.
     */
    private void loadNativeAd() {
        adContainer = (RelativeLayout) findViewById(R.id.ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.ad_unit, adContainer, false);
        adContainer.addView(nativeAdView);

        nativeAd = new NativeAd(this, "YOUR_FB_NATIVE_PLACEMENT_ID");
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                try {loadBannerAd();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks for any ad other than the current nativeAd.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                try {
                    nativeAdLayout = (RelativeLayout) findViewById(R.id.nat);
                    nativeAdLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {e.printStackTrace();}
                // Clears the previous registration so renderNativeAd can register the view again.
                nativeAd.unregisterView();


                renderNativeAd(nativeAd, nativeAdView, FlashTest.this);

                // Returns false for every event, so touches are not consumed here.
                nativeAd.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
                            return false;
                        }
                        switch (view.getId()) {

                        }
                        return false;
                    }
                });

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
    }


    /**
     * Fills the inflated view with the ad's title, icon, call to action and media, sizes the media
     * view to the cover image's aspect ratio, and registers the whole view for the ad's
     * interaction.
     */
    public void renderNativeAd(NativeAd ad, View view, Context context) {
        LinearLayout adUnit = (LinearLayout) view.findViewById(R.id.ad_unit);

        ImageView nativeAdIcon = (ImageView) view.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) view.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) view.findViewById(R.id.native_ad_media);
        Button nativeAdCallToAction = (Button) view.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setBackgroundResource(R.drawable.btn_alerts);

        RelativeLayout mediaLayout = (RelativeLayout) view.findViewById(R.id.media);


        adUnit.setVisibility(View.VISIBLE);
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);

        nativeAdTitle.setText(ad.getAdTitle());

        NativeAd.downloadAndDisplayImage(ad.getAdIcon(), nativeAdIcon);

        NativeAd.Image adCoverImage = ad.getAdCoverImage();
        int coverWidth = adCoverImage.getWidth();
        int coverHeight = adCoverImage.getHeight();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int mediaWidth;
        // The view has width 0 before layout, so the screen width is used then.
        if (view.getWidth() > 0) {
            mediaWidth = view.getWidth();
        } else {
            mediaWidth = displayMetrics.widthPixels;
        }
        // The height is the cover scaled to mediaWidth, capped at a third of the screen height.
        // For a 1200 by 627 cover and width 1080, that is 1080 / 1200 * 627 = 564.3, cast to 564.
        // On a 1920-pixel screen the cap is 640, so 564 is used.
        nativeAdMedia.setLayoutParams(
                new LinearLayout.LayoutParams(
                        mediaWidth,
                        Math.min((int) ((double) mediaWidth / coverWidth * coverHeight), displayMetrics.heightPixels / 3)));

        nativeAdMedia.setNativeAd(ad);

        // Created once per activity; later renders keep the first AdChoicesView.
        if (adChoicesView == null) {
            adChoicesView = new AdChoicesView(this, ad);
            nativeAdMedia.addView(adChoicesView);
        }

        ad.registerViewForInteraction(view);

    }


    private void loadBannerAd() {
        NativeExpressAdView adView =
                (NativeExpressAdView) findViewById(R.id.adView_nat);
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
                // The R.id.baner layout becomes visible only after the AdMob ad loads; failure and
                // the other callbacks only call super.
                RelativeLayout banner = (RelativeLayout) findViewById(R.id.baner);
                banner.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }



}
