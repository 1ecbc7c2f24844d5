// Stand-in for the YouTube player library: needs the YouTube app installed and a developer key, and its
// player only logs what it would do, as no video service runs here.
package com.google.android.youtube.player;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
	private static final String TAG = "YouTubePlayer";

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		try {
			getContext().getPackageManager().getPackageInfo("com.google.android.youtube", 0);
		} catch (PackageManager.NameNotFoundException e) {
			listener.onInitializationFailure(this, YouTubeInitializationResult.SERVICE_MISSING);
			return;
		}
		if (TextUtils.isEmpty(developerKey)) {
			listener.onInitializationFailure(this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
			return;
		}
		listener.onInitializationSuccess(this, new YouTubePlayer() {
			private boolean playing;

			@Override
			public void loadVideo(String videoId) {
				playing = true;
				Log.i(TAG, "playing " + videoId);
			}

			@Override
			public boolean isPlaying() {
				return playing;
			}

			@Override
			public void pause() {
				playing = false;
				Log.i(TAG, "paused");
			}

			@Override
			public void release() {
				playing = false;
				Log.i(TAG, "released");
			}
		}, false);
	}
}
