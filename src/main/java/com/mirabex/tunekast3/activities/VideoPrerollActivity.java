/*
 * Plays one pre-roll video full screen from the "uri" extra and reports how it ended. onCreate
 * sets up the window and layout, sends a local VIDEO_START_ACTION broadcast and passes startVideo
 * to addAdRequest as a Runnable. startVideo points the VideoView at the URI, onPrepared starts the
 * player and onCompletion finishes the activity. The hasNoErrors and played flags, set by the
 * error listener and by onCompletion, decide the extras that onCompletion, onPause and onDestroy
 * send.
 */
package com.mirabex.tunekast3.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.parsers.ParserFactory;
import com.axhive.logging.LogFactory;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

/**
 * Full-screen pre-roll player. The outcome goes out as a VIDEO_STOP_ACTION broadcast with
 * "success" and "displayed" extras, sent once from onCompletion or, if the video never completed,
 * from onDestroy, and locally with the same extras when the activity finishes.
 */
public class VideoPrerollActivity extends BaseAdActivity implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

	public static final String VIDEO_ACTIVITY_PRE_ROLL_VIDEO_TAG = "VideoActivityPreRollVideo";

	public static final String VIDEO_STOP_ACTION = "com.mirabex.WMALAM.VideoActivity.StopAction";
	public static final String VIDEO_START_ACTION = "com.mirabex.WMALAM.VideoActivity.StartAction";

	public static final String PREROLL_VIDEO_PARAMETERS = "PREROLL_VIDEO_PARAMETERS";
	public static final String PREROLL_VIDEO_TYPE = "PREROLL_VIDEO_TYPE";
	public static final String PREROLL_VIDEO_RESET_TIMEOUT = "PREROLL_VIDEO_RESET_TIMEOUT";

	public static final String URI_PARAMETER = "uri";
	public static final String FINISH_ON_COMPLETION_PARAMETER = "finish_on_completion";

	private Uri mUri;

	@InjectView(R.id.video_view)
	private VideoView videoView;

	@InjectView(R.id.video_progressbar)
	private View progressBar;

	@InjectView(R.id.video_textview)
	private TextView progressTextView;

	/**
	 * Cleared by the error listener that startVideo installs, and never set back to true, so one
	 * error marks the whole run as failed.
	 */
	private boolean hasNoErrors = true;
	private boolean isStarted;
	private boolean finishOnCompletion;

	private MediaPlayer mediaPlayer;

	/**
	 * Set only in onCompletion; onDestroy reads it to decide whether a failure broadcast is still
	 * owed.
	 */
	private boolean played = false;
	
	@Inject
	private ParserFactory parserFactory;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		Window window = getWindow();
		// Window features must be requested before setContentView below, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		window.setFormat(PixelFormat.TRANSLUCENT);
		window.setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.video_preroll_activity);
		isStarted = false;

		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(VIDEO_START_ACTION));

		progressBar.setVisibility(View.VISIBLE);

		LogFactory.get().i(VideoPrerollActivity.class, "show ad video");
		// Playback is not started here: the start is handed to addAdRequest, and isStarted stays
		// false until startVideo actually runs.
		addAdRequest(new Runnable() {
			@Override
			public void run() {
				startVideo();
			}
		});

	}

	private void startVideo() {
		isStarted = true;
		String videoUrl = "";
		// Without extras videoUrl stays empty and the activity finishes below, and
		// finishOnCompletion keeps its default of false.
		if (getIntent().getExtras() != null) {
			videoUrl = getIntent().getExtras().getString(URI_PARAMETER);
			finishOnCompletion = getIntent().getExtras().getBoolean(
					FINISH_ON_COMPLETION_PARAMETER, false);
		}

		if (TextUtils.isEmpty(videoUrl)) {
			LogFactory.get().i(VideoPrerollActivity.class,
					"video url is empty - finish");
			finish();
		} else {
			LogFactory.get().i(VideoPrerollActivity.class, "video url=" + videoUrl);

			videoView.setKeepScreenOn(true);
			progressBar.setKeepScreenOn(true);

			mUri = Uri.parse(videoUrl);
			videoView.setOnCompletionListener(this);
			videoView.setOnPreparedListener(this);
			// Returning false leaves the error to VideoView's own handling; the cleared flag makes
			// every later broadcast report failure.
			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					hasNoErrors = false;
					return false;
				}
			});
			// setVideoURI prepares asynchronously, so playback begins only when onPrepared is
			// called.
			videoView.setVideoURI(mUri);
			videoView.requestFocus();
		}

	}

	@Override
	protected boolean isPlayerStopped() {
		int rawAudioServiceState = audioServiceController.getRawAudioServiceState();
		// audio service states 0 and 3 count as stopped
		boolean playerStopped = rawAudioServiceState == 0 || rawAudioServiceState == 3;
		// The player counts as stopped only when both the audio service and the video are idle.
		boolean videoStopped = !videoView.isPlaying();
		return playerStopped && videoStopped;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// stopPlayback releases the VideoView's player, so the resume() call in onResume has to
		// open the video again.
		videoView.stopPlayback();
		// VIDEO_STOP_ACTION goes out locally, with the result's extras, only when the activity is
		// finishing. Any other pause just stops playback.
		if (isFinishing()) {
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(VIDEO_STOP_ACTION)
					.putExtra("success", hasNoErrors && played).putExtra("displayed", hasNoErrors && played));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		videoView.resume();
	}

	public boolean onError(MediaPlayer player, int what, int extra) {
		LogFactory.get().i(VideoPrerollActivity.class, "Error");
		hasNoErrors = false;
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		played = true;
		// played is true at this point, so both extras equal hasNoErrors. A clean run sends
		// success=true and displayed=true, and a run that hit an error sends false for both.
		setResult(RESULT_OK);

		Intent intent = new Intent();
		intent.setAction(VIDEO_STOP_ACTION);
		intent.putExtra("success", hasNoErrors && played);
		intent.putExtra("displayed", hasNoErrors);
		// This is a global broadcast, unlike the local ones. The finish() that follows triggers
		// onPause, which sends the local copy.
		sendBroadcast(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Covers exits that happen before completion, such as an empty URL. When played is true,
		// onCompletion has already reported.
		if (!played) {
			Intent intent = new Intent();
			intent.setAction(VIDEO_STOP_ACTION);
			intent.putExtra("success", false);
			intent.putExtra("displayed", false);
			sendBroadcast(intent);
		}

		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back navigation is disabled while the pre-roll plays
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		LogFactory.get().i(VideoPrerollActivity.class, "Prepared");
		// The progress views are hidden only once the video is ready, so they stay visible while
		// it is being prepared.
		this.mediaPlayer = mediaPlayer;
		progressTextView.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		mediaPlayer.start();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-applies the fullscreen flag after each configuration change that the activity handles
		// itself.
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	protected String getMyName() {
		return "VideoPrerollActivity";
	}
}
