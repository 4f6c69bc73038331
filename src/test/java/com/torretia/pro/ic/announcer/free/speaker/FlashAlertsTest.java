/*
 * Checks call and SMS flash alerts and the flash test screen by watching the flash mode of the
 * shared camera parameters. Tests raise phone events through the shadow TelephonyManager together
 * with a matching PHONE_STATE broadcast. They then step the main looper in 50 ms slices and count
 * each switch into torch mode. The device has no flash until declareFlash sets the camera-flash
 * feature, which lets tests check the no-flash path first.
 */
package com.torretia.pro.ic.announcer.free.speaker;

import static com.torretia.pro.ic.announcer.free.speaker.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.TwoStatePreference;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Flash alerts on calls and SMS, their settings, and the flash test. */
@RunWith(RobolectricTestRunner.class)
public class FlashAlertsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    /** The camera's parameters, as every opener of camera 0 sees them. */
    private Camera.Parameters torch;

    @Before
    public void readTheTorch() {
        torch = Camera.open().getParameters();
    }

    private void declareFlash() {
        // Without FEATURE_CAMERA_FLASH the app treats the device as having no flash, as the SMS
        // and flash-test cases check.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
    }

    /** The call state changes, and the phone sends PHONE_STATE with it. */
    private void callState(int state, String extraState) {
        // Only ringing carries a number. Other states pass null.
        shadowOf(phone).setCallState(state, state == TelephonyManager.CALL_STATE_RINGING ? "5551234" : null);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, extraState));
        // Idling the looper delivers the broadcast before the helper returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void ring() {
        callState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);
    }

    private void answer() {
        callState(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK);
    }

    private void hangUp() {
        callState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
    }

    private void sms() {
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the trigger and counts how often the torch comes on over the next millis. */
    private int torchOns(Runnable trigger, long millis) {
        int ons = 0;
        // Starting from the current mode means a torch already on before the trigger is not
        // counted.
        String last = torch.getFlashMode();
        trigger.run();
        // Samples at 0, 50 and so on up to millis, which is millis/50 + 1 samples. A 1350 ms
        // window takes 28 samples.
        for (long t = 0; t <= millis; t += 50) {
            String mode = torch.getFlashMode();
            // Only a change into torch counts, so a torch that stays on across several samples
            // counts once.
            if (Camera.Parameters.FLASH_MODE_TORCH.equals(mode) && !mode.equals(last)) {
                ons++;
            }
            last = mode;
            // idleFor moves the looper clock forward by 50 ms and runs everything due in that
            // time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return ons;
    }

    /**
     * A do-nothing trigger, used to keep counting after an earlier window.
     */
    private static void nothing() {
    }

    @Test
    public void settingsScreensShowAndStoreTheirKeys() {
        FlashAlertsActivity alerts = Robolectric.buildActivity(FlashAlertsActivity.class).setup().get();
        // flash1 opens the call settings, flash2 the SMS settings and flash3 the flash test. Each
        // intent is taken right after its click.
        alerts.findViewById(R.id.flash1).performClick();
        TestSupport.assertStoredDefaults(Robolectric.buildActivity(FlashAlertsCall.class,
                        shadowOf(alerts).getNextStartedActivity()).setup().get(),
                "call", true, "blinktime", "200", "noofblinks", "5", "ring", true, "vibrate", true,
                "silent", true, "flashtype", "1");
        alerts.findViewById(R.id.flash2).performClick();
        TestSupport.assertStoredDefaults(Robolectric.buildActivity(FlashAlertsSMS.class,
                shadowOf(alerts).getNextStartedActivity()).setup().get(), "sms", true);
        alerts.findViewById(R.id.flash3).performClick();
        assertEquals(FlashTest.class.getName(), shadowOf(alerts).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRingingCallBlinksTheTorchNoofblinksTimesBlinktimeApartAndALaterOneFollowsTheSettings() {
        declareFlash();
        // on at 0, 400, 800, 1200 and 1600 ms, then no more
        assertEquals(4, torchOns(this::ring, 1350));
        // The last on, at 1600 ms, falls in this window, and nothing comes after it.
        assertEquals(1, torchOns(FlashAlertsTest::nothing, 3000));
        // Answering and hanging up end the call, so the next ring is a new call.
        answer();
        hangUp();

        // Unchecking call on the settings screen stores false, so the next ring must not blink at
        // all.
        FlashAlertsCall settings = Robolectric.buildActivity(FlashAlertsCall.class).setup().get();
        ((TwoStatePreference) settings.findPreference("call")).setChecked(false);
        assertEquals(0, torchOns(this::ring, 3000));
    }

    @Test
    public void eachRingerModeBlinksOnlyWithItsSwitchOn() {
        declareFlash();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Modes and switches pair up by index: silent with silent, vibrate with vibrate, normal
        // with ring.
        int[] modes = {AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_NORMAL};
        String[] switches = {"silent", "vibrate", "ring"};
        for (int i = 0; i < modes.length; i++) {
            audio.setRingerMode(modes[i]);
            prefs().edit().putBoolean(switches[i], false).commit();
            // The switch name is the failure message.
            assertEquals(switches[i], 0, torchOns(this::ring, 1000));
            // Hanging up ends the ring before the switch changes.
            hangUp();

            prefs().edit().putBoolean(switches[i], true).commit();
            assertTrue(switches[i], torchOns(this::ring, 1000) > 0);
            hangUp();
        }
    }

    @Test
    public void answeringTheCallStopsTheBlinking() {
        declareFlash();
        // The first on comes at once, inside the 300 ms window.
        assertEquals(1, torchOns(this::ring, 300));
        // Going off hook must stop the remaining blinks.
        assertEquals(0, torchOns(this::answer, 3000));
    }

    @Test
    public void anSmsBlinksTheTorchWhenSmsIsOnAndNothingBlinksWithoutAFlash() {
        // No flash is declared yet, so nothing blinks.
        assertEquals(0, torchOns(this::sms, 2000));
        declareFlash();
        prefs().edit().putBoolean("sms", false).commit();
        assertEquals(0, torchOns(this::sms, 2000));
        prefs().edit().putBoolean("sms", true).commit();
        // With sms on, five ons appear within 4 seconds.
        assertEquals(5, torchOns(this::sms, 4000));
    }

    @Test
    public void flashTestBlinksTheChosenCountWithTheChosenDelay() {
        FlashTest screen = Robolectric.buildActivity(FlashTest.class).setup().get();
        View submit = screen.findViewById(R.id.btnSubmit);
        // Without a flash, the tap only shows the toast.
        assertEquals(0, torchOns(submit::performClick, 1000));
        assertEquals("Sorry, your device doesn't support flash light!", ShadowToast.getTextOfLatestToast());

        // The spinners are set without animation, so each selection takes effect at once.
        declareFlash();
        ((Spinner) screen.findViewById(R.id.spinner1)).setSelection(2, false);  // 300 ms
        ((Spinner) screen.findViewById(R.id.bpinner)).setSelection(1, false);   // 4 blinks
        // on at 0, 600, 1200 and 1800 ms, then no more
        assertEquals(3, torchOns(() -> {
            submit.performClick();
            // idle runs what the click posted, so the first blink happens inside the window.
            shadowOf(Looper.getMainLooper()).idle();
        }, 1700));
        // The fourth on, at 1800 ms, is the only one left.
        assertEquals(1, torchOns(FlashAlertsTest::nothing, 3000));

        // a second tap runs one loop, not two that switch the torch off as they switch it on
        assertEquals(3, torchOns(() -> {
            // The second click must not start a second loop. Two loops would switch the torch
            // against each other and change the count.
            submit.performClick();
            submit.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }, 1700));
    }

    @Test
    public void leavingTheFlashTestStopsItsBlinking() {
        declareFlash();
        ActivityController<FlashTest> screen = Robolectric.buildActivity(FlashTest.class).setup();
        assertEquals(0, torchOns(() -> {
            screen.get().findViewById(R.id.btnSubmit).performClick();
            // The screen is paused, stopped and destroyed right after the tap, so no torch-on may
            // follow.
            screen.pause().stop().destroy();
        }, 3000));
    }
}
