/*
 * Runs the launch screen. It starts two interstitial ads loading and asks for phone state,
 * contacts, SMS and camera permissions. After a four-second wait it opens MainPage, showing an
 * interstitial first when one is available online. A stored isfirst flag splits the flow: on a
 * first launch the Let's Go button and the terms and privacy links stay visible, and only the
 * button moves on. On later launches the controls are hidden and the screen moves on by itself
 * once permissions are settled. The button, the permission paths and the denied dialog all end in
 * the same delayed Runnable from openNextScreen.
 */
package com.torretia.pro.ic.announcer.free.speaker;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.torretia.pro.ic.announcer.free.speaker.json.AppUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;

import java.util.ArrayList;
import java.util.List;

public class Splash extends AppCompatActivity implements InterstitialAdListener {

    SharedPreferences.Editor prefsEditor;
    SharedPreferences prefs;
    Button letsGoButton;
    TextView termsView;
    TextView privacyView;
    /**
     * Read once in onCreate. The button writes false to prefs but not to this field, so the rest
     * of this visit keeps first-launch behaviour.
     */
    boolean isFirstLaunch;
    /**
     * Short names of missing permissions for which no rationale is due. A new list is built on
     * each requestPermissions call.
     */
    List<String> deniedPermissions;
    public static Boolean adShown = false;
    ProgressDialog loadingDialog;
    private com.facebook.ads.InterstitialAd interstitialAd;
    private SampleApplication app;
    /**
     * Wait before the next screen opens; the loading dialog stays up for this long.
     */
    private final int splashDelay = 4000; //milli seconds
    /**
     * Created while the activity is constructed on the main thread, so posted Runnables run there.
     * onDestroy clears its queue.
     */
    private final Handler handler = new Handler();


