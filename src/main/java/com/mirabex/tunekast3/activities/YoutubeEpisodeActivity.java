/*
 * Plays the YouTube video named by the EXTRA_VIDEO_ID extra, optionally after a video
 * interstitial. The first onResume picks the path: with EXTRA_NEED_TO_SHOW_AD_VIDEO it asks
 * InterstitialController for an interstitial and lets adStatusListener decide when to call
 * startYoutubeVideo, and otherwise it starts the video at once. If the player fails to initialize,
 * a web activity opens the watch page instead, and this activity finishes when that activity
 * returns. The paused flag, set and cleared by onPause and onResume, controls both deferred video
 * loading and the queue of ad requests. Start and stop are announced with the same local actions
 * that VideoPrerollActivity uses.
 */
package com.mirabex.tunekast3.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.controllers.AdManager;
import com.mirabex.tunekast3.controllers.ObjectManagerHelper;
import com.mirabex.tunekast3.models.AdInterstitialData;
import com.mirabex.tunekast3.modules.TestingHelper;
import com.mirabex.tunekast3.utils.ClosableEntity;
import com.mirabex.tunekast3.utils.HandlerWrapper;
import com.mirabex.tunekast3.utils.StorageDAO;
import com.mirabex.tunekast3.utils.ads.AdStatusListener;
import com.mirabex.tunekast3.utils.ads.InterstitialController;
import com.mirabex.tunekast3.utils.ads.Status;
import com.mirabex.tunekast3.utils.ads.WithInterstitialRequest;
import com.axhive.logging.LogFactory;
import com.axhive.utils.CustomToast;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.inject.Inject;

import java.util.ArrayList;

import roboguice.RoboGuice;

