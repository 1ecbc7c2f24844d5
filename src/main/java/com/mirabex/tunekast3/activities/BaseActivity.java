/*
 * Keeps two static counters shared by every subclass. One counts live activity instances: onCreate
 * raises it, and onPause lowers it once the activity is finishing or changing configuration. The
 * other counts resumed activities: onResume raises it and onPause lowers it. The same onPause step
 * sets the closed flag that ClosableEntity callers read, and subclasses supply the name used in
 * the log lines.
 */
package com.mirabex.tunekast3.activities;

import android.os.Bundle;

import com.axhive.logging.LogFactory;
import com.mirabex.tunekast3.utils.ClosableEntity;

import java.util.concurrent.atomic.AtomicInteger;

import roboguice.activity.RoboActivity;

/**
 * Counts the app's activity instances and resumed activities, and marks itself closed once it
 * finishes.
 */
public abstract class BaseActivity extends RoboActivity implements ClosableEntity {
	private static final AtomicInteger appActivityInstancesCounter = new AtomicInteger();

	public static AtomicInteger appActivityResumePauseCounter = new AtomicInteger();

	private boolean isClosed = false;

	public static AtomicInteger getAppActivityInstancesCounter() {
		return appActivityInstancesCounter;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isClosed = false;
		LogFactory.get().i(BaseActivity.class, getMyName() + " created, instances=" + appActivityInstancesCounter.incrementAndGet());
	}

	@Override
	protected void onResume() {
		super.onResume();
		appActivityResumePauseCounter.incrementAndGet();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A rotation counts as a close: the old instance lowers the count here and its replacement
		// raises it again in onCreate.
		if (isFinishing() || isChangingConfigurations()) {
			isClosed = true;
			LogFactory.get().i(BaseActivity.class, getMyName() + " closed, instances=" + appActivityInstancesCounter.decrementAndGet());
		}
		appActivityResumePauseCounter.decrementAndGet();
	}

	@Override
	public boolean isClosed() {
		return isClosed;
	}

	protected abstract String getMyName();
}
