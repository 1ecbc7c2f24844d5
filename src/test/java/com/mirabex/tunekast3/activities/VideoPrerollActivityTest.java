/*
 * Robolectric tests for VideoPrerollActivity. Each test starts it with an intent and then calls
 * its VideoView listeners by hand through ShadowVideoView, since no real playback runs. The tests
 * check the global broadcasts kept by the shadow application and the local ones caught by
 * listenLocally. The other test classes reuse listenLocally.
 */
package com.mirabex.tunekast3.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.VideoView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoPrerollActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Collects the intents of the actions sent through LocalBroadcastManager. */
	public static List<Intent> listenLocally(Context context, String... actions) {
		// The list is returned at once and fills later. The local manager posts each delivery to
		// the main looper, so intents show up only after that looper idles. The receiver is never
		// unregistered.
		final List<Intent> received = new ArrayList<Intent>();
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
		LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent);
			}
		}, filter);
		return received;
	}

	private ActivityController<VideoPrerollActivity> start(Intent intent) {
		ActivityController<VideoPrerollActivity> controller = Robolectric.buildActivity(VideoPrerollActivity.class, intent).setup();
		// idle runs the work posted during create, start and resume, including local broadcast
		// deliveries.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	private Intent lastStopBroadcast() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// This reads the most recent global broadcast. It throws if none was sent and fails unless
		// that broadcast is the stop action.
		Intent last = sent.get(sent.size() - 1);
		assertEquals(VideoPrerollActivity.VIDEO_STOP_ACTION, last.getAction());
		return last;
	}

	@Test
	public void playsTheVideoAndReportsItDisplayed() throws Exception {
		List<Intent> local = listenLocally(app, VideoPrerollActivity.VIDEO_START_ACTION, VideoPrerollActivity.VIDEO_STOP_ACTION);
		Intent intent = new Intent(app, VideoPrerollActivity.class)
				.putExtra("uri", "file:///sdcard/preroll.mp4").putExtra("finish_on_completion", true);
		ActivityController<VideoPrerollActivity> controller = start(intent);
		VideoPrerollActivity activity = controller.get();
		ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.video_view));

		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals("file:///sdcard/preroll.mp4", video.getVideoURIString());
		// ShadowMediaPlayer needs media info registered for a data source before prepare. Here it
		// is 1000 ms long with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("file:///sdcard/preroll.mp4"), new ShadowMediaPlayer.MediaInfo(1000, 0));
		MediaPlayer player = new MediaPlayer();
		player.setDataSource("file:///sdcard/preroll.mp4");
		player.prepare();
		// The test hands its own prepared player to the activity's prepared listener. Afterwards
		// the player is playing and the progress bar and text are gone.
		video.getOnPreparedListener().onPrepared(player);
		assertTrue(player.isPlaying());
		assertEquals(View.GONE, activity.findViewById(R.id.video_progressbar).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.video_textview).getVisibility());
		activity.audioServiceController.setRawAudioServiceState(1);
		assertFalse(activity.isPlayerStopped());
		activity.audioServiceController.setRawAudioServiceState(3);
		assertTrue(activity.isPlayerStopped());

		// While the video runs, back does not finish the activity. Only completion ends it.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		// Completion after a clean prepare sends a stop with success and displayed both true, sets
		// RESULT_OK and finishes.
		video.getOnCompletionListener().onCompletion(null);
		assertTrue(lastStopBroadcast().getBooleanExtra("success", false));
		assertTrue(lastStopBroadcast().getBooleanExtra("displayed", false));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
		controller.pause().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		// Pausing and destroying after completion sends no second global broadcast. The one
		// broadcast recorded is the stop.
		assertEquals(1, shadowOf(app).getBroadcastIntents().size());
		// The local listener gets start and then stop, with the same flags as the global stop.
		assertEquals(VideoPrerollActivity.VIDEO_START_ACTION, local.get(0).getAction());
		assertEquals(VideoPrerollActivity.VIDEO_STOP_ACTION, local.get(1).getAction());
		assertTrue(local.get(1).getBooleanExtra("success", false));
		assertTrue(local.get(1).getBooleanExtra("displayed", false));
	}

	@Test
	public void reportsAnErrorOrAMissingUriAsNotDisplayed() {
		Intent intent = new Intent(app, VideoPrerollActivity.class).putExtra("uri", "file:///sdcard/broken.mp4");
		ShadowVideoView video = shadowOf((VideoView) start(intent).get().findViewById(R.id.video_view));
		// An error followed by completion reports both success and displayed as false.
		video.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		video.getOnCompletionListener().onCompletion(null);
		assertFalse(lastStopBroadcast().getBooleanExtra("success", true));
		assertFalse(lastStopBroadcast().getBooleanExtra("displayed", true));

		// A missing "uri" extra and an empty one behave the same. The activity finishes at once
		// and sets no video URI. After destroy, the last global broadcast is a stop with both
		// flags false.
		for (Intent empty : new Intent[] { new Intent(app, VideoPrerollActivity.class), new Intent(app, VideoPrerollActivity.class).putExtra("uri", "") }) {
			ActivityController<VideoPrerollActivity> controller = start(empty);
			assertTrue(controller.get().isFinishing());
			assertEquals(null, shadowOf((VideoView) controller.get().findViewById(R.id.video_view)).getVideoURIString());
			controller.pause().destroy();
			assertFalse(lastStopBroadcast().getBooleanExtra("success", true));
			assertFalse(lastStopBroadcast().getBooleanExtra("displayed", true));
		}
	}
}
