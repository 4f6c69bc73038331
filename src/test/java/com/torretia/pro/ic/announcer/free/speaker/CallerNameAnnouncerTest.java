/*
 * Exercises the caller-name announcer. CallerNameSpkActivity starts Myservice, which reads the
 * shared preferences, looks callers up in the contacts provider and speaks through its static
 * TextToSpeech engine. Each test rings the shadow TelephonyManager, then waits for the engine's
 * spoken-text list to reach a size before checking the texts. Setup builds the service from the
 * activity's own start intent and delivers onInit by hand. Teardown shuts the engine down and
 * clears initFailed, since both are static and would otherwise carry into the next test.
 */
package com.torretia.pro.ic.announcer.free.speaker;

import static com.torretia.pro.ic.announcer.free.speaker.TestSupport.prefs;
import static com.torretia.pro.ic.announcer.free.speaker.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.preference.EditTextPreference;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Arrays;
import java.util.List;

/** The caller name announcer and its settings. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallerNameAnnouncerTest.EngineSpeaking.class)
public class CallerNameAnnouncerTest {

    /**
     * Robolectric's engine has no isSpeaking(); the phone's engine is speaking while something it
     * was given is not yet stopped.
     */
    @Implements(TextToSpeech.class)
    public static class EngineSpeaking extends ShadowTextToSpeech {
        /**
         * An empty spoken list gives false even when no stop has happened.
         */
        @Implementation
        protected boolean isSpeaking() {
            return !getSpokenTextList().isEmpty() && !isStopped();
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();
    private TelephonyManager phone;
    private CallerNameSpkActivity screen;
    private ServiceController<Myservice> service;

    @Before
    public void openTheScreenAndStartTheService() {
        // The tests rely on TestSupport.Contacts naming 5551234 as Alice and knowing no name for
        // 5559876.
        Robolectric.setupContentProvider(TestSupport.Contacts.class, ContactsContract.AUTHORITY);
        phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The user granted it when the splash asked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // initialtime 0 means no delay before speaking. answeringTheCallStopsTheAnnouncement
        // raises it to 300 so that it can answer within the delay.
        prefs().edit().putString("initialtime", "0").commit();
        screen = Robolectric.buildActivity(CallerNameSpkActivity.class).setup().get();
        // The activity itself must start Myservice. Its intent is checked and then reused, so the
        // service gets what the screen sent.
        Intent start = shadowOf(screen).getNextStartedService();
        assertEquals(Myservice.class.getName(), start.getComponent().getClassName());
        // startCommand(0, 1) passes flags 0 and start id 1.
        service = Robolectric.buildService(Myservice.class, start).create().startCommand(0, 1);
        // Success is delivered by hand so the engine counts as ready before any call rings.
        shadowOf(Myservice.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    @After
    public void shutDownTheEngine() {
        Myservice.tts.shutdown();
        // aFailedEngineStartShowsTtsNotFound sets this static flag through onInit(ERROR).
        // Resetting it keeps later tests on the working path.
        Myservice.initFailed = false;
    }

    private List<String> spoken() {
        return shadowOf(Myservice.tts).getSpokenTextList();
    }

    private void ring(String number) {
        // Setting the shadow's call state passes the new state and number to the registered
        // phone-state listeners.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
    }

    private void setRingerMode(int mode) {
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(mode);
    }

    @Test
    public void announcesAKnownCallerByNameAndAnUnknownNumberDigitByDigit() throws Exception {
        ring("5551234");
        // waitFor polls until the list grows, because the announcement is not spoken within the
        // state change itself.
        waitFor(() -> spoken().size() == 1);
        // The expected form is the beforecall default, a space, the contact name, two spaces, then
        // the aftercall default.
        assertEquals("Call from Alice  Thank you", spoken().get(0));

        // Going idle ends the first call, so the next ring counts as a new call.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        ring("5559876");
        waitFor(() -> spoken().size() == 2);
        // With no contact found, the number is spelled digit by digit, as spellNumber does.
        assertEquals("Call from 5 5 5 9 8 7 6  Thank you", spoken().get(1));
    }

    @Test
    public void settingsScreenShowsAndStoresTheSpeakerKeys() throws Exception {
        // cns7 starts the settings activity, which is then built from that intent.
        screen.findViewById(R.id.cns7).performClick();
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // The arguments are key and default pairs, for example speakcall true and calllist "1".
        TestSupport.assertStoredDefaults(settings, "speakcall", true, "beforecall", "Call from",
                "aftercall", "Thank you", "calllist", "1", "silentmode", false, "vibratemode", false);
        // initialtime has a preference on this screen, even though its default is not checked
        // here.
        assertNotNull(settings.findPreference("initialtime"));

        ((EditTextPreference) settings.findPreference("beforecall")).setText("Incoming");
        // setText stores "Incoming", so the next announcement starts with it instead of "Call
        // from".
        ring("5551234");
        waitFor(() -> spoken().size() == 1);
        assertEquals("Incoming Alice  Thank you", spoken().get(0));
    }

    @Test
    public void silentAndVibrateModesSpeakOnlyWhenTheirSettingIsOn() throws Exception {
        // Modes and keys pair up by index: silent with silentmode, vibrate with vibratemode.
        int[] modes = {AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_VIBRATE};
        String[] keys = {"silentmode", "vibratemode"};
        for (int i = 0; i < modes.length; i++) {
            // Each pass adds exactly one announcement, so pass i starts with i spoken texts.
            final int before = i;
            setRingerMode(modes[i]);
            ring("5551234");
            // With the key still false, nothing may be spoken. The sleep gives a wrong
            // announcement time to appear.
            Thread.sleep(300);
            // The key name is the failure message, so a failure names the mode that spoke.
            assertEquals(keys[i], before, spoken().size());

            // The phone goes idle between rings so the second ring is a new call.
            shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
            prefs().edit().putBoolean(keys[i], true).commit();
            ring("5551234");
            waitFor(() -> spoken().size() == before + 1);
            // Ends the call so the next pass starts from idle.
            shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        }
    }

    @Test
    public void repeatsTheAnnouncementCalllistTimesHoweverOftenTheScreenWasOpenedOrTheServiceRecreated() throws Exception {
        // A second screen and a second start command must not add a second announcement.
        Robolectric.buildActivity(CallerNameSpkActivity.class).setup();
        service.startCommand(0, 2);
        // Destroying and recreating the service replaces Myservice.tts, so onInit is delivered to
        // the new engine.
        service.destroy();
        Robolectric.buildService(Myservice.class).create();
        shadowOf(Myservice.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // calllist 3 asks for three announcements of the same call.
        prefs().edit().putString("calllist", "3").commit();
        ring("5551234");
        waitFor(() -> spoken().size() == 3);
        // The extra wait lets a fourth announcement show up if one is wrongly spoken.
        Thread.sleep(100);
        assertEquals(Arrays.asList("Call from Alice  Thank you", "Call from Alice  Thank you",
                "Call from Alice  Thank you"), spoken());
    }

    @Test
    public void answeringTheCallStopsTheAnnouncement() throws Exception {
        // A 300 ms delay leaves time to answer before anything is spoken.
        prefs().edit().putString("initialtime", "300").commit();
        ring("5551234");
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        // Twice the delay has passed, so a pending announcement would have been spoken by now.
        Thread.sleep(600);
        assertTrue("answered during the delay", spoken().isEmpty());

        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        prefs().edit().putString("initialtime", "0").commit();
        // With no delay the announcement starts, and going off hook must then stop the engine.
        ring("5551234");
        waitFor(() -> spoken().size() == 1);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        assertTrue(shadowOf(Myservice.tts).isStopped());
    }

    @Test
    public void spellNumberPutsASpaceBetweenDigits() {
        // Both spellers run on plain instances, without onCreate or a received broadcast.
        Myservice service = new Myservice();
        service.spellNumber("+15551234");
        // Every character, '+' included, is separated by one space, with none at either end.
        assertEquals("+ 1 5 5 5 1 2 3 4", service.spelledNumber.toString());
        SMSReceiver receiver = new SMSReceiver();
        receiver.spellNumber("5551");
        assertEquals("5 5 5 1", receiver.spelledSender.toString());
    }

    @Test
    public void aFailedEngineStartShowsTtsNotFound() {
        // onInit(ERROR) on any instance records the failure where the screen reads it the next
        // time it is created.
        new Myservice().onInit(TextToSpeech.ERROR);
        Robolectric.buildActivity(CallerNameSpkActivity.class).setup();
        // Only the dialog title is checked.
        assertEquals("TTS not found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}
