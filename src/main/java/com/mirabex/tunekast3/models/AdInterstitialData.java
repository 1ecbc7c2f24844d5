/*
 * Immutable holder for the URL of a stored interstitial video.
 */
package com.mirabex.tunekast3.models;

public class AdInterstitialData {
	private final String url;

	public AdInterstitialData(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
