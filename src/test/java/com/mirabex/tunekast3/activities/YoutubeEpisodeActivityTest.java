/*
 * Tests YoutubeEpisodeActivity with the stub YouTube player, which logs under the tag
 * "YouTubePlayer" instead of playing. Most checks therefore read ShadowLog messages. The @Before
 * method stores a developer key and installs the YouTube package, which the stub player's
 * initialize requires. Pre-roll cases take the intent the episode screen started, run it through a
 * real VideoPrerollActivity, and resume the paused episode screen afterwards.
 */
package com.mirabex.tunekast3.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.utils.StorageDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YoutubeEpisodeActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void storeSettingsAndInstallYouTube() {
		StorageDAO.preferences(app).edit().putString("youtube_developer_key", "key").commit();
		PackageInfo youtube = new PackageInfo();
		youtube.packageName = "com.google.android.youtube";
		// Without this package the stub player fails with SERVICE_MISSING, which leads to the web
		// fallback tested below.
		shadowOf(app.getPackageManager()).installPackage(youtube);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ActivityController<YoutubeEpisodeActivity> start(String videoId, boolean withAd) {
		Intent intent = new Intent(app, YoutubeEpisodeActivity.class).putExtra("EXTRA_VIDEO_ID", videoId)
				.putExtra(YoutubeEpisodeActivity.EXTRA_NEED_TO_SHOW_AD_VIDEO, withAd);
		// setup runs create, start and resume. The idle then runs anything they posted, such as
		// player loading.
		ActivityController<YoutubeEpisodeActivity> controller = Robolectric.buildActivity(YoutubeEpisodeActivity.class, intent).setup();
		idle();
		return controller;
	}

	/**
	 * This returns the messages for one tag in the order they were logged.
	 */
	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** Plays the pre-roll that the episode screen started, over the paused episode screen. */
	private void playPreroll(ActivityController<YoutubeEpisodeActivity> episode, boolean fails) {
		// getNextStartedActivity takes the intent off the shadow's queue, so each call sees a new
		// start. The intent must target the pre-roll screen with the stored URL and
		// finish_on_completion set.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(VideoPrerollActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("file:///sdcard/preroll.mp4", started.getStringExtra("uri"));
		assertTrue(started.getBooleanExtra("finish_on_completion", false));
		// The episode screen is paused before the pre-roll is built, as it would be when another
		// activity covers it.
		episode.pause();
		ActivityController<VideoPrerollActivity> preroll = Robolectric.buildActivity(VideoPrerollActivity.class, started).setup();
		idle();
		ShadowVideoView video = shadowOf((VideoView) preroll.get().findViewById(R.id.video_view));
		if (fails) {
			// On a failing run the error listener is called before completion, as a failed
			// playback would do.
			video.getOnErrorListener().onError(null, 1, 0);
		}
		video.getOnCompletionListener().onCompletion(null);
		preroll.pause().destroy();
		idle();
		// The episode video must not start while the pre-roll covers it. It may start only after
		// the resume below.
		assertFalse(logs("YouTubePlayer").contains("playing abc"));
		episode.resume();
		idle();
	}

	@Test
	public void loadsTheVideoOnResume() {
		// Without an ad, resume loads the video once and logs one "playing abc".
		start("abc", false);
		assertEquals(1, logs("YouTubePlayer").size());
		assertEquals("playing abc", logs("YouTubePlayer").get(0));
	}

	@Test
	public void showsThePrerollFirstAndStartsTheVideoAfterIt() {
		// The stored pre-roll URL is what the episode screen passes on as the intent's "uri".
		// After a good run, the interstitial logs show it was received and started.
		StorageDAO.preferences(app).edit().putString("page_master_ad_video_url", "file:///sdcard/preroll.mp4").commit();
		playPreroll(start("abc", true), false);
		assertTrue(logs("YouTubePlayer").contains("playing abc"));
		assertTrue(logs("InterstitialController").contains("RECEIVED: Video Interstitial YoutubePreRollVideo received, display"));
		assertTrue(logs("InterstitialController").contains("STARTED: Ad Video Interstitial started at YoutubePreRollVideo"));

		// Logs are cleared so that the next checks see only the failing run.
		ShadowLog.clear();
		playPreroll(start("abc", true), true);
		assertTrue(logs("InterstitialController").contains("FAILED_TO_SHOW: Fail to show Video Interstitial at YoutubePreRollVideo"));
		assertTrue(logs("InterstitialController").contains("NO_MORE_PROVIDERS: No more ad providers YoutubePreRollVideo"));
		assertTrue(logs("YouTubePlayer").contains("playing abc"));

		ShadowLog.clear();
		// Clearing the preferences drops the pre-roll URL but keeps the key. No pre-roll is
		// received, yet the video still plays.
		StorageDAO.preferences(app).edit().clear().putString("youtube_developer_key", "key").commit();
		start("abc", true);
		assertTrue(logs("InterstitialController").contains("Fail to receive Video Interstitial (YoutubePreRollVideo)"));
		assertTrue(logs("InterstitialController").contains("NO_MORE_PROVIDERS: No more ad providers YoutubePreRollVideo"));
		assertTrue(logs("YouTubePlayer").contains("playing abc"));
	}

	@Test
	public void opensTheVideoOnTheWebWhenTheServiceIsMissing() {
		// With the package gone, the screen shows its overlay and starts a web page for the video
		// for a result.
		shadowOf(app.getPackageManager()).removePackage("com.google.android.youtube");
		YoutubeEpisodeActivity activity = start("abc", false).get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.youtube_player_overlay).getVisibility());

		Intent web = shadowOf(activity).getNextStartedActivityForResult().intent;
		FullScreenWebActivity page = Robolectric.buildActivity(FullScreenWebActivity.class, web).setup().get();
		// The test reads the web page's WebView as the first child of its content view.
		WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://www.youtube.com/watch?v=abc", shadowOf(webView).getLastLoadedUrl());
		// A cancelled result from the web page finishes the episode screen.
		shadowOf(activity).receiveResult(web, Activity.RESULT_CANCELED, null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void finishesWithoutAVideoIdOrKey() {
		// A null video id finishes the screen and shows a toast.
		assertTrue(start(null, false).get().isFinishing());
		assertEquals("Fail to get video id or developer key id", ShadowToast.getTextOfLatestToast());

		// A missing developer key also finishes the screen, even with a video id.
		StorageDAO.preferences(app).edit().clear().commit();
		assertTrue(start("abc", false).get().isFinishing());
	}

	@Test
	public void holdsAdRequestsWhilePausedAndReleasesThePlayerOnClose() {
		List<Intent> local = VideoPrerollActivityTest.listenLocally(app, VideoPrerollActivity.VIDEO_STOP_ACTION);
		ActivityController<YoutubeEpisodeActivity> controller = start("abc", false);
		final List<String> ran = new ArrayList<String>();
		// Requests added while paused are held. Resume runs each one once.
		controller.pause();
		controller.get().addAdRequest(new Runnable() {
			@Override
			public void run() {
				ran.add("request");
			}
		});
		idle();
		assertTrue(ran.isEmpty());
		controller.resume();
		idle();
		assertEquals(1, ran.size());

		// Finish followed by pause closes the screen, releases the player and sends one local stop
		// broadcast.
		controller.get().finish();
		controller.pause();
		idle();
		assertTrue(controller.get().isClosed());
		assertTrue(logs("YouTubePlayer").contains("released"));
		assertEquals(1, local.size());
	}
}
