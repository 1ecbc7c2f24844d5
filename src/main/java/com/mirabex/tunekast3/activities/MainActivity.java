/*
 * Main screen. It loads the shared station profile into the injected ObjectManagerHelper, then
 * fills the vertical UI container with cells that BlockFactory builds from a raw JSON resource. It
 * passes the profile and the audio controller on to code that holds this activity.
 */
package com.mirabex.tunekast3.activities;

import android.os.Bundle;

import com.axhive.logging.LogFactory;
import com.google.inject.Inject;
import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.controllers.AudioServiceController;
import com.mirabex.tunekast3.controllers.ObjectManagerHelper;
import com.mirabex.tunekast3.models.StationProfile;
import com.mirabex.tunekast3.utils.StorageDAO;
import com.mirabex.tunekast3.verticalui.BlockFactory;

import org.json.JSONException;

public class MainActivity extends BaseActivity {
	@Inject
	private StorageDAO storageDAO;

	@Inject
	private ObjectManagerHelper objectManager;

	@Inject
	private AudioServiceController audioServiceController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);

		// A fresh start and a restored one prepare the object manager with different arguments.
		if (savedInstanceState == null) {
			// RELOAD forces a fresh read of the profile from preferences on a fresh start.
			ObjectManagerHelper.Builder.create(this, objectManager, ObjectManagerHelper.RELOAD | ObjectManagerHelper.STATION_PROFILE).setStorageDAO(storageDAO).prepareAll();
		} else {
			// Without RELOAD, the singleton keeps the profile it already holds and reads
			// preferences only when it holds none.
			ObjectManagerHelper.Builder.create(this, objectManager, ObjectManagerHelper.STATION_PROFILE).setStorageDAO(storageDAO).prepareAll();
		}

		// A malformed resource is logged, not thrown, and blocks added before the failing one stay
		// on screen.
		try {
			new BlockFactory(this).build(R.raw.vertical_ui, findViewById(R.id.vertical_ui_container));
		} catch (JSONException e) {
			LogFactory.get().e(MainActivity.class, "Cannot read the vertical UI data: " + e.getMessage());
		}
	}

	public StationProfile getStationProfile() {
		return objectManager.getStationProfile();
	}

	public AudioServiceController getAudioServiceController() {
		return audioServiceController;
	}

	@Override
	protected String getMyName() {
		return "MainActivity";
	}
}
