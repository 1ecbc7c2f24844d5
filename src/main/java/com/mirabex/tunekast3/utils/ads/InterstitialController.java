/*
 * Decides whether an interstitial can run for a place and tells the listener how it went.
 * createInterstitial tries the pre-roll provider once per place, asks the listener whether to go
 * ahead, then queues the video's start on the place owner. The outcome arrives through the
 * receiver that resume registers and goes out through the activity set with setCurrentActivity.
 * Only one shown place and listener are held, so a later accepted request replaces them.
 */
package com.mirabex.tunekast3.utils.ads;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.axhive.logging.LogFactory;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.mirabex.tunekast3.activities.VideoPrerollActivity;
import com.mirabex.tunekast3.controllers.AdManager;
import com.mirabex.tunekast3.models.AdInterstitialData;
import com.mirabex.tunekast3.utils.StorageDAO;

/**
 * Runs interstitials for the app's places. Its one provider is the stored pre-roll video, shown by
 * VideoPrerollActivity, whose VIDEO_STOP_ACTION broadcast tells how it ended.
 */
@Singleton
public class InterstitialController {
	private static final String PREROLL_VIDEO_PROVIDER = "preroll_video";

	@Inject
	private StorageDAO storageDAO;

	private WithInterstitialRequest currentActivity;
	private AdManager.AdInterstitialPlace shownPlace;
	private AdStatusListener shownListener;
	private boolean receiverRegistered;

	private final BroadcastReceiver videoStopReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (shownListener == null) {
				return;
			}
			final AdStatusListener listener = shownListener;
			final AdManager.AdInterstitialPlace place = shownPlace;
			// A displayed extra of true gives 6 (CLOSED in Status.print); false or absent gives 4
			// (FAILED_TO_SHOW).
			final int status = intent.getBooleanExtra("displayed", false) ? 6 : 4;
			// Cleared before posting, so a repeated broadcast finds no listener and is ignored.
			shownListener = null;
			shownPlace = null;
			// The activity in front gets the result, and holds it while it is paused.
			currentActivity.addAdRequest(new Runnable() {
				@Override
				public void run() {
					listener.onStatusChanged(status, place);
				}
			});
		}
	};

	public StorageDAO prefs() {
		return storageDAO;
	}

	public void setCurrentActivity(WithInterstitialRequest activity) {
		currentActivity = activity;
	}

	public void resume(Context context) {
		if (!receiverRegistered) {
			// Registered once on the application context, so it outlives any single activity. Not
			// exported, so broadcasts from other apps are not delivered.
			context.getApplicationContext().registerReceiver(videoStopReceiver,
					new IntentFilter(VideoPrerollActivity.VIDEO_STOP_ACTION), Context.RECEIVER_NOT_EXPORTED);
			receiverRegistered = true;
		}
	}

	public AdManager.AdInterstitialPlace createAdInterstitialPlace(String tag, String type, WithInterstitialRequest owner) {
		return new AdManager.AdInterstitialPlace(tag, type, owner);
	}

	public void createInterstitial(final AdManager.AdInterstitialPlace place, AdStatusListener listener) {
		LogFactory.get().i(InterstitialController.class, "interstitial for " + place.getTag() + " (" + place.getType() + ")");
		// A second call for the same place gets 9 instead of showing the video again.
		if (!place.markTried(PREROLL_VIDEO_PROVIDER)) {
			listener.onStatusChanged(9, place);
			return;
		}
		final AdInterstitialData video = prefs().loadPageMasterAdVideoData();
		if (video == null) {
			listener.onStatusChanged(2, place);
			return;
		}
		// The start is queued only when the listener answers the received status with 101. Any
		// other answer ends the call with no further status.
		if (listener.onStatusChanged(1, place) == 101) {
			shownPlace = place;
			shownListener = listener;
			place.getOwner().addAdRequest(new Runnable() {
				@Override
				public void run() {
					Activity activity = place.getOwner().asActivity();
					Intent intent = new Intent(activity, VideoPrerollActivity.class);
					intent.putExtra(VideoPrerollActivity.URI_PARAMETER, video.getUrl());
					intent.putExtra(VideoPrerollActivity.FINISH_ON_COMPLETION_PARAMETER, true);
					activity.startActivity(intent);
				}
			});
			// Reported as soon as the start is queued, before the activity launches; the start
			// waits if the owner is paused.
			listener.onStatusChanged(5, place);
		}
	}
}