    /**
     * Creates a second interstitial with this activity as listener and starts loading it.
     * openNextScreen shows it only when the application's own ad is not loaded.
     */
    private void loadInterstitialAd() {
        // Instantiate Interstitial Ad Object
        interstitialAd = new com.facebook.ads.InterstitialAd(getApplicationContext(),
                "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");

        // set the InterstitialAdListener
        interstitialAd.setAdListener(Splash.this);
        // Load the ad
        interstitialAd.loadAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        app = (SampleApplication) getApplication();

        // The application's interstitial is created and loaded now, so it has the splash delay to
        // finish loading.
        app.createInterstitial();
        app.loadInterstitial();
        // A failure while setting up the second ad is ignored so that the screen still opens.
        try {
            loadInterstitialAd();
        } catch (Exception e) {
        }
        deniedPermissions = new ArrayList<>();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        letsGoButton = (Button) findViewById(R.id.letsgo);
        termsView = (TextView) findViewById(R.id.terms_and_conditions);
        privacyView = (TextView) findViewById(R.id.privacy);

        // Defaults to true when the key has never been written, as on the very first run.
        isFirstLaunch = prefs.getBoolean("isfirst", true);

        letsGoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // commit writes the flag at once, before openNextScreen schedules the move.
                prefsEditor = prefs.edit();
                prefsEditor.putBoolean("isfirst", false);
                prefsEditor.commit();

                openNextScreen();
            }
        });
        termsView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    showWebPage("http://apps.example/moreapps/prank_termsandconditions.html", "Terms and Conditions");
                } catch (Exception e) {
                }
            }
        });
        privacyView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    showWebPage("http://apps.example/moreapps/prank_privacypolicy.html", "Privacy Policy");
                } catch (Exception e) {
                }
            }
        });

        // Below API 23 permissions are granted at install, so a returning user skips the request
        // and moves on at once.
        if (Build.VERSION.SDK_INT < 23 && !isFirstLaunch) {
            letsGoButton.setVisibility(View.GONE);
            termsView.setVisibility(View.GONE);
            privacyView.setVisibility(View.GONE);
            openNextScreen();
        } else {
            // Returning users on API 23 and above see no controls. requestPermissions, or the
            // result it triggers, then opens the next screen.
            if (!isFirstLaunch) {
                letsGoButton.setVisibility(View.GONE);
                termsView.setVisibility(View.GONE);
                privacyView.setVisibility(View.GONE);
            }
            requestPermissions();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving during the delay opens nothing after this screen is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Collects each missing permission into permissionsToAsk and asks for all of them in one
     * request. If none are missing, a returning user moves on directly, while a first-time user
     * waits for the button.
     */
    private void requestPermissions() {
        deniedPermissions = new ArrayList<>();
        List<String> permissionsToAsk = new ArrayList<>();
        if (!addMissingPermission(permissionsToAsk, Manifest.permission.READ_PHONE_STATE))
            deniedPermissions.add("READ_PHONE_STATE");
        if (!addMissingPermission(permissionsToAsk, Manifest.permission.READ_CONTACTS))
            deniedPermissions.add("READ_CONTACTS");
        if (!addMissingPermission(permissionsToAsk, Manifest.permission.RECEIVE_SMS))
            deniedPermissions.add("RECEIVE_SMS");
        if (!addMissingPermission(permissionsToAsk, Manifest.permission.CAMERA))
            deniedPermissions.add("CAMERA");

        // Check for permissions
        if (permissionsToAsk.size() > 0) {
            // Both branches request the missing set with code 1, the value
            // onRequestPermissionsResult matches.
            if (deniedPermissions.size() > 0) {
                String msg = "You need to grant access to " + deniedPermissions.get(0);
                for (int i = 1; i < deniedPermissions.size(); i++) {
                    msg = msg + ", " + deniedPermissions.get(i);
                }
                ActivityCompat.requestPermissions(this, permissionsToAsk.toArray(new String[permissionsToAsk.size()]), 1);
            } else {
                ActivityCompat.requestPermissions(this, permissionsToAsk.toArray(new String[permissionsToAsk.size()]), 1);
            }
        } else if (!isFirstLaunch)
            openNextScreen();
    }

    /**
     * Adds the permission to permissionsToAsk when it is not granted. Returns false only when it
     * is missing and the platform says no rationale is due, which is the case before the first
     * request and after the user chose not to be asked again. Granted gives true and adds nothing;
     * missing with a rationale adds it and returns true; missing without one adds it and returns
     * false.
     */
    private boolean addMissingPermission(List<String> permissionsToAsk, String permissionName) {
        if (ContextCompat.checkSelfPermission(this, permissionName) != PackageManager.PERMISSION_GRANTED) {
            permissionsToAsk.add(permissionName);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissionName))
                return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled; any other code does nothing.
        switch (requestCode) {
            case 1: {
                int counter = 0;
                // Results come in the order of the requested array, one for each permission asked.
                // An empty result array, from a request that was cancelled, shows the denied
                // dialog.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        counter++;
                    }
                }

                // Every result must be granted: with 4 asked and 3 granted, counter is 3, not 4,
                // so the denied dialog shows.
                if (grantResults.length > 0 && counter == grantResults.length) {
                    if (!isFirstLaunch)
                        openNextScreen();
                } else {
                    showPermissionDeniedDialog();
                }
                return;
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out. On a returning launch, OK still
     * opens the next screen after a denial.
     */
    public void showPermissionDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Splash.this);
        builder.setTitle("Sorry, Permissions Denied.");
        builder.setMessage("Sorry, This app may not work properly with out permissions. Please re-open the app & accept those permissions.");
        builder.setCancelable(false);
        builder.setNeutralButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!isFirstLaunch)
                            openNextScreen();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shows the page in a WebView inside a dialog with a Close button.
     */
    public void showWebPage(String url, String title) {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(title);

        WebView wv = new WebView(this);
        wv.loadUrl(url);
        // Loading each clicked link in the same view and returning true keeps navigation inside
        // the dialog instead of handing it to another app.
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        alert.setView(wv);
        alert.setNeutralButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        alert.show();
    }

    /**
     * The second interstitial's callbacks are empty. Nothing here waits on its display, errors or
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


    public void showLoadingDialog() {
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Loading....");
        loadingDialog.show();
    }

    /**
     * Must follow showLoadingDialog, which sets loadingDialog.
     */
    public void hideLoadingDialog() {
        loadingDialog.dismiss();
    }

    /**
     * Shows the loading dialog now. After splashDelay it closes the dialog and this activity, then
     * starts MainPage on one of three paths. Online with the application ad loaded, MainPage
     * starts when that ad closes. Online without it, MainPage starts and the second interstitial
     * is shown. Offline, MainPage starts directly. Exceptions on these paths are printed, not
     * thrown.
     */
    public void openNextScreen() {
        showLoadingDialog();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoadingDialog();
                // finish only schedules the activity's end, so this Runnable still runs to the end
                // and can start MainPage from this context.
                finish();
                try {
                    if (AppUtils.isOnline(getApplicationContext())) {
                        if (app.isAdLoaded()) {
                            app.showInterstitial();
                            // Sets a listener on the application's ad so that closing it starts
                            // MainPage.
                            app.interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    Intent mainIntent = new Intent(Splash.this, MainPage.class);
                                    Splash.this.startActivity(mainIntent);
                                }
                            });
                        } else {
                            Intent mainIntent = new Intent(Splash.this, MainPage.class);
                            Splash.this.startActivity(mainIntent);
                            interstitialAd.show();

                        }
                    } else {
                        Intent mainIntent = new Intent(Splash.this, MainPage.class);
                        Splash.this.startActivity(mainIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, splashDelay);
    }
}
