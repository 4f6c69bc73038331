/*
 * Checks the home screen's navigation. Each tile is scrolled into view and tapped with real touch
 * events at the centre of its visible area, so a hidden or zero-size tile fails. The started
 * intent must name the matching screen, and that screen is then built from the intent to prove it
 * opens. Back on home starts the more-apps screen and sets the static MainPage.backPressed. Back
 * on more-apps then shows a dialog with nine app icons, a cancel button and an exit button that
 * kills the process.
 */
package com.torretia.pro.ic.announcer.free.speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.torretia.pro.ic.announcer.free.speaker.json.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** The home screen's tiles and back. */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

    @Test
    public void eachTileOpensItsScreen() throws Exception {
        MainPage main = Robolectric.buildActivity(MainPage.class).setup().get();
        // The two arrays run in parallel: tiles[i] must open screens[i].
        int[] tiles = {R.id.cns1, R.id.cns2, R.id.cns3, R.id.cns4, R.id.cns5};
        Class<?>[] screens = {CallerNameSpkActivity.class, CallBlockActivity.class, FlashAlertsActivity.class,
                FlashLightActivity.class, MainActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            // Cleared before each tap so getNextStartedActivity returns this tap's intent and not
            // one left over from an earlier tile.
            shadowOf(main.getApplication()).clearNextStartedActivities();
            tap(main, main.findViewById(tiles[i]));
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // the screen opens without a crash
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup();
        }
        // Tile taps leave the static flag unset; only the back press tested below sets it.
        assertFalse(MainPage.backPressed);

        tap(main, main.findViewById(R.id.cns6));
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://search?q=pub:Sample+Publisher", store.getDataString());
    }

    /** Scrolls the tile into view, checks it shows with a visible area, and taps its middle. */
    private static void tap(Activity activity, View tile) {
        // With immediate set to true, the scrolling parent moves at once so a tile below the fold
        // comes on screen. Idling then lets layout settle before the visible area is measured.
        tile.requestRectangleOnScreen(new Rect(0, 0, tile.getWidth(), tile.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect visible = new Rect();
        // Fails when the tile is off screen or has no size, a case that performClick alone would
        // never catch.
        assertTrue("tile shown", tile.getGlobalVisibleRect(visible) && visible.height() > 0 && visible.width() > 0);
        long now = SystemClock.uptimeMillis();
        // A DOWN and then an UP at the same time and point form a tap. Each obtained event is
        // recycled after dispatch.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, visible.exactCenterX(), visible.exactCenterY(), 0);
            activity.getWindow().getDecorView().dispatchTouchEvent(event);
            event.recycle();
        }
        // View posts the click from its UP handling, so the looper must run before the caller
        // reads the started activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backOpensMoreAppsWhoseBackShowsTheMoreAppsDialog() {
        MainPage main = Robolectric.buildActivity(MainPage.class).setup().get();
        shadowOf(main.getApplication()).clearNextStartedActivities();
        main.onBackPressed();
        // Back on home starts another screen instead of finishing.
        assertFalse(main.isFinishing());
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(MainPage.backPressed);

        // Built from the intent home started, as the system would.
        MainActivity moreApps = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        moreApps.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(moreApps.isFinishing());
        // All nine icon slots must be shown in the dialog.
        int[] icons = {R.id.app1, R.id.app2, R.id.app3, R.id.app4, R.id.app5, R.id.app6, R.id.app7, R.id.app8, R.id.app9};
        for (int icon : icons) {
            assertTrue(dialog.findViewById(icon).isShown());
        }
        // online, but no catalog could be read: the icon shows and opens its fixed store page
        assertTrue(MainPage.connected);
        shadowOf(moreApps.getApplication()).clearNextStartedActivities();
        dialog.findViewById(R.id.app1).performClick();
        // The first icon's tap opens the fixed store page for that app.
        assertEquals("market://details?id=com.exampledev.callernameannouncer",
                shadowOf(moreApps).getNextStartedActivity().getDataString());
        // Cancel dismisses the dialog and keeps the activity running.
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());

        moreApps.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();
        // Exit kills this process's pid and finishes the activity.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertTrue(moreApps.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
