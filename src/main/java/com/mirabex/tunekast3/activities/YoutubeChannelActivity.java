package com.mirabex.tunekast3.activities;

import android.content.Context;

import com.mirabex.tunekast3.utils.StorageDAO;

public class YoutubeChannelActivity {
	/**
	 * The YouTube developer key from the station's settings, null when none is stored.
	 */
	public static String loadYoutubeDeveloperKey(Context context) {
		return StorageDAO.preferences(context).getString("youtube_developer_key", null);
	}
}
