/*
 * Drives PlayActivity under Robolectric through playback, saving to favorites, sharing and setting
 * a ringtone. Before each test, startPlayer writes a short ramp as last_effect.wav, tells
 * ShadowMediaPlayer how long that path plays, and launches the activity with an intent that names
 * the file and the recording "Echo". The tests press views, fill the save dialog through save, and
 * then read the labels, the favorites list, the latest toast and the intents the activity started.
 */
package com.zenrofen.robotvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.List;

public class PlayActivityTest extends AppTestCase {
    File effect;
    PlayActivity activity;

    @Before
    public void startPlayer() throws Exception {
        // The samples only need to exist as a WAV file, because the duration the player reports
        // comes from the media info registered below, not from this ramp.
        effect = writeWav(recordingsFile("last_effect.wav"), EffectsTest.ramp(1000));
        // 5000 ms is the duration the time label shows as 00:05, and the preparation delay of 0
        // lets prepare finish without advancing the clock.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(effect.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        // The recording_name "Echo" comes back upper-cased as the subtitle in the first test and
        // unchanged as the share subject.
        Intent intent = new Intent(app, PlayActivity.class).putExtra("audio_file", effect.getAbsolutePath())
                .putExtra("is_favorite", false).putExtra("recording_name", "Echo").putExtra("7h2bnmv01", true);
        // setup() takes the activity through create, start and resume, and the idle() after it
        // runs the work that was posted so playback is already going when a test begins.
        activity = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
        idle();
    }

    /**
     * Casting to TextView also covers buttons such as btn_play, since Button extends TextView.
     */
    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types the name into the open save dialog and presses Save. */
    void save(String name) {
        SaveRecordingDialog save = (SaveRecordingDialog) dialog(activity, "save_recording_dlg");
        Button saveButton = save.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Save stays disabled while the name field is empty and turns on once text is typed, so a
        // blank name cannot be submitted.
        assertFalse(saveButton.isEnabled());
        save.nameInput.setText(name);
        assertTrue(saveButton.isEnabled());
        click(activity, "save_recording_dlg", DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void playsOncePausesSeeksResumesAndCompletes() {
        // Playback starts without a press on Play, and the label reads position / duration as
        // mm:ss.
        assertEquals("ECHO", activity.getSupportActionBar().getSubtitle());
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals("Pause", text(R.id.btn_play));
        assertEquals("00:00 / 00:05", text(R.id.lbl_time));

        activity.findViewById(R.id.btn_play).performClick();
        assertFalse(activity.mediaPlayer.isPlaying());
        assertEquals("Play", text(R.id.btn_play));
        // Moving the seek bar to 2500 seeks the player, and the 300 ms idle runs the posted label
        // update. 2500 ms shows as 00:02, so seconds are cut rather than rounded.
        activity.seekBar.setProgress(2500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(2500, activity.mediaPlayer.getCurrentPosition());
        assertEquals("00:02 / 00:05", text(R.id.lbl_time));
        activity.findViewById(R.id.btn_play).performClick();
        assertTrue(activity.mediaPlayer.isPlaying());

        // Idling 6 s from 2500 ms runs past the 5000 ms end, so completion fires: the button goes
        // back to Play and the label shows the full 00:05.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(activity.mediaPlayer.isPlaying());
        assertEquals("Play", text(R.id.btn_play));
        assertEquals("00:05 / 00:05", text(R.id.lbl_time));
    }

    @Test
    public void saveCopiesToFavoritesOnlyWithStorage() throws Exception {
        // With storage removed, the save fails: ringtone_failed_dlg appears, no favorite is added,
        // and the button stays enabled so the user can try again.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        activity.findViewById(R.id.btn_save).performClick();
        idle();
        save("a/b:c");
        assertNotNull(dialog(activity, "ringtone_failed_dlg"));
        assertTrue(FavoritesManager.getFavorites(app).isEmpty());
        assertTrue(activity.findViewById(R.id.btn_save).isEnabled());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity.findViewById(R.id.btn_save).performClick();
        idle();
        save("a/b:c");

        // The name "a/b:c" gives the file abc.wav, because slash and colon are dropped from the
        // file name while the favorite keeps the full name.
        File saved = new File(MainActivity.getStorageDir(app, "favorites"), "abc.wav");
        assertTrue(saved.exists());
        List<Favorite> favorites = FavoritesManager.getFavorites(app);
        assertEquals(1, favorites.size());
        assertEquals("a/b:c", favorites.get(0).getName());
        assertEquals(saved, favorites.get(0).getFile());
        assertFalse(activity.findViewById(R.id.btn_save).isEnabled());
        assertEquals("\"a/b:c\" saved to favorites.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheFile() {
        activity.onShareClick(null);
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("audio/wav", share.getType());
        assertEquals("Echo", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Created with Voice Effects: https://play.google.com/store/apps/details?id=com.zenrofen.robotvoice",
                share.getStringExtra(Intent.EXTRA_TEXT));
        // The stream is a file Uri of the effect file itself.
        assertEquals(Uri.fromFile(effect), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void ringtoneSavesFirstThenBecomesDefault() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Button ringtone = (Button) activity.findViewById(R.id.btn_ringtone);
        assertTrue(ringtone.isEnabled());
        // Pressing ringtone first opens the save dialog, and the ringtone_dlg confirmation comes
        // only after the save.
        ringtone.performClick();
        idle();
        save("Robot");
        click(activity, "ringtone_dlg", DialogInterface.BUTTON_POSITIVE);

        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
        File saved = new File(MainActivity.getStorageDir(app, "favorites"), "Robot.wav");
        // The default ringtone Uri resolves back to the saved favorite's path, which shows that
        // the file was saved before it became the ringtone.
        assertEquals(saved.getAbsolutePath(), RingtoneHelper.getPathForUri(app, uri));
        assertEquals("\"Robot\" is now your ringtone.", ShadowToast.getTextOfLatestToast());
        assertFalse(ringtone.isEnabled());
    }
}
