/*
 * Tests the splash screen. A first launch requests four permissions, its links open the terms and
 * privacy dialogs, and tapping the start button stores isfirst as false and opens MainPage when a
 * timed delay ends. A returning user who has already granted the permissions gets no button and
 * moves on by itself. A denied permission in the result shows a dialog saying so.
 */
package com.torretia.pro.ic.announcer.free.speaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The start. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * The order matters: the request is compared element by element, and the results array below
     * lines up with it by position.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS, Manifest.permission.RECEIVE_SMS, Manifest.permission.CAMERA};

    @Test
    public void firstLaunchLetsGoIsRememberedAndOpensMainPageAfterTheDelay() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertArrayEquals(PERMISSIONS, shadowOf(splash).getLastRequestedPermission().requestedPermissions);

        splash.findViewById(R.id.terms_and_conditions).performClick();
        assertEquals("Terms and Conditions", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        splash.findViewById(R.id.privacy).performClick();
        assertEquals("Privacy Policy", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        shadowOf(splash.getApplication()).clearNextStartedActivities();
        splash.findViewById(R.id.letsgo).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(splash).getBoolean("isfirst", true));
        // Nothing has started after 3900 ms, but MainPage has after another 100 ms, so the delay
        // ends within that last 100 ms. The activity finishes as it leaves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainPage.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void returningUserWithPermissionsGrantedGoesOnByItself() {
        // Stored before the activity is built so the splash sees a returning user.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("isfirst", false).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // The start button is hidden for a returning user.
        assertEquals(View.GONE, splash.findViewById(R.id.letsgo).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainPage.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aDeniedPermissionShowsTheDeniedDialog() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        int[] results = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        // Request code 1 with the second result, READ_CONTACTS, denied while the other three are
        // granted.
        splash.onRequestPermissionsResult(1, PERMISSIONS, results);
        assertEquals("Sorry, Permissions Denied.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}
