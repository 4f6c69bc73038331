/*
 * Tests the more-apps screen in its two modes. When no CatalogServer is running, it shows bundled
 * lists through MainPagerAdapter, with AppListAdapter for the home tab and StoreAdapter for the
 * other tabs. When a CatalogServer serves stub JSON, it shows SectionPagerAdapter, HomeAdapter and
 * DetailListAdapter, and home first starts the full-screen ad. The static fields
 * MainPage.appPackageName and bannerUrl carry the catalog's ad app between activities. They, the
 * Picasso singleton and the paused AsyncTask executor are all global, so @After resets them. Tests
 * that serve a catalog run async work inline and then idle the main looper so each download
 * completes before the assertions.
 */
package com.torretia.pro.ic.announcer.free.speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.torretia.pro.ic.announcer.free.speaker.json.AppDetails;
import com.torretia.pro.ic.announcer.free.speaker.json.AppListAdapter;
import com.torretia.pro.ic.announcer.free.speaker.json.AppUtils;
import com.torretia.pro.ic.announcer.free.speaker.json.DetailListAdapter;
import com.torretia.pro.ic.announcer.free.speaker.json.FullScreenAd;
import com.torretia.pro.ic.announcer.free.speaker.json.HomeAdapter;
import com.torretia.pro.ic.announcer.free.speaker.json.MainActivity;
import com.torretia.pro.ic.announcer.free.speaker.json.MainPagerAdapter;
import com.torretia.pro.ic.announcer.free.speaker.json.SectionPagerAdapter;
import com.torretia.pro.ic.announcer.free.speaker.json.StoreAdapter;
import com.torretia.pro.ic.announcer.free.speaker.json.ToolInfo;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The bundled tabs, the online catalog, and the full-screen house ad. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {
    /**
     * Holds a trimmed catalog that one test writes and serves.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void forgetTheCatalog() {
        // These static fields outlive both the activity and the test, so a catalog read here would
        // otherwise leak into the next test.
        MainPage.appPackageName = null;
        MainPage.bannerUrl = null;
        ShadowPausedAsyncTask.reset();
        // Clears Picasso's static instance so the next test builds a new one instead of reusing
        // the one created here.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
    }

    /** Opens home, then its more-apps tile, as a user does. */
    private ActivityController<MainActivity> openMoreApps() {
        MainPage main = Robolectric.buildActivity(MainPage.class).setup().get();
        // Runs work that MainPage posted during setup before the tile is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main.getApplication()).clearNextStartedActivities();
        // The cns5 tile is the one that starts MainActivity, the more-apps screen.
        main.findViewById(R.id.cns5).performClick();
        ActivityController<MainActivity> moreApps = Robolectric.buildActivity(MainActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        // Lets the pager's fragments attach and build their lists before any list is read.
        shadowOf(Looper.getMainLooper()).idle();
        return moreApps;
    }

    /** Turns the screen: the system rebuilds the activity and the tabs it held. */
    private static MainActivity turn(ActivityController<MainActivity> moreApps) {
        // recreate destroys the activity and builds a new one from its saved state. Idling lets
        // the restored fragments create their views.
        moreApps.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        return moreApps.get();
    }

    private static List<String> titles(PagerAdapter adapter) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(adapter.getPageTitle(i).toString());
        }
        return titles;
    }

    private static ListView list(MainActivity moreApps, int tab) {
        // Assumes the fragment manager lists the pages in tab order, so index 0 is the home tab
        // and index 1 is the next tab.
        Fragment page = moreApps.getSupportFragmentManager().getFragments().get(tab);
        return (ListView) page.getView().findViewById(R.id.app_list);
    }

    /** Taps the view and gives what it opened. */
    private static Intent opens(View view) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        view.performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static View row(ListView list, int position) {
        // Inflating with a null convertView builds a fresh row, so the check does not depend on
        // the list having been laid out.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void withNoReadableCatalogTheBundledTabsShowAndARowOpensItsApp() {
        // Installs a package with a launcher activity so that its launch intent resolves. Its row
        // should then offer Open and start the app instead of linking to the store.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.exampledev.flashlight";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = installed.packageName;
        launcher.activityInfo.name = "Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(installed.packageName),
                launcher);

        MainActivity moreApps = openMoreApps().get();
        PagerAdapter tabs = ((ViewPager) moreApps.findViewById(R.id.pager)).getAdapter();
        assertTrue(tabs instanceof MainPagerAdapter);
        // The bundled tabs follow the same section order that AppUtils gives.
        assertEquals(new AppUtils().getSectionOrder(), titles(tabs));

        ListView home = list(moreApps, 0);
        assertEquals(19, home.getAdapter().getCount());
        // Row 1 is a group row that carries a section title and its first app.
        View group = row(home, 1);
        assertEquals("Must have Apps", ((TextView) group.findViewById(R.id.apps_tittle)).getText().toString());
        assertEquals("Caller Location", ((TextView) group.findViewById(R.id.app_name)).getText().toString());
        assertEquals("market://details?id=com.exampledev.callerlocation",
                opens(group.findViewById(R.id.rel_app1)).getDataString());

        ListView topApps = list(moreApps, 1);
        View single = row(topApps, 5);
        assertEquals("Call Recorder", ((TextView) single.findViewById(R.id.app_name)).getText().toString());
        assertEquals("50,000+ downloads", ((TextView) single.findViewById(R.id.app_downloads)).getText().toString());
        View flashlight = row(topApps, 1);
        // An installed app's button reads Open, and its tap starts an intent aimed at that
        // package.
        assertEquals("Open", ((Button) flashlight.findViewById(R.id.dnld_icon1)).getText().toString());
        assertEquals(installed.packageName, opens(flashlight.findViewById(R.id.rel_app2)).getPackage());

        // The settings menu item opens the URL held in MainActivity's constant.
        shadowOf(moreApps).clickMenuItem(R.id.menu_settings);
        assertEquals(MainActivity.FACEBOOK_URL, shadowOf(moreApps).getNextStartedActivity().getDataString());
    }

    @Test
    public void theServedCatalogGivesTabsDialogIconsAndTheFullScreenApp() throws Exception {
        // Stopped in finally so the server is shut down even when an assertion fails.
        CatalogServer catalog = CatalogServer.start();
        try {
            // AsyncTask background work runs on the calling thread, so the catalog download is
            // done when the looper goes idle.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            MainPage main = Robolectric.buildActivity(MainPage.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // With a catalog served, home first starts the full-screen ad. It also stores that
            // ad's package and banner in MainPage's static fields.
            assertEquals(FullScreenAd.class.getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertEquals("com.exampledev.compass", MainPage.appPackageName);
            assertEquals("http://cdn.example/moreapps/banner.png", MainPage.bannerUrl);

            main.findViewById(R.id.cns5).performClick();
            MainActivity moreApps = Robolectric.buildActivity(MainActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            PagerAdapter tabs = ((ViewPager) moreApps.findViewById(R.id.pager)).getAdapter();
            assertTrue(tabs instanceof SectionPagerAdapter);
            assertEquals(new AppUtils().getSectionOrder(), titles(tabs));

            ListView home = list(moreApps, 0);
            assertTrue(home.getAdapter() instanceof HomeAdapter);
            assertEquals("Level Tool", ((TextView) row(home, 1).findViewById(R.id.app_name)).getText().toString());
            ListView topApps = list(moreApps, 1);
            assertTrue(topApps.getAdapter() instanceof DetailListAdapter);
            View app = row(topApps, 1);
            assertEquals("Voice Recorder", ((TextView) app.findViewById(R.id.app_name)).getText().toString());
            assertEquals("market://details?id=com.exampledev.voicerecorder",
                    opens(app.findViewById(R.id.dnld_icon)).getDataString());
            // Row 0 of the served tab is its banner row, whose download button opens the banner
            // app.
            assertEquals("market://details?id=com.exampledev.topappsbanner",
                    opens(row(topApps, 0).findViewById(R.id.btn_download)).getDataString());

            // Sets the flag as home's back press would before the more-apps back press.
            MainPage.backPressed = true;
            moreApps.onBackPressed();
            // TOP3's first app by rank
            assertEquals("market://details?id=com.exampledev.voicerecorder",
                    opens(ShadowDialog.getLatestDialog().findViewById(R.id.app1)).getDataString());
        } finally {
            catalog.stop();
        }
    }

    @Test
    public void aServedCatalogWithOnlySomeSectionsShowsThoseTabsInOrder() throws Exception {
        // Read through a path relative to the working directory, so the test must run from the
        // module root.
        JSONArray all = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/catalog/all.json")), "UTF-8"));
        JSONArray some = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            String name = all.getJSONObject(i).getString("name");
            // Drops two sections; the tabs should show the remaining sections in their served
            // order.
            if (!name.equals("TOP APPS") && !name.equals("PHOTOGRAPHY")) {
                some.put(all.getJSONObject(i));
            }
            if (name.equals("HOME")) {  // 20 apps: a seventh group of two
                JSONArray items = all.getJSONObject(i).getJSONArray("items");
                // put returns the array, so the chain appends copies of the first two items. The
                // HOME object has already been added to some, but some holds the same reference,
                // so the added items still appear in what is served.
                items.put(items.get(0)).put(items.get(1));
            }
        }
        // Written as all.json in the temporary folder, which the server then serves instead of the
        // default stubs.
        Files.write(folder.newFile("all.json").toPath(), some.toString().getBytes("UTF-8"));
        CatalogServer catalog = CatalogServer.start(folder.getRoot());
        try {
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            MainActivity moreApps = openMoreApps().get();
            PagerAdapter tabs = ((ViewPager) moreApps.findViewById(R.id.pager)).getAdapter();
            assertTrue(tabs instanceof SectionPagerAdapter);
            assertEquals(Arrays.asList("HOME", "NEW RELEASES", "TOOLS", "ENTERTAINMENT", "COMMUNICATION", "GAMES"),
                    titles(tabs));
            // Row 19 holds the short last group. Its title repeats, its second slot is visible,
            // and its third slot is hidden because the group holds only two apps.
            View lastGroup = row(list(moreApps, 0), 19);
            assertEquals("MUST HAVE APPS", ((TextView) lastGroup.findViewById(R.id.apps_tittle)).getText().toString());
            assertEquals(View.VISIBLE, lastGroup.findViewById(R.id.rel_app2).getVisibility());
            assertEquals(View.INVISIBLE, lastGroup.findViewById(R.id.rel_app3).getVisibility());
        } finally {
            catalog.stop();
        }
    }

    @Test
    public void theBundledAndTheServedTabsShowAgainWhenTheScreenTurns() throws Exception {
        // The bundled lists rebuild after the activity is recreated, with the same count and rows
        // as before.
        MainActivity bundled = turn(openMoreApps());
        assertEquals(19, list(bundled, 0).getAdapter().getCount());
        assertEquals("Call Recorder", ((TextView) row(list(bundled, 1), 5).findViewById(R.id.app_name)).getText().toString());

        // The server starts before openMoreApps, so this second activity loads the served catalog.
        CatalogServer catalog = CatalogServer.start();
        try {
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            MainActivity served = turn(openMoreApps());
            assertTrue(list(served, 0).getAdapter() instanceof HomeAdapter);
            assertEquals("Level Tool", ((TextView) row(list(served, 0), 1).findViewById(R.id.app_name)).getText().toString());
        } finally {
            catalog.stop();
        }
    }

    /** A bundled list: the tab's header app, then count apps. */
    private static ListView bundledList(int count, boolean home) {
        // The loop runs from 0 through count inclusive, so it makes count + 1 tools: Tool 0 is the
        // header app and Tools 1 through count follow. For example, a count of 20 gives 21 tools,
        // ending at Tool 20.
        ArrayList<ToolInfo> tools = new ArrayList<>();
        for (int i = 0; i <= count; i++) {
            ToolInfo tool = new ToolInfo();
            tool.setName("Tool " + i);
            tool.setPackageName("com.exampledev.tool" + i);
            tool.setIcon("tool" + i);
            tool.setDownloads("1,000+ downloads");
            tool.setRating("4.0");
            tools.add(tool);
        }
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        // Home uses the grouped AppListAdapter; the other tabs use StoreAdapter.
        list.setAdapter(home ? new AppListAdapter(RuntimeEnvironment.getApplication(), tools)
                : new StoreAdapter(RuntimeEnvironment.getApplication(), tools));
        return list;
    }

    @Test
    public void bundledListsOfOtherLengthsShowEveryApp() {
        // home: a short seventh group, under the first title again
        View lastGroup = row(bundledList(20, true), 19);
        // The title cycles back to the first section title.
        assertEquals("Must have Apps", ((TextView) lastGroup.findViewById(R.id.apps_tittle)).getText().toString());
        // Tool 20, the last app, fills the second slot of the short group.
        assertEquals("Tool 20", ((TextView) lastGroup.findViewById(R.id.app_name2)).getText().toString());
        assertEquals(View.INVISIBLE, lastGroup.findViewById(R.id.rel_app3).getVisibility());
        // other tabs: position 10 is too near the end for a three-app row, so 11 shows on its own
        View eleventh = row(bundledList(12, false), 11);
        // The row for the eleventh app is shown, not hidden.
        assertEquals(View.VISIBLE, eleventh.getVisibility());
        assertEquals("Tool 11", ((TextView) eleventh.findViewById(R.id.app_name)).getText().toString());
    }

    @Test
    public void fullScreenAdOpensItsStorePageOnATapAndCloses() {
        // Sets by hand the values that a served catalog would store.
        MainPage.appPackageName = "com.exampledev.compass";
        MainPage.bannerUrl = "http://cdn.example/moreapps/banner.png";
        FullScreenAd ad = Robolectric.buildActivity(FullScreenAd.class).setup().get();
        assertEquals("market://details?id=com.exampledev.compass", opens(ad.findViewById(R.id.full_ad_image)).getDataString());
        // Tapping the image opens the store page but leaves the ad open.
        assertFalse(ad.isFinishing());
        ad.findViewById(R.id.close_ad).performClick();
        assertTrue(ad.isFinishing());
    }

    @Test
    public void fullScreenAdWithNoCatalogAppClosesAtOnce() {
        // With both static fields null, as @After leaves them, the ad finishes during setup.
        assertTrue(Robolectric.buildActivity(FullScreenAd.class).setup().get().isFinishing());
    }

    @Test
    public void sortAppsOrdersTheListInPlaceByRank() {
        ArrayList<AppDetails> apps = new ArrayList<>();
        for (int rank : new int[]{3, 1, 2}) {
            AppDetails app = new AppDetails();
            app.setRank(rank);
            apps.add(app);
        }
        // The same list is returned, so sortApps reorders its argument in place.
        assertTrue(new AppUtils().sortApps(apps) == apps);
        assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(apps.get(0).getRank(), apps.get(1).getRank(), apps.get(2).getRank()));
    }

    @Test
    public void isInstalledKnowsAPresentAndAnAbsentPackage() {
        // The app's own package is always present in Robolectric's package manager.
        assertTrue(AppUtils.isInstalled(RuntimeEnvironment.getApplication().getPackageName(), RuntimeEnvironment.getApplication()));
        assertFalse(AppUtils.isInstalled("com.exampledev.absent", RuntimeEnvironment.getApplication()));
    }
}
