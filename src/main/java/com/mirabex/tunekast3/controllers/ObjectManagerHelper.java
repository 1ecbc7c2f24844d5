/*
 * Shared holder for the station profile. Its Builder takes a bit mask and loads the profile from
 * StorageDAO in prepareAll.
 */
package com.mirabex.tunekast3.controllers;

import android.content.Context;

import com.google.inject.Singleton;
import com.mirabex.tunekast3.models.StationProfile;
import com.mirabex.tunekast3.utils.StorageDAO;

/**
 * Holds the objects that the screens share, loaded from storage by its Builder.
 */
@Singleton
public class ObjectManagerHelper {
	public static final int RELOAD = 1;
	public static final int STATION_PROFILE = 2;

	private StationProfile stationProfile;

	public StationProfile getStationProfile() {
		return stationProfile;
	}

	public static class Builder {
		private final ObjectManagerHelper objectManager;
		private final int mask;
		private StorageDAO storageDAO;

		private Builder(ObjectManagerHelper objectManager, int mask) {
			this.objectManager = objectManager;
			this.mask = mask;
		}

		public static Builder create(Context context, ObjectManagerHelper objectManager, int mask) {
			return new Builder(objectManager, mask);
		}

		public Builder setStorageDAO(StorageDAO storageDAO) {
			this.storageDAO = storageDAO;
			return this;
		}

		/**
		 * setStorageDAO must come first whenever a load happens. With RELOAD|STATION_PROFILE (3)
		 * the profile is always reread, and with STATION_PROFILE (2) it is read only when none is
		 * held. A mask without STATION_PROFILE, such as RELOAD (1), loads nothing.
		 */
		public void prepareAll() {
			boolean reload = (mask & RELOAD) != 0;
			if ((mask & STATION_PROFILE) != 0 && (reload || objectManager.stationProfile == null)) {
				objectManager.stationProfile = storageDAO.loadStationProfile();
			}
		}
	}
}
