package com.mirabex.tunekast3.controllers;

import com.mirabex.tunekast3.utils.ads.WithInterstitialRequest;

import java.util.HashSet;
import java.util.Set;

public class AdManager {

	/**
	 * A place in the app that shows interstitials, and the ad providers it has tried.
	 */
	public static class AdInterstitialPlace {
		private final String tag;
		private final String type;
		private final WithInterstitialRequest owner;
		private final Set<String> triedProviders = new HashSet<String>();

		public AdInterstitialPlace(String tag, String type, WithInterstitialRequest owner) {
			this.tag = tag;
			this.type = type;
			this.owner = owner;
		}

		public String getTag() {
			return tag;
		}

		public String getType() {
			return type;
		}

		public WithInterstitialRequest getOwner() {
			return owner;
		}

		/**
		 * Marks the provider as tried. False when it was tried already.
		 */
		public boolean markTried(String provider) {
			return triedProviders.add(provider);
		}
	}
}
