/*
 * Tests MainActivity's recording flow against a fake microphone installed through
 * ShadowAudioRecord. The source hands out SIGNAL once, then returns 0 bytes every 2 ms, or
 * ERROR_DEAD_OBJECT once deviceLost is set. The flags are volatile because the source is read
 * outside the test thread that sets them, and the tests wait with idleUntil on those flags and on
 * the action bar subtitle. The tests check the WAV that is written, the intent to EffectActivity,
 * a lost device, missing storage and leaving the screen.
 */
package com.zenrofen.robotvoice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.AudioRecord;
import android.os.Environment;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

public class RecordTest extends AppTestCase {
    /** The microphone: these 16-bit samples once, then silence that reads as nothing or, once lost, an error. */
    static final short[] SIGNAL = {0, 1000, -1000, 32767, -32768, 12345};
    volatile boolean signalRead = false;
    volatile boolean deviceLost = false;
    ActivityController<MainActivity> controller;
    View recordButton;

    @Before
    public void feedMicrophone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                if (signalRead) {
                    try {
                        // The short sleep keeps the recorder's read loop from spinning while it
                        // gets silence.
                        Thread.sleep(2);
                    } catch (InterruptedException e) {
                        // stopping interrupts the recorder
                    }
                    return deviceLost ? AudioRecord.ERROR_DEAD_OBJECT : 0;
                }
                for (int i = 0; i < SIGNAL.length; i++) {
                    data[offset + 2 * i] = (byte) SIGNAL[i];
                    data[offset + 2 * i + 1] = (byte) (SIGNAL[i] >> 8);
                }
                signalRead = true;
                return SIGNAL.length * 2;
            }
        });
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        recordButton = controller.get().findViewById(R.id.btn_record);
    }

    void startRecording() throws Exception {
        recordButton.performClick();
        // Waits until the signal has been consumed and the subtitle shows recording, so that a
        // stop pressed afterwards finds the six samples already read.
        idleUntil(() -> signalRead && "TAP TO STOP".equals(controller.get().getSupportActionBar().getSubtitle()));
    }

    @Test
    public void recordWritesWavAndOpensEffects() throws Exception {
        startRecording();
        // A second press on the same button stops the recording.
        recordButton.performClick();
        idleUntil(() -> "TAP TO START".equals(controller.get().getSupportActionBar().getSubtitle()));
        Intent effects = nextStarted();
        File recording = recordingsFile("last_recording.wav");
        assertEquals(EffectActivity.class.getName(), effects.getComponent().getClassName());
        assertEquals(recording.getAbsolutePath(), effects.getStringExtra("recording"));
        assertTrue(effects.getBooleanExtra("7h2bnmv01", false));

        WavReader wav = new WavReader(recording);
        // Expects 16 kHz, mono, 16-bit PCM.
        assertEquals(16000, wav.getSampleRate());
        assertEquals(1, wav.getChannels());
        assertEquals(16, wav.getBitsPerSample());
        float[] samples = readWav(recording);
        float[] expected = new float[SIGNAL.length];
        for (int i = 0; i < SIGNAL.length; i++)
            expected[i] = SIGNAL[i] / 32767.0f;
        assertArrayEquals(expected, samples, 0f);
    }

    @Test
    public void lostDeviceEndsRecordingWithWhatWasRead() throws Exception {
        startRecording();
        // Only the six samples read before the loss end up in the file.
        deviceLost = true;
        idleUntil(() -> "TAP TO START".equals(controller.get().getSupportActionBar().getSubtitle()));
        assertEquals(SIGNAL.length, readWav(recordingsFile("last_recording.wav")).length);
    }

    @Test
    public void noStorageShowsErrorAndDoesNotRecord() throws Exception {
        File recording = recordingsFile("last_recording.wav");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        recordButton.performClick();
        idle();
        assertNotNull(dialog(controller.get(), "error_dlg"));
        assertEquals("TAP TO START", controller.get().getSupportActionBar().getSubtitle());
        assertFalse(recording.exists());
    }

    @Test
    public void leavingScreenCancelsRecording() throws Exception {
        startRecording();
        // Pausing and stopping the activity cancels the recording, so no effects screen is opened.
        controller.pause().stop();
        idleUntil(() -> "TAP TO START".equals(controller.get().getSupportActionBar().getSubtitle()));
        assertNull(nextStarted());
    }
}
