/*
 * Speaks the text of an edit box with the platform TextToSpeech engine, using a pitch and rate
 * picked on two seek bars, and shows several ads around it. onCreate starts a Facebook
 * interstitial and an AdMob interstitial loading, requests a native ad for the ad container, wires
 * the views, and creates the engine last. onInit then enables the Speak button and reads the
 * preset text once. Each Speak press speaks the text, shows the current Facebook interstitial and
 * replaces it with a newly loading one. If the native ad fails, an AdMob native express view is
 * loaded instead, and its banner container is shown when that ad arrives.
 */
package com.torretia.pro.ic.announcer.free.speaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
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

import java.util.Locale;

public class TextToSpeak extends Activity implements TextToSpeech.OnInitListener, InterstitialAdListener {
    protected static final String TAG = TextToSpeak.class.getSimpleName();
    RelativeLayout nativeAdLayout;

    SeekBar speechRateBar;
    SeekBar pitchBar;
    EditText pronounceText;
    Button speakButton;

    private TextToSpeech tts;

    boolean ready = false;
    /**
     * Set from the pitch bar and passed to the engine as a float on each speak. It stays 0.0 until
     * the bar reports a change.
     */
    double pitch = 0.0;
    /**
     * Set from the rate bar the same way as pitch, and also 0.0 until the bar reports a change.
     */
    double speechRate = 0.0;

    private InterstitialAd adMobInterstitial;
    private com.facebook.ads.InterstitialAd fbInterstitial;


    /**
     * Creates the Facebook interstitial with this activity as listener and starts loading it. The
     * Speak button shows it.
     */
    private void loadFacebookInterstitial() {
        // Instantiate Interstitial Ad Object
        fbInterstitial = new com.facebook.ads.InterstitialAd(getApplicationContext(),
                "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");

        // set the InterstitialAdListener
        fbInterstitial.setAdListener(TextToSpeak.this);
        // Load the ad
        fbInterstitial.loadAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_to_speech);
        try {
            loadFacebookInterstitial();
        } catch (Exception e) {
        }

        try {
            // Builds a default AdRequest and starts the AdMob interstitial loading. Any exception
            // during this setup is dropped.
            adMobInterstitial = new InterstitialAd(this);
            adMobInterstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
            AdRequest adRequest = new AdRequest.Builder().build();
            adMobInterstitial.loadAd(adRequest);
        } catch (Exception e) {
        }


        adMobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }
        });
        loadNativeAd();
        setupViews();
        // The engine is created after setupViews, so the views onInit uses are already bound when
        // it runs.
        tts = new TextToSpeech(this, this);

    }


    private void setupViews() {
        speechRateBar = (SeekBar) findViewById(R.id.sBSpeechRate);
        pitchBar = (SeekBar) findViewById(R.id.sBPitchRate);
        pronounceText = (EditText) findViewById(R.id.eTPronounce);
        speakButton = (Button) findViewById(R.id.btnSpeak);

        speechRateBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Maps progress to tenths, one step above zero: progress 0 gives 0.1, 9 gives 1.0
                // (the engine's normal rate) and 19 gives 2.0.
                speechRate = (progress + 1) / 10.0d;
            }
        });

        pitchBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Uses the same mapping as the rate bar; 1.0 is the engine's normal pitch.
                pitch = (progress + 1) / 10.0d;

            }
        });


        // Preset text, which onInit also speaks on success.
        pronounceText.setText("Welcome to Demo Apps");
        speakButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Speaks first, then shows the interstitial loaded earlier. It then swaps in a new
                // ad object and starts its load, so the next press has its own ad.
                speakText();
                fbInterstitial.show();
                fbInterstitial = new com.facebook.ads.InterstitialAd(getApplicationContext(),
                        "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
                // Load the ad
                fbInterstitial.loadAd();

            }
        });
    }

    /**
     * Runs once the engine is bound. Missing or unsupported US English data leaves the button as
     * it was and shows nothing. Any other language result enables the button and speaks the preset
     * text. If the engine fails to start, the install dialog is shown.
     */
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            int ttsLang = tts.setLanguage(Locale.US);

            if (ttsLang == TextToSpeech.LANG_MISSING_DATA
                    || ttsLang == TextToSpeech.LANG_NOT_SUPPORTED) {
            } else {
                speakButton.setEnabled(true);
                speakText();
            }
        } else {
            showTtsMissingDialog();
        }
    }

    /**
     * Pitch and rate are applied before speak so they take effect for this text. QUEUE_FLUSH drops
     * anything still queued or playing, so a new press interrupts the last utterance.
     */
    private void speakText() {
        String text = pronounceText.getText().toString();
        tts.setPitch((float)pitch);
        tts.setSpeechRate((float)speechRate);
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    @Override
    public void onDestroy() {

        // Don't forget to shutdown tts!
        if (tts != null) {
            // stop ends any speech in progress before shutdown releases the engine.
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    /**
     * OK opens the store page for the engine package through a market: URI, with String.format
     * putting the package text in place of %1$s. Any exception while building or showing the
     * dialog is dropped.
     */
    public void showTtsMissingDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("TTS not found");
            builder.setMessage("Your device does not have TTS engine Please download from Playstore.")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent install = new Intent(Intent.ACTION_VIEW, Uri
                                    .parse(String.format("market://details?id=%1$s", "com.google.android.tts&hl=en")));
                            startActivity(install);
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
        catch(Exception ex){
        }
    }

    /**
     * The Facebook interstitial callbacks are empty; nothing here waits on ad display, errors or
     * dismissal.
     */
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

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }


    private RelativeLayout adContainer;
    private LinearLayout nativeAdView;
    private NativeAd nativeAd;
    private AdChoicesView adChoicesView;

    /**
     * Inflates the ad_unit holder without attaching it, then adds it to the container, so the
     * holder is in place before any ad arrives. On error the listener falls back to
     * loadAdMobBanner; on load it binds the ad.
     */
    private void loadNativeAd() {
        adContainer = (RelativeLayout) findViewById(R.id.ad_container);
        //Inflating Native Ad View holder layout
        nativeAdView = (LinearLayout) LayoutInflater.from(TextToSpeak.this).inflate(R.layout.ad_unit, adContainer, false);
        adContainer.addView(nativeAdView);
        nativeAd = new NativeAd(TextToSpeak.this, "YOUR_FB_NATIVE_PLACEMENT_ID");
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                try {
                    loadAdMobBanner();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks for any ad other than the current nativeAd, so a stale load
                // cannot bind.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                try {
                    // Shows the native ad area. An exception while finding it is printed, and
                    // binding still goes ahead.
                    nativeAdLayout = (RelativeLayout) findViewById(R.id.nat);
                    nativeAdLayout.setVisibility(View.VISIBLE);
                }
                catch(Exception e){
                    e.printStackTrace();
                }
                // Unregister last ad
                nativeAd.unregisterView();

                // Bind the ad content to the view
                bindNativeAd(nativeAd, nativeAdView, TextToSpeak.this);

                // Setting a touch listener on the ad's views.
                nativeAd.setOnTouchListener(new View.OnTouchListener() {
                    // Returns false so the touch is not consumed and the ad's own click handling
                    // still receives it.
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int action = event.getAction();
                        if (action == MotionEvent.ACTION_DOWN) {
                            switch (v.getId()) {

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

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // request for all native ad assets.
        nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
    }

    /**
     * Fills the inflated holder with the ad's call-to-action, title and icon, then sizes and fills
     * the media view from the cover image. It adds the ad choices view once and registers the
     * whole holder for clicks and impressions.
     */
    public void bindNativeAd(NativeAd nativeAd, View adView, Context context) {
        LinearLayout adUnitLayout = (LinearLayout) adView.findViewById(R.id.ad_unit);
        ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setBackgroundResource(R.drawable.btn);
        RelativeLayout mediaContainer = (RelativeLayout) adView.findViewById(R.id.media);

        // Set the Text.
        adUnitLayout.setVisibility(View.VISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);
        nativeAdTitle.setText(nativeAd.getAdTitle());

        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

        // Size the media view from the cover image.
        NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
        int imageWidth = adCoverImage.getWidth();
        int imageHeight = adCoverImage.getHeight();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width;
        // Before layout the holder's width is 0, so the screen width is used instead.
        if (adView.getWidth() > 0) {
            width = adView.getWidth();
        } else {
            width = displayMetrics.widthPixels;
        }
        // The height keeps the cover's aspect ratio but is capped at a third of the screen. Width
        // 1080 with a 1200x628 cover gives 1080/1200*628 = 565.2, cast to 565; on a
        // 1920-pixel-high screen the cap is 640, so 565 is used. A zero image width divides to
        // Infinity, which casts to Integer.MAX_VALUE, so the cap wins.
        nativeAdMedia.setLayoutParams(
                new LinearLayout.LayoutParams(width, Math.min((int) ((double) width / imageWidth * imageHeight), displayMetrics.heightPixels / 3)));

        //Setting the Cover image.
        nativeAdMedia.setNativeAd(nativeAd);
        // Created once per activity, on the first bound ad; later binds keep that view.
        if (adChoicesView == null) {
            adChoicesView = new AdChoicesView(this, nativeAd);
            nativeAdMedia.addView(adChoicesView);
        }
        // Registering last, after all assets are set, makes the whole holder the ad's clickable
        // area.
        nativeAd.registerViewForInteraction(adView);
    }

    /**
     * Fallback when the native ad fails: loads the AdMob native express view. The baner container
     * is made visible only when that ad has loaded.
     */
    private void loadAdMobBanner() {
        NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adView_nat);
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

                RelativeLayout banner = (RelativeLayout)findViewById(R.id.baner);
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
