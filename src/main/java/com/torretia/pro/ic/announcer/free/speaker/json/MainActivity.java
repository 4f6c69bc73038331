/*
 * Hosts the tabbed app catalog and its exit dialog. onCreate starts SplashTask, which waits two
 * seconds off the main thread and then opens FullScreenAd, and builds the pager in one of two
 * ways: when online and MainPage.categories is not empty, it takes the "BANNERS" section out as
 * banners, orders the remaining sections by AppUtils.getSectionOrder and gives them to
 * SectionPagerAdapter; otherwise it parses the bundled banners.json into ToolInfo items for
 * MainPagerAdapter. Back presses open a dialog of nine store shortcuts while MainPage.backPressed
 * is true, and a menu item opens a social page in its app or a browser.
 */
package com.torretia.pro.ic.announcer.free.speaker.json;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.torretia.pro.ic.announcer.free.speaker.MainPage;
import com.torretia.pro.ic.announcer.free.speaker.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Web address of the page; getFacebookUrl either wraps it in an app link or returns it as is
     * when the app is not installed.
     */
    public static String FACEBOOK_URL = "https://www.facebook.com/ExampleDeveloper";
    /**
     * Used only in the page link chosen for older installed versions of the app.
     */
    public static String FACEBOOK_PAGE_ID = "YOUR_FACEBOOK_PAGE_ID";
    String bannersJson;
    ArrayList<ToolInfo> tools;
    ArrayList<BannerSection> sections;
    /**
     * Filled in the order given by getSectionOrder; the pager shows exactly these sections, one
     * tab each.
     */
    ArrayList<BannerSection> sortedSections;
    /**
     * Items of the "BANNERS" section; stays null when no section has that title or when the asset
     * branch runs.
     */
    ArrayList<AppDetails> banners;
    TabLayout tabLayout;
    ViewPager pager;
    /**
     * Looked up again each time the more-apps dialog opens, so they point at the latest dialog's
     * views.
     */
    ImageView appIcon1, appIcon2, appIcon3, appIcon4, appIcon5, appIcon6, appIcon7, appIcon8, appIcon9;
    Button cancelButton, exitButton;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main1);
        pager = (ViewPager) findViewById(R.id.pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        sections = new ArrayList<>();
        sortedSections = new ArrayList<>();
        // Keeps up to three pages on each side of the current one alive, so nearby tabs are not
        // rebuilt while swiping.
        pager.setOffscreenPageLimit(3);
        tools = new ArrayList<>();
        try {
            // The task runs alongside the rest of onCreate; its ad step comes back on the main
            // thread about two seconds later.
            new SplashTask().execute();
        } catch (Exception e) {

        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.home);

        if (AppUtils.isOnline(getApplicationContext())) {
            // An empty category list falls back to the bundled asset, just as being offline does.
            if (MainPage.categories.size() > 0) {
                // sections is a copy with the same order as MainPage.categories, so index i
                // below points at the same section in both lists.
                sections.addAll(MainPage.categories);
                for (int i = 0; i < sections.size(); i++) {
                    // Only the first section titled "BANNERS" is taken out; its items come from
                    // MainPage.categories at the same index.
                    if (sections.get(i).getTitle().equals("BANNERS")) {
                        banners = MainPage.categories.get(i).getItems();
                        // The loop breaks right after the removal, so it never reads an index the
                        // removal has shifted.
                        sections.remove(i);
                        break;
                    }
                }
                // Builds sortedSections in the order of getSectionOrder. Each title of order is
                // taken once; a title the catalog lacks gives no tab.
                ArrayList<String> order = new AppUtils().getSectionOrder();
                // Example: order [A, B, C] with sections [C, A] gives sortedSections [A, C]; B has
                // no section and is dropped, and the loop ends once order is empty.
                while (order.size() != 0) {
                    for (int j = 0; j < sections.size(); j++) {
                        if (sections.get(j).getTitle().equals(order.get(0))) {
                            sortedSections.add(sections.get(j));
                            break;
                        }
                    }
                    order.remove(0);
                }

                // sortedSections supplies the tabs and banners the banner items for the adapter.
                SectionPagerAdapter adapter = new SectionPagerAdapter(sortedSections, getSupportFragmentManager(), banners);
                pager.setAdapter(adapter);
                // Posted to the tab layout's queue so setupWithViewPager runs after onCreate
                // returns, when the pager already has its adapter.
                tabLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        tabLayout.setupWithViewPager(pager);
                    }
                });
            } else {
                loadToolsFromJson();
            }
        } else {
            loadToolsFromJson();
        }


    }


    /**
     * Fallback used offline or with no categories: parses the "tools" array of the bundled
     * banners.json into tools with the same keys AppListFragment reads.
     */
    private void loadToolsFromJson() {

        bannersJson = AssetReader.readAsset(getApplicationContext(), "banners.json");

        try {
            // A missing key or bad value throws JSONException and ends parsing; tools read before
            // it still reach the pager.
            JSONObject obj = new JSONObject(bannersJson);
            JSONArray toolsArray = obj.getJSONArray("tools");
            for (int i = 0; i < toolsArray.length(); i++) {
                JSONObject toolObj = toolsArray.getJSONObject(i);
                ToolInfo tool = new ToolInfo();
                tool.setName(toolObj.getString("app_name"));
                tool.setCategory(toolObj.getString("category"));
                tool.setDownloads(toolObj.getString("app_downloads"));
                tool.setPackageName(toolObj.getString("app_package"));
                tool.setRating(toolObj.getString("app_rating"));
                tool.setIcon(toolObj.getString("app_icon"));
                tools.add(tool);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The pager is set even when the asset gave no tools, so the tab layout always has an
        // adapter to follow.
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager(), tools);
        pager.setAdapter(adapter);

        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(pager);
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.my_activity_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Calls the superclass directly, so the home button leaves without the more-apps
                // dialog that this class's onBackPressed may show.
                super.onBackPressed();
                return true;
            // The page opens and the returned result then comes from the superclass rather than a
            // fixed true.
            case R.id.menu_settings:
                openFacebook(getApplicationContext());
                // falls through to the default handling
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }



    /*
    * Methods for opening facebook*
    * */

    public String getFacebookUrl(Context context) {
        // Picks the link by the installed app's versionCode: at 3002850 or above it returns a link
        // wrapping FACEBOOK_URL, below that a page link built from FACEBOOK_PAGE_ID, and when the
        // package is absent NameNotFoundException yields the plain web URL.
        PackageManager packageManager = context.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) {
                return "fb://facewebmodal/f?href=" + FACEBOOK_URL;
            } else {
                return "fb://page/" + FACEBOOK_PAGE_ID;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return FACEBOOK_URL;
        }
    }

    public void openFacebook(Context context) {
        // The scheme of the chosen URI decides what handles the view: the installed app for its
        // own link forms, a browser for the web URL.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(getFacebookUrl(context)));
        startActivity(i);
    }
    /*
    * End of facebook methods*/


    @Override
    public void onBackPressed() {
        // MainPage.backPressed decides whether back shows the exit dialog or closes the activity
        // as usual.
        if (MainPage.backPressed) {
            showMoreAppsDialog();
        } else {
            super.onBackPressed();
        }
    }

    public void showFullScreenAd() {
        // Any exception from starting FullScreenAd, such as ActivityNotFoundException, is
        // swallowed, so the splash simply ends.
        try {
            Intent fullScreenAdIntent = new Intent(this, FullScreenAd.class);
            startActivity(fullScreenAdIntent);
        } catch (Exception e) {

        }

    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the main thread once the delay
     * is over.
     */
    private class SplashTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Short delay before the full-screen ad is shown
            try {
                // Sleeping here blocks only the worker thread; an interruption just ends the wait
                // early.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            finishSplash(result);
        }



        /**
         * Called from onPostExecute, so showFullScreenAd runs on the main thread after the
         * two-second wait.
         */
        protected void finishSplash(Void result) {
            super.onPostExecute(result);
            showFullScreenAd();

        }

    }

    public void showMoreAppsDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.moreapps);
        // Neither back nor a touch outside closes the dialog, so only Cancel or Exit do.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        this.appIcon1 = (ImageView) dialog.findViewById(R.id.app1);
        this.appIcon2 = (ImageView) dialog.findViewById(R.id.app2);
        this.appIcon3 = (ImageView) dialog.findViewById(R.id.app3);
        this.appIcon4 = (ImageView) dialog.findViewById(R.id.app4);
        this.appIcon5 = (ImageView) dialog.findViewById(R.id.app5);
        this.appIcon6 = (ImageView) dialog.findViewById(R.id.app6);
        this.appIcon7 = (ImageView) dialog.findViewById(R.id.app7);
        this.appIcon8 = (ImageView) dialog.findViewById(R.id.app8);
        this.appIcon9 = (ImageView) dialog.findViewById(R.id.app9);
        this.cancelButton = (Button) dialog.findViewById(R.id.cancel);
        this.exitButton = (Button) dialog.findViewById(R.id.exit);

        // The nine icons read indices 0 to 8, so the catalog is used only when MainPage.connected
        // is set and at least nine top apps exist; otherwise the layout's own images stay.
        final boolean catalogIcons = MainPage.connected && MainPage.topApps.size() >= 9;
        if (catalogIcons) {
            // getDesc supplies the image URL that Picasso loads into the icon.
            Picasso.with(getApplicationContext()).load(MainPage.topApps.get(0).getDesc()).into(appIcon1);
            Picasso.with(getApplicationContext()).load(MainPage.topApps.get(1).getDesc()).into(appIcon2);
            Picasso.with(getApplicationContext()).load(MainPage.topApps.get(2).getDesc()).into(appIcon3);
            Picasso.with(getApplicationContext()).load(MainPage.topApps.get(3).getDesc()).into(appIcon4);
            Picasso.with(getApplicationContext()).load(MainPage.topApps.get(4).getDesc()).into(appIcon5);
            Picasso.with(getApplicationContext()).load(MainPage.topApps.get(5).getDesc()).into(appIcon6);
            Picasso.with(getApplicationContext()).load(MainPage.topApps.get(6).getDesc()).into(appIcon7);
            Picasso.with(getApplicationContext()).load(MainPage.topApps.get(7).getDesc()).into(appIcon8);
            Picasso.with(getApplicationContext()).load(MainPage.topApps.get(8).getDesc()).into(appIcon9);
        }
        // One Animation object is shared by all nine icons.
        Animation animZoomIn = AnimationUtils.loadAnimation(this, R.anim.zoomin);
        appIcon1.setAnimation(animZoomIn);
        appIcon2.setAnimation(animZoomIn);
        appIcon3.setAnimation(animZoomIn);
        appIcon4.setAnimation(animZoomIn);
        appIcon5.setAnimation(animZoomIn);
        appIcon6.setAnimation(animZoomIn);
        appIcon7.setAnimation(animZoomIn);
        appIcon8.setAnimation(animZoomIn);
        appIcon9.setAnimation(animZoomIn);

        this.exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Brings up the home screen first, then ends this process.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                try {
                    android.os.Process.killProcess(android.os.Process.myPid());
                } catch (Exception e) {

                }
                finish();
            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // With the catalog's icons shown, each icon opens the top app at the same index; otherwise
        // it opens a fixed store listing.
        this.appIcon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // catalogIcons is fixed when the dialog opens, so a click uses the same source as
                // the icon images shown.
                if (catalogIcons) {
                    openMarket(MainPage.topApps.get(0).getPackageName());
                } else {
                    openMarket("com.exampledev.callernameannouncer");
                }
            }
        });
        appIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (catalogIcons) {
                    openMarket(MainPage.topApps.get(1).getPackageName());
                } else {
                    openMarket("com.exampledev.gpsroutefinder");
                }
            }
        });

        appIcon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (catalogIcons) {
                    openMarket(MainPage.topApps.get(2).getPackageName());
                } else {
                    openMarket("com.exampledev.flowerphotoframes");
                }

            }
        });

        appIcon4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (catalogIcons) {
                    openMarket(MainPage.topApps.get(3).getPackageName());
                } else {
                    openMarket("com.exampledev.fingerprintbloodpressureprank");
                }
            }
        });

        appIcon5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (catalogIcons) {
                    openMarket(MainPage.topApps.get(4).getPackageName());
                } else {
                    openMarket("com.exampledev.callerlocation");
                }

            }
        });

        appIcon6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (catalogIcons) {
                    openMarket(MainPage.topApps.get(5).getPackageName());
                } else {
                    openMarket("com.exampledev.fakemoneyscannerprank");
                }
            }
        });
        appIcon7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (catalogIcons) {
                    openMarket(MainPage.topApps.get(6).getPackageName());
                } else {
                    openMarket("com.exampledev.flashlight");
                }
            }
        });
        appIcon8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (catalogIcons) {
                    openMarket(MainPage.topApps.get(7).getPackageName());
                } else {
                    openMarket("com.exampledev.fingerbodytemperatureprank");
                }
            }
        });
        appIcon9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (catalogIcons) {
                    openMarket(MainPage.topApps.get(8).getPackageName());
                } else {
                    openMarket("com.exampledev.mobile.caller.number.locator");
                }
            }
        });

        dialog.show();
    }

    /**
     * Same store link as AppListAdapter.openMarket; here the activity starts it, and NEW_TASK puts
     * the store in its own task.
     */
    public void openMarket(String appId) {
        final Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(String.format("market://details?id=%1$s", appId)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

}
