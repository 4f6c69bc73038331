/*
 * Home screen that launches the app's features and shows ads while loading a remote catalog of
 * other apps. onCreate requests an AdMob interstitial and adds a Facebook banner with an AdMob
 * banner as fallback. When online it fetches the catalog JSON on a background task; when offline
 * it only waits two seconds. The catalog fills static lists and a map, then chooses between
 * opening FullScreenAd and requesting a Facebook interstitial. Three feature tiles show the
 * Facebook interstitial when fbInterstitialReady is true and otherwise the AdMob one, and the back
 * button opens MainActivity instead of leaving.
 */
package com.torretia.pro.ic.announcer.free.speaker;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torretia.pro.ic.announcer.free.speaker.json.AppDetails;
import com.torretia.pro.ic.announcer.free.speaker.json.AppUtils;
import com.torretia.pro.ic.announcer.free.speaker.json.BannerSection;
import com.torretia.pro.ic.announcer.free.speaker.json.FullScreenAd;
import com.torretia.pro.ic.announcer.free.speaker.json.MainActivity;
import com.torretia.pro.ic.announcer.free.speaker.json.UrlReader;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainPage extends ActionBarActivity implements InterstitialAdListener {

    /**
     * Set true when the back button opens MainActivity and false when the more-apps tile opens it.
     */
    public static boolean backPressed = false;

    private InterstitialAd adMobInterstitial;
    private com.facebook.ads.InterstitialAd fbInterstitial;

    ImageView
            callerNameButton,
            callBlockButton,
            flashAlertsButton,
            flashLightButton,
            moreAppsButton,
            developerButton;

    Intent launchIntent;
    AdView adMobBanner;


    LinearLayout topLayout;
    String jsonText;
    JSONObject categoryJson;
    JSONArray categoriesJson;
    JSONArray itemsJson;

    com.facebook.ads.AdView fbBanner;

    ArrayList<AppDetails> categoryApps;
    ArrayList<AppDetails> fullScreenApps;
    ArrayList<AppDetails> fullApps;
    /**
     * One section per catalog category whose name is not TOP3, FULL SCREEN ADS or FULL, in catalog
     * order.
     */
    public static ArrayList<BannerSection> categories;
    public static Boolean connected;
    /**
     * bannerUrl and appPackageName come from the first full-screen catalog app that is not
     * installed.
     */
    public static String bannerUrl;
    public static String appPackageName;
    public static ArrayList<AppDetails> topApps;
    /**
     * Keyed by category name. Each app put under its category replaces the one before, so each key
     * ends with the last app of that category.
     */
    public static HashMap<String, AppDetails> appsByCategory;

    /**
     * Called when the catalog has no FULL entries, and by a tile to replace the ad it has shown.
     * This activity is the listener, so onAdLoaded sets fbInterstitialReady for the new ad.
     */
    private void loadInterstitial() {

        // Cleared first so the tiles stop showing the ad that was just shown until the new one
        // loads.
        fbInterstitialReady = false;
        fbInterstitial = new com.facebook.ads.InterstitialAd(getApplicationContext(), "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
        // Set listeners for the Interstitial Ad
        fbInterstitial.setAdListener(this);
        // Load ads into Interstitial Ads
        fbInterstitial.loadAd();
    }

    boolean fromSubActivity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_page);

        try {
            adMobInterstitial = new InterstitialAd(this);
            adMobInterstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");

            AdRequest adRequest = new AdRequest.Builder()
                    .build();


            adMobInterstitial.loadAd(adRequest);
        }
        catch(Exception ignored){

        }

        // Attached after the load request. On close a new request is made so the next tile click
        // has an ad to show.
        adMobInterstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                adMobInterstitial.loadAd(adRequest);
            }
        });


        // Decides below whether the catalog is fetched or only the two-second delay runs.
        connected = AppUtils.isOnline(getApplicationContext());

        // Created before either task starts, since AppListLoader adds to them from its background
        // thread; each onCreate replaces the static ones.
        appsByCategory = new HashMap<>();
        categories = new ArrayList<>();

        topApps = new ArrayList<>();
        fullScreenApps = new ArrayList<>();
        fullApps = new ArrayList<>();

        if (connected) {
            new AppListLoader().execute();
        } else {
            new SplashDelayTask().execute();
        }

        try {

            // The Facebook banner is tried first; the AdMob banner in R.id.adView loads only when
            // Facebook reports an error or creating the banner throws.
            fbBanner = new com.facebook.ads.AdView(this, "YOUR_FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

            topLayout = (LinearLayout) findViewById(R.id.top_lay);
            // Add the ad view to your activity layout
            topLayout.addView(fbBanner);
            // Set an ad listener
            fbBanner.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    try {
                        adMobBanner = (AdView) findViewById(R.id.adView);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        adMobBanner.loadAd(adRequest);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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
            });

            fbBanner.loadAd();

        } catch (Exception e) {
            e.printStackTrace();


            try {
                adMobBanner = (AdView) findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adMobBanner.loadAd(adRequest);
            } catch (Exception e2) {
                e2.printStackTrace();

            }
        }

        callerNameButton = (ImageView) findViewById(R.id.cns1);
        callBlockButton = (ImageView) findViewById(R.id.cns2);
        flashAlertsButton = (ImageView) findViewById(R.id.cns3);
        flashLightButton = (ImageView) findViewById(R.id.cns4);
        moreAppsButton = (ImageView) findViewById(R.id.cns5);
        developerButton = (ImageView) findViewById(R.id.cns6);

        connected = AppUtils.isOnline(getApplicationContext());

        callerNameButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                launchIntent = new Intent(MainPage.this, CallerNameSpkActivity.class);
                startActivity(launchIntent);
                fromSubActivity = true;
                // The feature screen starts first. A ready Facebook interstitial is shown and a
                // new one is requested at once; otherwise the AdMob interstitial is shown only if
                // it has loaded.
                if (fbInterstitialReady) {
                    fbInterstitial.show();
                    loadInterstitial();

                } else {
                    showInterstitialAd();

                }

            }

        });

        callBlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchIntent = new Intent(MainPage.this, CallBlockActivity.class);
                startActivity(launchIntent);
                fromSubActivity = true;
                // Same order as the caller-name tile: screen first, then the Facebook ad if ready,
                // else the AdMob one.
                if (fbInterstitialReady) {
                    fbInterstitial.show();
                    loadInterstitial();

                } else {
                    showInterstitialAd();

                }


            }
        });

        // This tile starts its screen without showing an interstitial.
        flashAlertsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchIntent = new Intent(MainPage.this, FlashAlertsActivity.class);
                startActivity(launchIntent);

            }
        });

        flashLightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchIntent = new Intent(MainPage.this, FlashLightActivity.class);
                startActivity(launchIntent);
                fromSubActivity = true;
                if (fbInterstitialReady) {
                    fbInterstitial.show();
                    loadInterstitial();

                } else {
                    showInterstitialAd();

                }
            }
        });

        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks this path as the tile, not the back button, before MainActivity opens.
                backPressed = false;
                Intent myAppsList = new Intent(MainPage.this, MainActivity.class);
                startActivity(myAppsList);

            }
        });
        developerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens a store search for the publisher through the market scheme; startActivity
                // throws ActivityNotFoundException if nothing on the device handles it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "market://search?q=pub:Sample+Publisher"));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so this activity does not finish; MainActivity opens over it with
        // the flag set true.
        backPressed = true;
        Intent myAppsList = new Intent(MainPage.this, MainActivity.class);
        startActivity(myAppsList);
    }

    public void openFullScreenAd() {
        try {
            Intent launchFullScreenAd = new Intent(this, FullScreenAd.class);
            startActivity(launchFullScreenAd);
            // Set only if startActivity returned without throwing.
            Splash.adShown = true;
        } catch (Exception ignored) {

        }
    }

    private class SplashDelayTask extends AsyncTask<Void, Void, Void> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Runs on the background thread, so the two-second wait does not block the screen;
                // onPostExecute then opens FullScreenAd on the main thread.
                Thread.sleep(2000);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            openFullScreenAd();
        }

    }

    /**
     * Every key is required. A missing key throws JSONException, which ends the loader's parse and
     * keeps the apps read so far.
     */
    public AppDetails parseAppInfo(int i, JSONArray appInfoArray) throws JSONException {
        JSONObject appInfoObj = appInfoArray.getJSONObject(i);
        AppDetails app = new AppDetails();
        app.setTitle(appInfoObj.getString("name"));
        app.setBannerUrl(appInfoObj.getString("banner"));
        app.setCategory(appInfoObj.getString("category"));
        app.setApp(appInfoObj.getString("app"));
        app.setDesc(appInfoObj.getString("desc"));
        app.setDownloads(appInfoObj.getString("downloads"));
        app.setId(appInfoObj.getString("id"));
        app.setIconUrl(appInfoObj.getString("image"));
        // "order" must be an int and "is_web" a boolean; org.json also accepts their string forms,
        // such as "12" or "true".
        app.setIsWeb(appInfoObj.getBoolean("is_web"));
        app.setRank(appInfoObj.getInt("order"));
        app.setPackageName(appInfoObj.getString("package_name"));
        app.setRating(appInfoObj.getString("rating"));
        app.setTrackingUrl(appInfoObj.getString("tracking_url"));
        app.setUrl(appInfoObj.getString("url"));
        return app;
    }

    private class AppListLoader extends AsyncTask<Void, Void, Void> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                // A failed fetch is ignored and leaves jsonText unchanged for the parse below.
                jsonText = UrlReader.fetchText("http://cdn.example/moreapps/all.json");
            } catch (Exception ignored) {
            }

            try {
                // The catalog is a JSON array of categories, each an object with a "name" and an
                // "items" array of apps.
                categoriesJson = new JSONArray(jsonText);
                for (int i = 0; i < categoriesJson.length(); i++) {
                    BannerSection bannerSection = new BannerSection();
                    categoryApps = new ArrayList<AppDetails>();
                    categoryJson = categoriesJson.getJSONObject(i);
                    itemsJson = categoryJson.getJSONArray("items");

                    bannerSection.setTitle(categoryJson.getString("name"));
                    // Three names get their own lists; every other name becomes a banner section.
                    if(categoryJson.getString("name").equals("TOP3")){
                        for (int s = 0; s < itemsJson.length(); s++) {
                            AppDetails app = parseAppInfo(s, itemsJson);
                            topApps.add(app);
                        }
                        AppUtils appUtils = new AppUtils();
                        // topApps is replaced by the list sortApps returns.
                        topApps = appUtils.sortApps(topApps);

                    } else if(categoryJson.getString("name").equals("FULL SCREEN ADS")){
                        for (int s = 0; s < itemsJson.length(); s++) {
                            AppDetails app = parseAppInfo(s, itemsJson);
                            fullScreenApps.add(app);
                        }}
                    else if(categoryJson.getString("name").equals("FULL")){
                        for (int s = 0; s < itemsJson.length(); s++) {
                            AppDetails app = parseAppInfo(s, itemsJson);
                            fullApps.add(app);
                        }}
                    else {
                        for (int s = 0; s < itemsJson.length(); s++) {
                            AppDetails app = parseAppInfo(s, itemsJson);
                            categoryApps.add(app);
                            appsByCategory.put(categoryJson.getString("name"), app);
                        }

                        // A section is added only after all its items parse, so a JSONException in
                        // the middle of a category drops that section but keeps the earlier ones.
                        bannerSection.setItems(categoryApps);
                        categories.add(bannerSection);
                    }

                }
            } catch (JSONException e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();

            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after the background parse.
            AppUtils appUtils = new AppUtils();
            appUtils.sortApps(fullScreenApps);
            // The first full-screen app not yet installed supplies bannerUrl and appPackageName. If
            // all are installed, both static fields keep their earlier values.
            for (int i = 0; i < fullScreenApps.size(); i++) {
                if (!AppUtils.isInstalled(fullScreenApps.get(i).getPackageName(), getApplicationContext())) {
                    bannerUrl = fullScreenApps.get(i).getBannerUrl();
                    appPackageName = fullScreenApps.get(i).getPackageName();
                    break;
                }

            }

            // Any FULL entry opens FullScreenAd at once; with none, a Facebook interstitial is
            // requested for the tiles.
            if (fullApps.size() > 0) {
                openFullScreenAd();
            } else {
                loadInterstitial();
            }


        }

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    /**
     * False until onAdLoaded marks the current Facebook interstitial ready; loadInterstitial
     * clears it for each new ad.
     */
    boolean fbInterstitialReady = false;

    @Override
    public void onAdLoaded(Ad ad) {
        // Called for the Facebook interstitial, since loadInterstitial sets this activity as its
        // listener.
        fbInterstitialReady = true;
    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    public void showInterstitialAd() {
        // Shows the AdMob interstitial only if it has loaded; otherwise the click shows no ad.
        if (adMobInterstitial.isLoaded()) {
            adMobInterstitial.show();
        }
    }

    boolean adsEnabled = false;

    private final String TAG = MainPage.class.getSimpleName();


}
