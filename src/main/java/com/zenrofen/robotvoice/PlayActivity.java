/*
 * Plays back one recorded audio file and lets the user pause, seek, share, save it to favorites
 * and set it as the ringtone. The file path, name and favorite flag come from the launch Intent,
 * or from saved state after recreation. The MediaPlayer is tracked through playState codes 0 to 5,
 * which setPlayState records and shows on the play button. Preparation is asynchronous and
 * reported to PlayerPreparedListener, while ProgressUpdater runs on the handler during resume and
 * whenever playback starts. Save and ringtone choices return through onSaveRequested and
 * onPositiveClick.
 */
package com.zenrofen.robotvoice;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zenrofen.robotvoice.ads.BannerAds;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PlayActivity extends SherlockFragmentActivity implements MessageDialogListener, SaveRecordingListener {
	
	MediaPlayer mediaPlayer;

	int playState; // 0=stopped, 1=prepared, 2=playing, 3=completed, 4=paused, 5=loading
	SeekBar seekBar;
	TextView timeLabel;
	private File audioFile;
	private String recordingName;
	private boolean isFavorite;
	private Button saveButton;
	private Button ringtoneButton;
	boolean firstRun = true;

	Handler handler = new Handler();
	boolean userSeeking = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play);

		// After recreation the saved state replaces the Intent extras, so a recording saved to
		// favorites reopens from its new path and name.
		Bundle arguments = (savedInstanceState != null) ? savedInstanceState : this.getIntent().getExtras();

		// audio_file must be present; new File with a null path throws NullPointerException.
		audioFile = new File(arguments.getString("audio_file"));
		isFavorite = arguments.getBoolean("is_favorite", false);
		recordingName = arguments.getString("recording_name");

		this.initViews();

		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		mediaPlayer = new MediaPlayer();

		this.setPlayState(0);
		
		firstRun = savedInstanceState == null;

		// While loading, the play button stays disabled during prepareAsync. A file that can't be
		// opened leaves it stopped, so Play tries again.
		if (this.loadAudio(audioFile.getAbsolutePath()))
			setPlayState(5);
		Logger.debug(PlayActivity.class, "Ads enabled: "+this.getIntent().getBooleanExtra("7h2bnmv01", true));
		// Banners load unless the Intent carries false under this key; a missing extra means ads
		// are shown.
		if(this.getIntent().getBooleanExtra("7h2bnmv01", true)){
			BannerAds ba = new BannerAds(this, (ViewGroup)findViewById(R.id.frl_banner), this.getLayoutInflater());
			ba.loadNextBanner();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("audio_file", audioFile.getAbsolutePath());
		outState.putString("recording_name", recordingName);
		outState.putBoolean("is_favorite", isFavorite);
	}

	private void initViews() {
		ringtoneButton = (Button) findViewById(R.id.btn_ringtone);
		saveButton = (Button) findViewById(R.id.btn_save);
		saveButton.setEnabled(!isFavorite);

		seekBar = (SeekBar) findViewById(R.id.skb_player);
		timeLabel = (TextView) findViewById(R.id.lbl_time);

		seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
		// Called last because refreshViews uses saveButton and ringtoneButton, assigned above.
		this.refreshViews();
	}

	/* LIFE CYCLE */

	@Override
	protected void onPause() {
		super.onPause();
		// Progress updates stop while the activity is in the background; onResume posts them
		// again.
		handler.removeCallbacks(progressUpdater);
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.post(progressUpdater);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only active playback is paused and marked 4, so on return Play resumes from the same
		// position; other states are kept.
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			setPlayState(4);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mediaPlayer.release();
	}
	
	private Runnable progressUpdater = new ProgressUpdater(this);

	/* AUDIO */

	private MediaPlayer.OnPreparedListener preparedListener = new PlayerPreparedListener(this);

	private MediaPlayer.OnCompletionListener completionListener = new PlayerCompletionListener(this);

	/**
	 * Reset returns the player to idle so setDataSource is allowed even after an earlier load.
	 * True means preparation has started, not finished; any exception from the path or player
	 * gives false.
	 */
	private boolean loadAudio(String file) {
		mediaPlayer.reset();

		boolean success = false;

		try {
			mediaPlayer.setDataSource(file);
			mediaPlayer.setOnPreparedListener(preparedListener);
			mediaPlayer.setOnCompletionListener(completionListener);
			mediaPlayer.prepareAsync();
			success = true;
		} catch (Exception e) {
			success = false;
		}

		return success;
	}

	/**
	 * Every state change should pass through here so the button matches playState; entering 2
	 * removes any queued progressUpdater before posting, so only one copy runs.
	 */
	void setPlayState(int state) {
		playState = state;
		this.updatePlayButton();

		if (state == 2) {
			handler.removeCallbacks(progressUpdater);
			handler.post(progressUpdater);
		}
	}

	private void updatePlayButton() {
		Button playButton = (Button) findViewById(R.id.btn_play);

		switch (playState) {
			case 0: // Stopped
				playButton.setEnabled(true);
				playButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_play, 0, 0, 0);
				playButton.setText(R.string.play);
				break;
			case 1: // Prepared
				playButton.setEnabled(true);
				playButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_play, 0, 0, 0);
				playButton.setText(R.string.play);
				break;
			case 2: // Playing
				playButton.setEnabled(true);
				playButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_pause, 0, 0, 0);
				playButton.setText(R.string.pause);
				break;
			case 3: // Completed
			case 4: // Paused
				playButton.setEnabled(true);
				playButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_play, 0, 0, 0);
				playButton.setText(R.string.play);
				break;
			case 5: // Loading
				// Disabled while preparing, so a Play press cannot normally arrive in state 5.
				playButton.setEnabled(false);
				playButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_play, 0, 0, 0);
				playButton.setText(R.string.play);
				break;
		}
	}

	/* EVENT HANDLERS */

	public void onPlayClick(View v) {
		// Cases 1 and 3 fall through to 4, so all three end in start(). Prepared always rewinds
		// to 0. Completed rewinds only if no seek moved the position from the end. Stopped reloads
		// the file instead of playing.
		switch (playState) {
			case 0: // Stopped
				if (this.loadAudio(audioFile.getAbsolutePath()))
					setPlayState(5);
				break;
			case 1: // Prepared
				mediaPlayer.seekTo(0);
				// Fall through for other actions
			case 3: // Completed
				// Example: a 3000 ms clip that ended reports position 3000 and rewinds; after the
				// user seeks to 1200 it plays from 1200.
				if (mediaPlayer.getCurrentPosition() == mediaPlayer.getDuration())
					mediaPlayer.seekTo(0);
				// Fall through for other actions
			case 4: // Paused
				mediaPlayer.start();
				setPlayState(2);
				break;
			case 2: // Playing
				mediaPlayer.pause();
				setPlayState(4);
				break;
			case 5: // Loading
				break;
		}
	}

	public void onShareClick(View v) {
		this.shareRecording();
	}

	/**
	 * Only a favorite can become the ringtone: otherwise the save dialog opens with ringtone set,
	 * and onSaveRequested shows the ringtone dialog after a successful save.
	 */
	public void onRingtoneClick(View v) {
		if (!isFavorite) {
			this.showSaveDialog(true);
		} else {
			this.showRingtoneDialog();
		}
	}

	/**
	 * Registers the file with the media store through RingtoneHelper and makes the returned Uri
	 * the default ringtone; a null Uri counts as failure and leaves the ringtone unchanged.
	 */
	private boolean setAsRingtone() {
		boolean success = true;

		// Insert it into the database
		Uri uri = RingtoneHelper.insertIntoMediaStore(this, audioFile, recordingName, this.getString(R.string.app_name));
		if (uri != null) {
			RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, uri);
		} else {
			success = false;
		}

		return success;
	}

	private void showRingtoneDialog() {
		// Result code 0 sends the Yes press to the ringtone case in onPositiveClick; No has no
		// effect because onNegativeClick is empty.
		MessageDialogFragment rd = MessageDialogFragment.newInstance(0, this.getString(R.string.set_ringtone), this.getString(R.string.fmt_set_ringtone, recordingName), this.getString(R.string.yes), this.getString(R.string.no), null);
		rd.show(this.getSupportFragmentManager(), "ringtone_dlg");
	}

	private void showSaveDialog(boolean ringtone) {
		SaveRecordingDialog dialog = SaveRecordingDialog.newInstance(ringtone);
		dialog.show(this.getSupportFragmentManager(), "save_recording_dlg");
	}

	public void onSaveClick(View v) {
		this.showSaveDialog(false);
	}

	/**
	 * Copies 8192-byte chunks until read signals end of stream; both streams are closed in
	 * finally, so an IOException during the copy still releases them.
	 */
	public void copyFile(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		OutputStream out = new FileOutputStream(dst);

		// Transfer bytes from in to out
		byte[] buf = new byte[8192];
		int len;
		try {
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	/**
	 * recordingName must be non-null here; the ringtone button is disabled while this file is
	 * already the default ringtone.
	 */
	private void refreshViews() {
		this.getSupportActionBar().setSubtitle(recordingName.toUpperCase());

		saveButton.setEnabled(!isFavorite);

		ringtoneButton.setEnabled(!RingtoneHelper.isDefaultRingtone(this, audioFile));
	}

	@Override
	public void onSaveRequested(String filename, boolean setRingtone) {
		if (this.saveRecording(filename)) {
			isFavorite = true;
			recordingName = filename;
			this.refreshViews();
			Toast.makeText(this, this.getString(R.string.fmt_recording_saved, filename), Toast.LENGTH_LONG).show();
			if (setRingtone)
				this.showRingtoneDialog();
		} else { // Save failed
			// The message uses the old recordingName, which is only replaced on success; code -1
			// matches no case in onPositiveClick.
			MessageDialogFragment sf = MessageDialogFragment.newInstance(-1, this.getString(R.string.save_error), this.getString(R.string.fmt_save_failed, recordingName), this.getString(R.string.ok), null);
			sf.show(this.getSupportFragmentManager(), "ringtone_failed_dlg");
		}
	}

	private String getAppUrl() {
		return "https://play.google.com/store/apps/details?id=" + this.getPackageName();
	}

	/**
	 * Sends the file as a file Uri stream with the name as subject and a line naming the app and
	 * its store page; with no app for ACTION_SEND it returns false, which onShareClick ignores.
	 */
	private boolean shareRecording() {
		boolean success = false;

		// Intent and subject
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("audio/wav");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, recordingName);
		sendIntent.putExtra(Intent.EXTRA_TEXT, this.getString(R.string.fmt_created_with, this.getString(R.string.app_name), this.getAppUrl()));

		// The attachment
		Uri uri = Uri.fromFile(audioFile);
		sendIntent.putExtra(Intent.EXTRA_STREAM, uri);

		try {
			this.startActivity(sendIntent);
			success = true;
		} catch (ActivityNotFoundException ex) {
			ex.printStackTrace();
		}

		return success;
	}

	/**
	 * Copies the current file into the favorites directory under a cleaned name, records it
	 * through FavoritesManager with the name as typed and the current time, then points audioFile
	 * at the copy. Returns false if the directory is unavailable or an IOException or
	 * ClassNotFoundException occurs.
	 */
	private boolean saveRecording(String name) {
		boolean success = false;

		try {
			File favoritesDir = MainActivity.getStorageDir(this, "favorites");
			if (favoritesDir != null) {
				// Strip control and invalid filename characters
				String newName = name.replaceAll("[\\x00-\\x1F]", "");
				for (int i = 0; i < "|\\?*<\":>+[]/'".length(); ++i)
					newName = newName.replace(Character.toString("|\\?*<\":>+[]/'".charAt(i)), "");
				// Cut to 250 characters before ".wav" is added, so the file name is at most 254
				// characters long.
				final int MAX_FILENAME_LENGTH = 250;
				if (newName.length() > MAX_FILENAME_LENGTH)
					newName = newName.substring(0, MAX_FILENAME_LENGTH);

				File dst = new File(favoritesDir, newName + ".wav");

				this.copyFile(audioFile, dst);

				// Save the name!
				FavoritesManager.addFavorite(this.getApplicationContext(), new Favorite(name, System.currentTimeMillis(), dst));

				// Set the audio file to the new location
				audioFile = dst;
				success = true;
			}
		} catch (IOException e) {

		} catch (ClassNotFoundException e) {

		}

		return success;
	}

	@Override
	public void onPositiveClick(int code, Bundle userArgs) {
		// Only code 0, the ringtone confirmation, acts; code -1 from the error dialogs matches no
		// case and does nothing.
		switch (code) {
			case 0: // Ringtone
				if (this.setAsRingtone()) {
					Toast.makeText(this, this.getString(R.string.fmt_ringtone_set, recordingName), Toast.LENGTH_LONG).show();
					this.refreshViews();
				} else {
					MessageDialogFragment rf = MessageDialogFragment.newInstance(-1, this.getString(R.string.ringtone_error), this.getString(R.string.fmt_ringtone_failed, recordingName), this.getString(R.string.ok), null);
					rf.show(this.getSupportFragmentManager(), "ringtone_failed_dlg");
				}
				break;
		}
	}

	@Override
	public void onNeutralClick(int code, Bundle userArgs) {

	}

	@Override
	public void onNegativeClick(int code, Bundle userArgs) {

	}
}
