/*
 * Static checks for network connection and for an installed package, plus instance helpers that
 * order catalog entries by rank and give the fixed tab titles. sortApps changes its argument and
 * returns it, so a caller that keeps the original reference also sees the sorted order.
 */
package com.torretia.pro.ic.announcer.free.speaker.json;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * Helpers for the app catalog: network and install checks, rank order and the tab order.
 */
public class AppUtils {

    /**
     * True when there is an active network that is connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and the null check turns
        // that into false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the package manager knows the package.
     */
    public static boolean isInstalled(String packageName, Context context) {
        try {
            // Flags 0 asks for no extra detail. All that matters is whether the lookup throws
            // NameNotFoundException.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Orders the list in place by rank, the catalog's "order", and returns that same list.
     */
    public ArrayList<AppDetails> sortApps(ArrayList<AppDetails> apps) {
        // Collections.sort is stable, so apps with equal rank keep their incoming order.
        Collections.sort(apps, new Comparator<AppDetails>() {
            @Override
            public int compare(AppDetails first, AppDetails second) {
                // Sorts ascending by the rank's own compareTo, so rank 1 comes before rank 2.
                return first.getRank().compareTo(second.getRank());
            }
        });
        return apps;
    }

    /**
     * The catalog's section titles in tab order, the same order MainPagerAdapter shows offline.
     * A new list each call, since MainActivity removes each title as it takes it.
     */
    public ArrayList<String> getSectionOrder() {
        return new ArrayList<String>(Arrays.asList("HOME", "TOP APPS", "NEW RELEASES", "TOOLS",
                "ENTERTAINMENT", "PHOTOGRAPHY", "COMMUNICATION", "GAMES"));
    }
}
