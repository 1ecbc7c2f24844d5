/*
 * Receives interstitial statuses. InterstitialController reads the returned value only for status
 * 1.
 */
package com.mirabex.tunekast3.utils.ads;

public interface AdStatusListener {
	int onStatusChanged(int status, Object... param);
}
