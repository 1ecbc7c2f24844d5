/*
 * Wraps a vertical UI JSON block as a CurrentPlayingDisplayableItem whose getters read keys of
 * that object: action_type, action_url, line1 as the title, line2 as the description, img_url and
 * img_md5.
 */
package com.mirabex.tunekast3.controllers;

import org.json.JSONObject;

/**
 * Makes the current-playing items of the vertical UI data.
 */
public class CurrentMasterFactory {

	public interface CurrentPlayingDisplayableItem {
		String playDisplayableGetCellAtmType();

		String playDisplayableGetCellAtmUrl();

		String playDisplayableGetTitle();

		String playDisplayableGetDescription();

		String playDisplayableGetCellImageUrl();

		String playDisplayableGetCellImageMd5();
	}

	public static CurrentPlayingDisplayableItem create(final JSONObject item) {
		// Each getter reads the object on every call, so later changes to it show through, and a
		// missing key yields an empty string from optString.
		return new CurrentPlayingDisplayableItem() {
			@Override
			public String playDisplayableGetCellAtmType() {
				return item.optString("action_type");
			}

			@Override
			public String playDisplayableGetCellAtmUrl() {
				return item.optString("action_url");
			}

			@Override
			public String playDisplayableGetTitle() {
				return item.optString("line1");
			}

			@Override
			public String playDisplayableGetDescription() {
				return item.optString("line2");
			}

			@Override
			public String playDisplayableGetCellImageUrl() {
				return item.optString("img_url");
			}

			@Override
			public String playDisplayableGetCellImageMd5() {
				return item.optString("img_md5");
			}
		};
	}
}
