/*
 * What an owner of interstitial places offers: it requests ads, queues ad work and exposes its
 * activity.
 */
package com.mirabex.tunekast3.utils.ads;

import android.app.Activity;

public interface WithInterstitialRequest {
	void requestAdInterstitial(String assetId, String type);

	void addAdRequest(Runnable request);

	Activity asActivity();
}
