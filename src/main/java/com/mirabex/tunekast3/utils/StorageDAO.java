/*
 * Reads app settings from one private SharedPreferences file and turns the stored strings into
 * model objects.
 */
package com.mirabex.tunekast3.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.mirabex.tunekast3.models.AdInterstitialData;
import com.mirabex.tunekast3.models.StationProfile;

/**
 * The app's preferences, filled by the station's settings sync.
 */
@Singleton
public class StorageDAO {
	private static final String PREFERENCES_NAME = "tunekast3";

	private final SharedPreferences preferences;

	@Inject
	public StorageDAO(Application application) {
		preferences = preferences(application);
	}

	/**
	 * Static, so code without injection reads the same file as the injected instance.
	 */
	public static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public AdInterstitialData loadPageMasterAdVideoData() {
		String url = preferences.getString("page_master_ad_video_url", null);
		// A missing URL and an empty one both give null, so callers treat either as no video.
		return TextUtils.isEmpty(url) ? null : new AdInterstitialData(url);
	}

	public StationProfile loadStationProfile() {
		// Builds a new profile on each call; an absent key gives a null URL.
		return new StationProfile(preferences.getString("weather_url", null), preferences.getString("traffic_url", null));
	}
}
