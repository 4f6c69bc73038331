/*
 * Drives the app's first launch under Robolectric and prints each screen's class and visible
 * texts; it asserts nothing, so it fails only if a step throws. The launcher activity is found
 * through the package manager and its permission request is answered with all permissions granted.
 * Then letsgo is clicked, the main looper is advanced, and MainPage is built from the intent the
 * launcher started. A local CatalogServer and inline AsyncTasks last for the whole test and are
 * undone in finally.
 */
package com.torretia.pro.ic.announcer.free.speaker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start under Robolectric (README: mvn -B test -Dtest=StartApp): the launcher activity
 * as a first-time user sees it, the tap on Let's go, the splash delay, then MainPage with the
 * catalog stand-in served on this machine. Prints each screen's activity and visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        CatalogServer catalog = CatalogServer.start();
        // With Runnable::run as the executor, a task's background work runs at once on the thread
        // that starts it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Activity splash = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            show(splash);
            // This is null, and so throws a NullPointerException, if the launcher asked for no
            // permission during setup.
            String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
            System.out.println("  asks for: " + String.join(", ", asked));
            shadowOf(splash.getApplication()).grantPermissions(asked);
            int[] granted = new int[asked.length];
            java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            // Robolectric shows no dialog and never answers a request, so the result callback is
            // called here by hand.
            splash.onRequestPermissionsResult(1, asked, granted);

            System.out.println("  taps Let's go");
            splash.findViewById(R.id.letsgo).performClick();
            // Runs main-looper messages due within four seconds; a longer splash delay would leave
            // no started intent to build MainPage from.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

            Activity main = Robolectric.buildActivity(MainPage.class, shadowOf(splash).getNextStartedActivity())
                    .setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            show(main);
            // MainPage may start another activity right away; if it did, that one is built and
            // printed too.
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null) {
                show(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get());
            }
        } finally {
            ShadowPausedAsyncTask.reset();
            catalog.stop();
        }
    }

    private static void show(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println(activity.getClass().getName() + ": " + texts);
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false when this view or any ancestor is not visible, so hidden subtrees are
        // skipped whole; empty texts are skipped too.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
