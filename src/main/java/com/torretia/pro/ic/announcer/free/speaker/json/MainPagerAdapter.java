/*
 * Supplies the eight pages of the main store pager. Page 0 is an AppListFragment built from
 * home.json, and pages 1 to 7 are JsonTabFragments, each reading its own asset file. Every page
 * takes the storeApps entry at its own index as its header, so storeApps needs at least eight
 * entries. getItem, getPageTitle and getCount share one position numbering, so a page and its
 * title stay paired only while the three agree.
 */
package com.torretia.pro.ic.announcer.free.speaker.json;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

public class MainPagerAdapter extends FragmentPagerAdapter {
    ArrayList<ToolInfo> storeApps;

    public MainPagerAdapter(FragmentManager fm, ArrayList<ToolInfo> storeApps) {
        super(fm);
        this.storeApps = storeApps;
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside 0 to 7 matches no case and returns null.
        Fragment fragment = null;
        switch (position) {
            case 0:
                // FragmentPagerAdapter calls getItem only when the fragment manager holds no
                // fragment for this position yet.
                fragment = new AppListFragment("home.json", storeApps.get(0));
                break;
            case 1:
                fragment = new JsonTabFragment("TopApps.json", storeApps.get(1));
                break;
            case 2:
                fragment = new JsonTabFragment("NewReleases.json", storeApps.get(2));
                break;
            case 3:
                fragment = new JsonTabFragment("tools.json", storeApps.get(3));
                break;
            case 4:
                fragment = new JsonTabFragment("Entertainment.json", storeApps.get(4));
                break;
            case 5:
                fragment = new JsonTabFragment("photography.json", storeApps.get(5));
                break;
            case 6:
                fragment = new JsonTabFragment("Communication.json", storeApps.get(6));
                break;
            case 7:
                fragment = new JsonTabFragment("Games.json", storeApps.get(7));
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Must match the cases in both switches; raising it without adding cases yields null pages
        // and titles.
        return 8;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Stays null for a position no case covers.
        String title = null;
        switch (position) {
            case 0:
                title = "HOME";
                break;
            case 1:
                title = "TOP APPS";
                break;
            case 2:
                title = "NEW RELEASES";
                break;
            case 3:
                title = "TOOLS";
                break;
            case 4:
                title = "ENTERTAINMENT";
                break;
            case 5:
                title = "PHOTOGRAPHY";
                break;
            case 6:
                title = "COMMUNICATION";
                break;
            case 7:
                title = "GAMES";
                break;
        }
        return title;
    }
}
