/*
 * Drives the call blocker end to end under Robolectric. CallBlockActivity's buttons start the
 * block-list and log screens, the list screen adds and deletes entries, and a ringing broadcast
 * reaches CallBlockReceiver. EndedCalls replaces TelecomManager.endCall with a counter, so each
 * test can check how many calls were ended.
 */
package com.torretia.pro.ic.announcer.free.speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowToast;

/** The block list, blocking a ringing call, and the blocked-calls log. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallBlockerTest.EndedCalls.class)
public class CallBlockerTest {

    /** Counts the calls the phone was told to end. */
    @Implements(TelecomManager.class)
    public static class EndedCalls extends ShadowTelecomManager {
        /**
         * The counter is static because Robolectric creates the shadow instance itself.
         * openCallBlocker resets it before each test.
         */
        static int count;

        @Implementation
        public boolean endCall() {
            count++;
            return true;
        }
    }

    private CallBlockActivity callBlock;

    @Before
    public void openCallBlocker() {
        EndedCalls.count = 0;
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // buttons can be clicked.
        callBlock = Robolectric.buildActivity(CallBlockActivity.class).setup().get();
    }

    private BlockNumbersFrgmt openBlockList() {
        // Clicking cb1 only records an intent. The screen is then built from that intent, as the
        // system would start it.
        callBlock.findViewById(R.id.cb1).performClick();
        return Robolectric.buildActivity(BlockNumbersFrgmt.class, shadowOf(callBlock).getNextStartedActivity())
                .setup().get();
    }

    private static void add(BlockNumbersFrgmt screen, String name, String number) {
        ((EditText) screen.findViewById(R.id.block_name)).setText(name);
        ((EditText) screen.findViewById(R.id.block_number)).setText(number);
        // The click runs the add listener, which stores the entry and rebuilds the list before
        // returning.
        screen.findViewById(R.id.block_add).performClick();
    }

    private static void ring(String number) {
        // The broadcast is queued on the main looper, and idling the looper delivers it to the
        // receiver before the caller asserts.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addsTwoEntriesAndRemovesTheTappedOne() {
        BlockNumbersFrgmt screen = openBlockList();
        add(screen, "Spam", "5551234567");
        add(screen, "Sales", "5550001111");
        ListAdapter list = screen.getListView().getAdapter();
        assertEquals(2, list.getCount());
        assertEquals("Spam\n5551234567", list.getItem(0));

        // Clicking position 0 removes the first entry, "Spam", which leaves "Sales" at position 0.
        screen.getListView().performItemClick(null, 0, 0);
        // The adapter is fetched again because showBlockList sets a new one after each change.
        list = screen.getListView().getAdapter();
        assertEquals(1, list.getCount());
        assertEquals("Sales\n5550001111", list.getItem(0));
    }

    @Test
    public void anEmptyNumberIsRefused() {
        BlockNumbersFrgmt screen = openBlockList();
        // Two spaces trim to an empty number, so the toast appears and nothing is stored.
        add(screen, "Nobody", "  ");
        assertEquals("Enter a number to block", ShadowToast.getTextOfLatestToast());
        assertEquals(0, screen.getListView().getAdapter().getCount());
    }

    @Test
    public void aCallFromABlockedNumberWrittenAnotherWayIsEndedAndLogged() {
        // The entry is stored with dashes while the incoming numbers use other forms, which
        // exercises PhoneNumberUtils.compare.
        add(openBlockList(), "Spam", "555-123-4567");
        // A number with different digits must not be ended.
        ring("5559990000");
        assertEquals(0, EndedCalls.count);
        // The same digits with country code +1 match the stored "555-123-4567", so exactly one
        // call is ended.
        ring("+15551234567");
        assertEquals(1, EndedCalls.count);

        callBlock.findViewById(R.id.cb2).performClick();
        BlockCallLogFrgmt log = Robolectric.buildActivity(BlockCallLogFrgmt.class,
                shadowOf(callBlock).getNextStartedActivity()).setup().get();
        assertEquals(1, log.getListView().getAdapter().getCount());
        // The time line depends on the clock, so only the name and number lines are checked.
        assertTrue(((String) log.getListView().getAdapter().getItem(0)).startsWith("Spam\n+15551234567\n"));
    }
}
