/*
 * Static helpers for the app's Robolectric tests: the default SharedPreferences, a polling wait
 * for work on other threads, a check that a preference screen stored its defaults, and a
 * ContentProvider answering phone lookups with two fixed names.
 */
package com.torretia.pro.ic.announcer.free.speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Shared test helpers. */
final class TestSupport {

    private TestSupport() {
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Waits for work the app does on its own threads (the announcers sleep before speaking). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is five seconds ahead on the monotonic clock. The condition is checked
        // before any sleep, so one already true returns at once, and the first false check past
        // the deadline fails with "timed out".
        long end = System.nanoTime() + 5_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            Thread.sleep(10);
        }
    }

    /** Each key is on the screen, and showing it stored the key's default value. */
    static void assertStoredDefaults(PreferenceActivity screen, Object... keysAndDefaults) {
        // Arguments alternate key and default, e.g. ("a", true, "b", 3) checks two keys, and an
        // odd count throws at i + 1. Defaults compare with equals, so 3 does not match a stored
        // "3", and an absent key reads as null.
        for (int i = 0; i < keysAndDefaults.length; i += 2) {
            String key = (String) keysAndDefaults[i];
            assertNotNull(key, screen.findPreference(key));
            assertEquals(key, keysAndDefaults[i + 1], prefs().getAll().get(key));
        }
    }

    /** The phone's contacts, as its contacts provider answers a phone lookup. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Gives one display-name column whatever the projection asks. The number is the URI's
            // last segment, matched exactly: 5551234 gives Alice, +15551234567 gives Bob, and any
            // other number, even 555-1234, gives an empty cursor.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Data.DISPLAY_NAME});
            String number = uri.getLastPathSegment();
            if (number.equals("5551234")) {
                cursor.addRow(new Object[]{"Alice"});
            } else if (number.equals("+15551234567")) {
                cursor.addRow(new Object[]{"Bob"});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
