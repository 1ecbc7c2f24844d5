/*
 * Wraps an analytics event name; a null or empty name marks the event unsupported.
 */
package com.mirabex.tunekast3.verticalui;

import android.text.TextUtils;

public class AnalyticsEvent {
	private final String name;

	public AnalyticsEvent(String name) {
		this.name = name;
	}

	public boolean supported() {
		return !TextUtils.isEmpty(name);
	}

	public String getAnalyticsEventName() {
		return name;
	}
}
