// Stand-in for the YouTube player library: the player and its initialization callbacks.
package com.google.android.youtube.player;

public interface YouTubePlayer {
	void loadVideo(String videoId);

	boolean isPlaying();

	void pause();

	void release();

	interface Provider {
		void initialize(String developerKey, OnInitializedListener listener);
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
	}
}
