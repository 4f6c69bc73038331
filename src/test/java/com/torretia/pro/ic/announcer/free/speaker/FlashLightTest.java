/*
 * Robolectric checks of the torch, the strobe and the screen light, all driven through real clicks
 * on the activities. Setup declares a camera flash and registers the two switch sounds with
 * ShadowMediaPlayer. It records every player the code creates, so sounds() can report which sounds
 * played, in order. The flash mode is read from a Camera.Parameters object taken from the shadow
 * camera after each click. Strobe timing is driven by advancing the paused main looper by set
 * amounts of time.
 */
package com.torretia.pro.ic.announcer.free.speaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The flashlight, its strobe, and the screen light. */
@RunWith(RobolectricTestRunner.class)
public class FlashLightTest {
    /**
     * Filled by the create listener, one shadow per MediaPlayer created during the test, in
     * creation order.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * Read after each click to see the flash mode the activity set; the checks depend on this
     * object reflecting the activity's changes to the shadow camera.
     */
    private Camera.Parameters torch;

    @Before
    public void phoneWithAFlashAndSwitchSounds() {
        // Declares a camera flash so the activity finds one when it checks the package manager.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        torch = Camera.open().getParameters();
        // Each raw sound is registered under its android.resource URI with a duration of 100 ms
        // and no preparation delay, so ShadowMediaPlayer can prepare and play it. Without this,
        // the shadow has no media info for that source.
        for (int sound : new int[]{R.raw.light_switch_on, R.raw.light_switch_off}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                    + RuntimeEnvironment.getApplication().getPackageName() + "/" + sound), new ShadowMediaPlayer.MediaInfo(100, 0));
        }
        // Registered before any activity is built, so no player goes unrecorded.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** The switch sounds played, in order. */
    private List<Integer> sounds() {
        List<Integer> sounds = new ArrayList<>();
        for (ShadowMediaPlayer player : players) {
            // The raw resource id the player was created from, so the list compares directly
            // against R.raw ids.
            sounds.add(player.getSourceResId());
        }
        return sounds;
    }

    /**
     * The drawable resource the view's background was inflated from, which is how the tests tell
     * which picture a button shows.
     */
    private static int picture(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void torchTurnsOnAndOffWithItsPictureAndSound() {
        FlashLightActivity screen = Robolectric.buildActivity(FlashLightActivity.class).setup().get();
        View torchButton = screen.findViewById(R.id.fl1);
        torchButton.performClick();
        // The first click switches the torch on, and the second click switches it off again.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, torch.getFlashMode());
        assertEquals(R.drawable.flashon, picture(torchButton));
        torchButton.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, torch.getFlashMode());
        assertEquals(R.drawable.flashoff, picture(torchButton));
        // Exactly two players were created, on then off, one per click.
        assertEquals(Arrays.asList(R.raw.light_switch_on, R.raw.light_switch_off), sounds());

        // The screen-light button does not toggle the flash; it starts the ScreenLight activity.
        screen.findViewById(R.id.screen_l).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ScreenLight.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void strobeStartsAndStops() {
        FlashLightActivity screen = Robolectric.buildActivity(FlashLightActivity.class).setup().get();
        View strobe = screen.findViewById(R.id.strobe);
        strobe.performClick();
        assertEquals(R.drawable.strobelighton, picture(strobe));
        List<String> modes = new ArrayList<>();
        // Four steps of 200 ms must read torch, off, torch, off. The strobe therefore flips the
        // flash once per 200 ms, starting with torch: torch at 200, off at 400, torch at 600 and
        // off at 800.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            modes.add(torch.getFlashMode());
        }
        assertEquals(Arrays.asList("torch", "off", "torch", "off"), modes);

        strobe.performClick();
        assertEquals(R.drawable.strobelightoff, picture(strobe));
        // A full second passes after stopping and the flash is still off, so no pending strobe
        // toggle turns it back on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, torch.getFlashMode());
    }

    @Test
    public void screenLightSwitchesBetweenDimDarkAndFullWhite() {
        ScreenLight screen = Robolectric.buildActivity(ScreenLight.class).setup().get();
        ImageView switchButton = screen.findViewById(R.id.screenSwitch);
        View background = screen.findViewById(R.id.bkgrnd1);
        // The screen starts dim at 0.4 brightness; the 0.001 tolerance absorbs float rounding.
        assertEquals(0.4f, screen.getWindow().getAttributes().screenBrightness, 0.001f);

        switchButton.performClick();
        assertEquals(1.0f, screen.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(Color.WHITE, ((ColorDrawable) background.getBackground()).getColor());
        assertEquals(R.drawable.on, shadowOf(switchButton.getDrawable()).getCreatedFromResId());

        switchButton.performClick();
        assertEquals(0.4f, screen.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(Color.BLACK, ((ColorDrawable) background.getBackground()).getColor());
        assertEquals(R.drawable.off, shadowOf(switchButton.getDrawable()).getCreatedFromResId());
        // The sounds list covers the whole test: one sound per switch click, on then off.
        assertEquals(Arrays.asList(R.raw.light_switch_on, R.raw.light_switch_off), sounds());
    }
}
