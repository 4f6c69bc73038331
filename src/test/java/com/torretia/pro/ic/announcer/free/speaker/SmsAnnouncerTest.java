/*
 * Starts Myservice with a stub contacts provider, then completes its text-to-speech setup by
 * reporting a successful init. Each SMS is delivered as an SMS_RECEIVED broadcast whose pdus extra
 * holds the byte arrays decoded from hex. The checks read the shadow engine's spoken list. That
 * list is cumulative across receives within a test, which is why later assertions repeat earlier
 * utterances. The static Myservice.tts is shut down after every test.
 */
package com.torretia.pro.ic.announcer.free.speaker;

import static com.torretia.pro.ic.announcer.free.speaker.TestSupport.prefs;
import static com.torretia.pro.ic.announcer.free.speaker.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** SMS senders (and bodies) spoken through Myservice's engine, and the SMS settings. */
@RunWith(RobolectricTestRunner.class)
public class SmsAnnouncerTest {
    /** SMS-DELIVER PDUs saying "Hello World 42": from +15551234567 (Bob) and from +15559876543. */
    private static final String PDU = "00040B915155214365F70000421020304050000EC8329BFD065DDF723619449301";
    private static final String UNKNOWN = "00040B915155896745F30000421020304050000EC8329BFD065DDF723619449301";
    /** The two parts of a long SMS from Bob: "Hello " and "World". */
    private static final String[] TWO_PARTS = {
            "00440B915155214365F70008421020304050001205000301020100480065006C006C006F0020",
            "00440B915155214365F7000842102030405000100500030102020057006F0072006C0064"};

    @Before
    public void startTheService() {
        // Registers the test contacts provider under the contacts authority so the service can
        // look up a sender's name.
        Robolectric.setupContentProvider(TestSupport.Contacts.class, ContactsContract.AUTHORITY);
        // commit writes the preference synchronously, before the service is created.
        prefs().edit().putString("initialtime", "0").commit();
        Robolectric.buildService(Myservice.class).create();
        // Reports a successful engine init through the listener the service registered, so the
        // service goes on to speak.
        shadowOf(Myservice.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    @After
    public void shutDownTheEngine() {
        Myservice.tts.shutdown();
    }

    private List<String> receive(String... hexes) throws InterruptedException {
        // Counting the entries first means the wait below ends only on new speech.
        int before = shadowOf(Myservice.tts).getSpokenTextList().size();
        Object[] pdus = new Object[hexes.length];
        for (int p = 0; p < pdus.length; p++) {
            // Two hex digits make one byte, so the array is half the string's length.
            byte[] pdu = new byte[hexes[p].length() / 2];
            for (int i = 0; i < pdu.length; i++) {
                pdu[i] = (byte) Integer.parseInt(hexes[p].substring(2 * i, 2 * i + 2), 16);
            }
            pdus[p] = pdu;
        }
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", pdus);
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        // Idling delivers the broadcast. Speech can arrive later, so the method polls until the
        // list grows, then sleeps 100 ms so repeated utterances also land.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> shadowOf(Myservice.tts).getSpokenTextList().size() > before);
        Thread.sleep(100);
        return shadowOf(Myservice.tts).getSpokenTextList();
    }

    @Test
    public void speaksTheSenderSmslistTimesWithoutTheBodyAndSpellsAnUnknownOneAfterAContact() throws Exception {
        prefs().edit().putString("smslist", "2").commit();
        // A smslist value of "2" speaks the announcement twice, and the body is left out because
        // smsbody is not set.
        assertEquals(Arrays.asList("SMS from Bob Thank you", "SMS from Bob Thank you"), receive(PDU));
        // A number with no contact is spoken as separate characters, and its two entries follow
        // the earlier two.
        assertEquals(Arrays.asList("SMS from Bob Thank you", "SMS from Bob Thank you",
                "SMS from + 1 5 5 5 9 8 7 6 5 4 3 Thank you", "SMS from + 1 5 5 5 9 8 7 6 5 4 3 Thank you"),
                receive(UNKNOWN));
    }

    @Test
    public void speaksTheContactAndTheBodyWhenSmsbodyIsOn() throws Exception {
        CallerNameSpkActivity screen = Robolectric.buildActivity(CallerNameSpkActivity.class).setup().get();
        shadowOf(screen.getApplication()).clearNextStartedActivities();
        // The cns8 tile starts the Sms settings screen.
        screen.findViewById(R.id.cns8).performClick();
        Sms settings = Robolectric.buildActivity(Sms.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // Opening the settings screen stores these defaults in the shared preferences.
        TestSupport.assertStoredDefaults(settings, "sms", true, "smsbody", false, "beforesms", "SMS from",
                "aftersms", "Thank you", "smslist", "1");
        prefs().edit().putBoolean("smsbody", true).putString("smslist", "2").commit();
        assertEquals(Arrays.asList("SMS from Bob message content is Hello World 42 Thank you"), receive(PDU));
        // The two parts arrive in one broadcast and are spoken as one joined body. Index 1 is the
        // first entry from this broadcast in the cumulative list.
        assertEquals("SMS from Bob message content is Hello World Thank you", receive(TWO_PARTS).get(1));
    }
}
