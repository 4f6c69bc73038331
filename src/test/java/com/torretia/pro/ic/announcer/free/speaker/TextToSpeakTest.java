/*
 * Reaches TextToSpeak as a user does, through the cns9 button on CallerNameSpkActivity, and checks
 * the greeting spoken once the engine is ready. It then types text, moves both seek bars, clicks
 * btnSpeak, and checks the text, rate and pitch used.
 */
package com.torretia.pro.ic.announcer.free.speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

/** Text to speak. */
@RunWith(RobolectricTestRunner.class)
public class TextToSpeakTest {

    @Test
    public void speaksTheTypedTextWithTheSeekBarsRateAndPitch() {
        // the phone's engine has US English
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        CallerNameSpkActivity callerName = Robolectric.buildActivity(CallerNameSpkActivity.class).setup().get();
        callerName.findViewById(R.id.cns9).performClick();
        TextToSpeak screen = Robolectric.buildActivity(TextToSpeak.class,
                shadowOf(callerName).getNextStartedActivity()).setup().get();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The init listener is called directly with SUCCESS, so the greeting and the enabled
        // button that follow a ready engine can be checked at once.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Welcome to Demo Apps", shadowOf(tts).getLastSpokenText());
        assertTrue(screen.findViewById(R.id.btnSpeak).isEnabled());

        ((EditText) screen.findViewById(R.id.eTPronounce)).setText("Good morning");
        ((SeekBar) screen.findViewById(R.id.sBSpeechRate)).setProgress(14);
        ((SeekBar) screen.findViewById(R.id.sBPitchRate)).setProgress(4);
        screen.findViewById(R.id.btnSpeak).performClick();
        assertEquals("Good morning", shadowOf(tts).getLastSpokenText());
        // TextToSpeech has no getters for rate and pitch, so its private params bundle is read.
        // setSpeechRate and setPitch store their float times 100, so 150 and 50 mean 1.5 and 0.5
        // for progress 14 and 4.
        Bundle engineParams = ReflectionHelpers.getField(tts, "mParams");
        assertEquals(150, engineParams.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
        assertEquals(50, engineParams.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH));
    }
}
