// Stand-in for the YouTube player library: the reasons a player can fail to initialize.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
	SERVICE_MISSING,
	DEVELOPER_KEY_INVALID
}