public class YoutubeEpisodeActivity extends YouTubeBaseActivity implements
        ClosableEntity, WithInterstitialRequest {

    public static final String             EXTRA_NEED_TO_SHOW_AD_VIDEO = "EXTRA_NEED_TO_SHOW_AD_VIDEO";

    private static final int               RECOVERY_DIALOG_REQUEST     = 1;

    /**
     * Request code that onActivityResult matches to finish this activity after the web fallback
     * returns.
     */
    private static final int               OPEN_WEB_ACTIVITY_REQUEST_CODE = 100505;

    private YouTubePlayerView              playerView;
    private View                           playerOverlay;
    private String                         developerKey                = null;
    private String                         videoId                     = null;
    private YouTubePlayer                  youtubePlayer;
    /**
     * Makes sure that onResume makes the ad-or-video decision only once per instance; later
     * resumes skip it.
     */
    private boolean                        wasVideo;
    /**
     * True between onPause and onResume. Read by the player callback and by addAdRequest to decide
     * whether work must wait for the next resume.
     */
    private boolean                        paused;
    /**
     * Set when the player finishes initializing while the activity is paused; the next onResume
     * then loads videoId.
     */
    private boolean                        needLoadVideo;
    private boolean                        showAdBeforeVideo           = false;
    /**
     * Reported through isClosed(); set only in beforeClose and reset to false in onCreate.
     */
    private boolean                        isClosed                    = false;

    public static final String             YOUTUBE_PRE_ROLL_VIDEO_TAG  = "YoutubePreRollVideo";

    @Inject
    private StorageDAO                     storageDAO;

    @Inject
    private InterstitialController          interstitialController;
    private AdManager.AdInterstitialPlace  prerollVideoPlace;

    @Inject
    private TestingHelper                  testingHelper;
    private HandlerWrapper                 handlerWrapper;

    @Inject
    private ObjectManagerHelper            objectManager;

    /**
     * Represent pre-roll video. Extra information and settings for pre-roll
     * video.
     */
    private AdInterstitialData pageMasterAdVideo;

    /**
     * Ad requests queued while paused. Guarded by synchronized(this) and replayed in order by
     * checkAndExecuteAdRequests.
     */
    protected ArrayList<Runnable> adRequests = new ArrayList<Runnable>();

    /**
     * Manage all messages about the video interstitial and determine actions on each message.
     */
    private AdStatusListener adStatusListener              = new AdStatusListener() {

                                                               // The return value is 101 only for status 1, which
                                                               // is logged as a received ad; every other status
                                                               // returns 100.
                                                               @Override
                                                               public int onStatusChanged(int status, Object... param) {

                                                                   // 101 continues with the received ad, 100 for all other statuses
                                                                   int result = 100;
                                                                   String statusMessage = Status.print(status);

                                                                   switch (status) {
                                                                       case 1:
                                                                           LogFactory
                                                                                   .get()
                                                                                   .i(InterstitialController.class,
                                                                                           statusMessage + ": Video Interstitial " + YOUTUBE_PRE_ROLL_VIDEO_TAG + " received, display");
                                                                           result = 101;
                                                                           break;

                                                                       case 2:
                                                                           LogFactory
                                                                                   .get()
                                                                                   .i(InterstitialController.class,
                                                                                           "Fail to receive " + "Video Interstitial " + "(" + YOUTUBE_PRE_ROLL_VIDEO_TAG
                                                                                                   + ")");
                                                                           // Retries by creating a new interstitial for the
                                                                           // same place and listener, so the listener sees the
                                                                           // new request's statuses as well.
                                                                           interstitialController.createInterstitial(prerollVideoPlace, adStatusListener);
                                                                           break;

                                                                       case 4:
                                                                           LogFactory
                                                                                   .get()
                                                                                   .i(InterstitialController.class,
                                                                                           statusMessage + ": Fail to show Video Interstitial" + " at "
                                                                                                   + YOUTUBE_PRE_ROLL_VIDEO_TAG);
                                                                           interstitialController.createInterstitial(prerollVideoPlace, adStatusListener);
                                                                           break;

                                                                       case 5:
                                                                           LogFactory.get().i(InterstitialController.class,
                                                                                   statusMessage + ": Ad Video Interstitial " + "started at "
                                                                                           + YOUTUBE_PRE_ROLL_VIDEO_TAG);
                                                                           break;

                                                                       case 6:
                                                                           // Statuses 6 and 9 both move on to the YouTube
                                                                           // video; 9 is logged as no more ad providers.
                                                                           startYoutubeVideo();
                                                                           break;

                                                                       case 9:
                                                                           LogFactory.get().i(InterstitialController.class,
                                                                                   statusMessage + ": No more ad providers " + YOUTUBE_PRE_ROLL_VIDEO_TAG);
                                                                           startYoutubeVideo();
                                                                           break;

                                                                       default:
                                                                           LogFactory.get().i(InterstitialController.class,
                                                                                   statusMessage + ": Video Interstitial " + YOUTUBE_PRE_ROLL_VIDEO_TAG
                                                                                           + ", status does not processed");

                                                                   }

                                                                   return result;
                                                               }
                                                           };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Decremented in onPause when finishing or recreated for a configuration change, so each
        // instance is counted once.
        BaseActivity.getAppActivityInstancesCounter().incrementAndGet();
        isClosed = false;
        handlerWrapper = new HandlerWrapper(this, new Handler(Looper.getMainLooper()), this);

        // Fills the @Inject fields; testingHelper, storageDAO, objectManager and
        // interstitialController are all used further down in this method.
        RoboGuice.injectMembers(getApplicationContext(), this);

        setContentView(R.layout.youtube_episode_activity);

        testingHelper.test(100, this, savedInstanceState);

        videoId = getIntent().getStringExtra("EXTRA_VIDEO_ID");

        developerKey = YoutubeChannelActivity.loadYoutubeDeveloperKey(this);

        showAdBeforeVideo = getIntent().getBooleanExtra(EXTRA_NEED_TO_SHOW_AD_VIDEO, false);

        playerView = findViewById(R.id.youtube_player);
        playerOverlay = findViewById(R.id.youtube_player_overlay);

        playerOverlay.setVisibility(View.GONE);

        // A fresh start passes RELOAD together with STATION_PROFILE; a recreated instance passes
        // STATION_PROFILE alone.
        if (savedInstanceState == null) {
            ObjectManagerHelper.Builder.create(this, objectManager, ObjectManagerHelper.RELOAD | ObjectManagerHelper.STATION_PROFILE).setStorageDAO(storageDAO).prepareAll();
        } else {
            ObjectManagerHelper.Builder.create(this, objectManager, ObjectManagerHelper.STATION_PROFILE).setStorageDAO(storageDAO).prepareAll();
        }

        LocalBroadcastManager.getInstance(YoutubeEpisodeActivity.this).sendBroadcast(new Intent(VideoPrerollActivity.VIDEO_START_ACTION));

        // Loaded only when the pre-roll is requested; without it pageMasterAdVideo stays null.
        if (showAdBeforeVideo) {
            pageMasterAdVideo = interstitialController.prefs().loadPageMasterAdVideoData();
        }
    }

    @Override
    public boolean isClosed() {
        return isClosed;
    }

    private void startYoutubeVideo() {
        LogFactory.get().i(YoutubeEpisodeActivity.class, "Show youtube video.");

        // Initialization is asynchronous, and both callbacks post their work through
        // handlerWrapper, which wraps a main-looper Handler.
        playerView.initialize(developerKey, new YouTubePlayer.OnInitializedListener() {

            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                handlerWrapper.post(new Runnable() {
                        @Override
                        public void run() {
                            youtubePlayer = player;

                            // A restored player keeps its own state, so the video is loaded only
                            // on a fresh initialization. If the activity is paused by then, the
                            // load waits for onResume.
                            if (!wasRestored) {
                                if (!paused) {
                                    youtubePlayer.loadVideo(videoId);
                                    needLoadVideo = false;
                                } else {
                                    needLoadVideo = true;
                                }
                            }
                        }
                    });
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
                // The overlay covers the failed player, and the fallback then opens the video's
                // watch page in FullScreenWebActivity.
                playerOverlay.setVisibility(View.VISIBLE);
                handlerWrapper.post(new Runnable() {
                        @Override
                        public void run() {
                            String url = "http://www.youtube.com/watch?v=" + videoId;
                            openWebViewWithVideo(url);
                        }
                    });
            }
        });

    }

    private void openWebViewWithVideo(String url) {
        Intent myIntent = new Intent();
        myIntent.putExtra("content_url", url);
        myIntent.putExtra("content_title", "");
        myIntent.setClass(this, FullScreenWebActivity.class);
        myIntent.setPackage(getPackageName());
        // The result comes back to onActivityResult under OPEN_WEB_ACTIVITY_REQUEST_CODE.
        startActivityForResult(myIntent, OPEN_WEB_ACTIVITY_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result from the web fallback, whatever its resultCode, closes this activity.
        if (requestCode == OPEN_WEB_ACTIVITY_REQUEST_CODE) {
            beforeClose();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        testingHelper.test(101, this);

        // Paired with the decrement in onPause, so the counter tracks how many activities are
        // resumed.
        BaseActivity.appActivityResumePauseCounter.incrementAndGet();

        interstitialController.setCurrentActivity(this);
        paused = false;
        // Pending ad requests are flushed only after paused is cleared, so addAdRequest posts new
        // requests directly from now on.
        checkAndExecuteAdRequests();
        interstitialController.resume(this.getApplicationContext());

        if (!wasVideo) {
            wasVideo = true;

            // Example: if EXTRA_VIDEO_ID is missing, videoId is null, a toast is shown and the
            // activity finishes without ever creating a player.
            if ((videoId != null) && (developerKey != null)) {

                if (showAdBeforeVideo) {
                    LogFactory.get().i(YoutubeEpisodeActivity.class, "need to show ad video");
                    // In the ad path the video is started later by the listener, not by the
                    // deferred-load step below.
                    needLoadVideo = false;
                    prerollVideoPlace = interstitialController.createAdInterstitialPlace(YOUTUBE_PRE_ROLL_VIDEO_TAG, "video", this);
                    interstitialController.createInterstitial(prerollVideoPlace, adStatusListener);
                } else {
                    LogFactory.get().i(YoutubeEpisodeActivity.class, "No need to show ad video - show youtube video.");
                    startYoutubeVideo();
                }
            } else {
                CustomToast.showToast(this, "Fail to get video id or developer key id");
                finish();
            }
        }

        // Handles a player that finished initializing while paused. youtubePlayer is only null
        // here if initialization has not completed or beforeClose has already released it.
        if (needLoadVideo) {
            needLoadVideo = false;

            if (youtubePlayer != null) {
                youtubePlayer.loadVideo(videoId);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // A plain pause, such as moving to the background, keeps the instance counted; only
        // finishing or recreation decrements it.
        if (isFinishing() || isChangingConfigurations()) {
            BaseActivity.getAppActivityInstancesCounter().decrementAndGet();
        }

        BaseActivity.appActivityResumePauseCounter.decrementAndGet();

        paused = true;

        // Pausing happens only while the video is playing, and the video is not resumed
        // automatically later.
        if ((youtubePlayer != null) && youtubePlayer.isPlaying()) {
            youtubePlayer.pause();
        }

        // Cleanup runs only when the activity is really finishing; other pauses only report to
        // testingHelper.
        if (isFinishing()) {
            beforeClose();
        } else {
            testingHelper.test(103, this);
        }

    }

    @SuppressWarnings("deprecation")
    private void beforeClose() {
        testingHelper.test(104, this);

        isClosed = true;

        // The null check and the reset let beforeClose run again, from onActivityResult and then
        // from onPause, without releasing the player twice.
        if (youtubePlayer != null) {
            youtubePlayer.release();
            youtubePlayer = null;
        }

        // Unlike VideoPrerollActivity, this stop broadcast carries no success or displayed extras.
        LocalBroadcastManager.getInstance(YoutubeEpisodeActivity.this).sendBroadcast(new Intent(VideoPrerollActivity.VIDEO_STOP_ACTION));
    }

    @Override
    protected void onDestroy() {
        testingHelper.test(105, this);

        // Requests still queued are dropped and never run.
        adRequests.clear();

        super.onDestroy();
    }

    @Override
    public void requestAdInterstitial(String assetId, String type) {
        // Only logs an error; interstitials here are requested through prerollVideoPlace in
        // onResume.
        LogFactory.get().e(YoutubeEpisodeActivity.class, "This method should not be called for Youtube!");
    }

    @Override
    public void addAdRequest(Runnable request) {
        synchronized (this) {
            // Requests made while resumed are posted at once; requests made while paused wait in
            // adRequests until the next onResume.
            if (!paused) {
                handlerWrapper.post(request);
            } else {
                adRequests.add(request);
            }
        }
    }

    private void checkAndExecuteAdRequests() {
        synchronized (this) {
            // Posts in insertion order and then clears, all under the same lock that addAdRequest
            // takes, so no request is lost or posted twice.
            for (Runnable request: adRequests) {
                handlerWrapper.post(request);
            }

            adRequests.clear();
        }
    }

    @Override
    public Activity asActivity() {
        return this;
    }
}
