/*
 * Holds ad work back by pause state and posts it to the main thread through a HandlerWrapper. A
 * request posted while resumed runs later on that thread, not inside addAdRequest. Queued requests
 * are posted by onResume in arrival order.
 */
package com.mirabex.tunekast3.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.inject.Inject;
import com.mirabex.tunekast3.controllers.AudioServiceController;
import com.mirabex.tunekast3.utils.HandlerWrapper;

import java.util.ArrayList;

/**
 * Runs ad requests while resumed. Requests that arrive while paused wait for onResume, and
 * onDestroy drops whatever is left.
 */
public abstract class BaseAdActivity extends BaseActivity {
	@Inject
	protected AudioServiceController audioServiceController;

	private HandlerWrapper handlerWrapper;
	private boolean paused;
	private final ArrayList<Runnable> adRequests = new ArrayList<Runnable>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handlerWrapper = new HandlerWrapper(this, new Handler(Looper.getMainLooper()), this);
	}

	public void addAdRequest(Runnable request) {
		// Synchronized like the drain in onResume, so a request is never added while the queue is
		// being posted and cleared.
		synchronized (this) {
			if (!paused) {
				handlerWrapper.post(request);
			} else {
				adRequests.add(request);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared before draining, so requests added after the drain post directly.
		paused = false;
		synchronized (this) {
			for (Runnable request : adRequests) {
				handlerWrapper.post(request);
			}
			adRequests.clear();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	protected void onDestroy() {
		adRequests.clear();
		super.onDestroy();
	}

	protected abstract boolean isPlayerStopped();
}
