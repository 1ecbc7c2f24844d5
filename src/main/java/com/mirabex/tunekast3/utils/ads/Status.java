package com.mirabex.tunekast3.utils.ads;

/**
 * Names of the interstitial statuses that an AdStatusListener receives.
 */
public class Status {
	public static String print(int status) {
		switch (status) {
			case 1:
				return "RECEIVED";
			case 2:
				return "FAILED_TO_RECEIVE";
			case 4:
				return "FAILED_TO_SHOW";
			case 5:
				return "STARTED";
			case 6:
				return "CLOSED";
			case 9:
				return "NO_MORE_PROVIDERS";
			default:
				return "STATUS_" + status;
		}
	}
}
