/*
 * Checks the voice effects on known input. Effects are chosen by their index in NAMES, which is
 * also the order of rows on the effects screen. render writes samples to a 16 kHz WAV, runs
 * EffectThread synchronously on the test thread and decodes the output, so lengths and sample
 * values can be compared directly. The UI tests instead tap a row and wait for the worker thread
 * to start the player or show an error.
 */
package com.zenrofen.robotvoice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class EffectsTest extends AppTestCase {
    /**
     * Each name's index is both the effect type passed to EffectThread and the child index in
     * lin_effects.
     */
    static final String[] NAMES = {"Alien", "Chipmunk", "Helium", "Slow", "Deep", "Echo", "Reverse",
            "Robot", "Normal", "Evil", "Choppy", "Robot mouse"};

    /**
     * A sawtooth with period 200: i = 0 gives -0.5, i = 100 gives 0 and i = 199 gives 0.495.
     * Within a period every sample differs from its neighbours, so a shift or reversal shows up.
     */
    static float[] ramp(int length) {
        float[] samples = new float[length];
        for (int i = 0; i < length; i++)
            samples[i] = (i % 200 - 100) / 200f;
        return samples;
    }

    /** Runs the effect on the samples as EffectThread's own thread would, and reads the result. */
    float[] render(int effect, float... input) throws Exception {
        return readWav(run(effect, writeWav(new File(app.getCacheDir(), "in.wav"), input)));
    }

    File run(int effect, File in) {
        // The output always goes to out.wav in the cache dir, overwriting the previous run.
        File out = new File(app.getCacheDir(), "out.wav");
        final File[] finished = new File[1];
        new EffectThread(effect, in, out, new EffectListener() {
            public void onProgress(float percent) {}
            public void onFinished(File file, int type) { finished[0] = file; }
            public void onError(Exception e) {}
            public void onCancelled() {}
        }).run();
        idle();
        // The listener must report the requested output file, not an intermediate one.
        assertEquals(out, finished[0]);
        return out;
    }

    @Test
    public void listsEffectsAndPlaysTappedOne() throws Exception {
        // 4000 samples is a quarter second at 16 kHz.
        File recording = writeWav(recordingsFile("last_recording.wav"), ramp(4000));
        EffectActivity activity = startEffects(recording);
        LinearLayout list = (LinearLayout) activity.findViewById(R.id.lin_effects);
        assertEquals(12, list.getChildCount());
        for (int i = 0; i < 12; i++)
            assertEquals(NAMES[i], ((TextView) list.getChildAt(i)).getText().toString());

        // Index 5 is Echo.
        list.getChildAt(5).performClick();
        // Makes the progress dialog fragment show now rather than on the next loop.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(dialog(activity, "effect_progress_dlg"));
        Intent[] play = new Intent[1];
        // The intent is captured inside the condition because nextStarted pops it.
        idleUntil(() -> (play[0] = nextStarted()) != null);
        assertEquals(PlayActivity.class.getName(), play[0].getComponent().getClassName());
        assertEquals(recordingsFile("last_effect.wav").getAbsolutePath(), play[0].getStringExtra("audio_file"));
        assertEquals("Echo", play[0].getStringExtra("recording_name"));
        assertFalse(play[0].getBooleanExtra("is_favorite", true));
        // Echo keeps the length: 4000 samples in, 4000 out.
        assertEquals(4000, readWav(recordingsFile("last_effect.wav")).length);
    }

    @Test
    public void speedChangesLengthAndPitchKeepsIt() throws Exception {
        float[] input = ramp(2000);
        // Chipmunk (1) keeps every other sample, so output i equals input 2i and 2000 samples
        // become 1000.
        float[] chipmunk = render(1, input);
        assertEquals(1000, chipmunk.length);
        for (int i = 0; i < chipmunk.length; i++)
            assertEquals(input[2 * i], chipmunk[i], 1e-3);
        // Slow (3) doubles the length, while Helium (2) and Deep (4) keep 2000.
        assertEquals(4000, render(3, input).length);
        assertEquals(2000, render(2, input).length);
        assertEquals(2000, render(4, input).length);
    }

    @Test
    public void reverseReversesAndNormalCopies() throws Exception {
        float[] input = ramp(2500);
        // Reverse (6) maps output i to input length-1-i, and Normal (8) reproduces the input.
        float[] reversed = render(6, input);
        for (int i = 0; i < input.length; i++)
            assertEquals(input[input.length - 1 - i], reversed[i], 1e-3);
        assertArrayEquals(input, render(8, input), 1e-3f);
    }

    @Test
    public void echoAddsDecayedCopyOneDelayLater() throws Exception {
        float[] input = new float[10000];
        input[0] = 0.5f;
        float[] echo = render(5, input);
        // Each repeat arrives 4000 samples, a quarter second, later at half the level: 0.5, then
        // 0.25 at 4000, then 0.125 at 8000.
        float[] expected = new float[10000];
        expected[0] = 0.5f;
        expected[4000] = 0.25f;
        expected[8000] = 0.125f;
        assertArrayEquals(expected, echo, 1e-3f);
    }

    @Test
    public void echoKeepsHistoryAcrossBlocksShorterThanTheDelay() {
        // Each block holds 4 samples, fewer than the delay seen in the output.
        EchoFilter filter = new EchoFilter(1, 0.5f, 8000);
        float[] output = new float[4];
        filter.process(new float[] {0.5f, 0, 0, 0}, output, 4);
        filter.process(new float[4], output, 4);
        filter.process(new float[4], output, 4);
        // The impulse returns halved at sample 8, in the third block, so history must survive
        // between process calls.
        assertArrayEquals(new float[] {0.25f, 0, 0, 0}, output, 1e-6f);
    }

    @Test
    public void eightBitSilenceStaysSilentThroughChoppy() throws Exception {
        byte[] silence = new byte[400];
        // 0x80 is the midpoint of unsigned 8-bit PCM, which is silence.
        Arrays.fill(silence, (byte) 0x80);
        File in = new File(app.getCacheDir(), "in8.wav");
        WavWriter writer = new WavWriter(8000, 1, 8, in);
        writer.writeBytes(silence, silence.length);
        writer.finishFile();
        // Comparing only the last 400 bytes skips the header; silence must come back as 0x80
        // through Choppy (10).
        byte[] out = Files.readAllBytes(run(10, in).toPath());
        assertArrayEquals(silence, Arrays.copyOfRange(out, out.length - silence.length, out.length));
    }

    @Test
    public void choppyLowersChoppedStretches() throws Exception {
        float[] input = new float[2000];
        Arrays.fill(input, 0.5f);
        float[] chopped = render(10, input);
        // 20 ms (320 samples) kept, 40 ms (640) at 20%, one kept, and again.
        assertEquals(0.5f, chopped[319], 1e-3);
        // Samples 320 through 959 hold 0.1, which is 20% of 0.5. The 321 samples from 960 through
        // 1280 hold 0.5, and lowering resumes at 1281.
        assertEquals(0.1f, chopped[320], 1e-3);
        assertEquals(0.1f, chopped[959], 1e-3);
        assertEquals(0.5f, chopped[960], 1e-3);
        assertEquals(0.5f, chopped[1280], 1e-3);
        assertEquals(0.1f, chopped[1281], 1e-3);
    }

    @Test
    public void multiPassEffectsEndInRequestedFile() throws Exception {
        float[] input = ramp(2000);
        // Alien (0) keeps 2000 samples, Evil (9) gives 2856 and Robot mouse (11) gives 1600. Each
        // ends up in out.wav even though these effects take more than one pass.
        assertEquals(2000, render(0, input).length);
        assertEquals(2856, render(9, input).length);
        assertEquals(1600, render(11, input).length);
    }

    @Test
    public void missingOrMalformedInputShowsErrorDialog() throws Exception {
        File malformed = recordingsFile("malformed.wav");
        // Plain text with no WAV header.
        Files.write(malformed.toPath(), "not a wave file".getBytes());
        // One file that does not exist and one that is malformed must each end in error_dlg with
        // no player started.
        for (File recording : new File[] {recordingsFile("missing.wav"), malformed}) {
            EffectActivity activity = startEffects(recording);
            ((LinearLayout) activity.findViewById(R.id.lin_effects)).getChildAt(8).performClick();
            idleUntil(() -> dialog(activity, "error_dlg") != null);
            assertNull(nextStarted());
        }
    }

    @Test
    public void cancelStartsNoPlayer() throws Exception {
        // 960000 samples is 60 s at 16 kHz, long enough for Alien (0) to still be running when it
        // is cancelled.
        EffectActivity activity = startEffects(writeWav(recordingsFile("last_recording.wav"), ramp(960000)));
        ((LinearLayout) activity.findViewById(R.id.lin_effects)).getChildAt(0).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        // Cancelling the dialog stops the worker. Waiting for the worker to end and idling once
        // more lets any late posts run before the test checks that no player started.
        dialog(activity, "effect_progress_dlg").getDialog().cancel();
        idleUntil(() -> !activity.effectProcessor.isAlive());
        idle();
        assertNull(nextStarted());
    }
}
