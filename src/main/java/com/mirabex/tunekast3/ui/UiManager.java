/*
 * Resolves fonts and palette colours from the resources of the given context.
 */
package com.mirabex.tunekast3.ui;

import android.content.Context;
import android.graphics.Typeface;

import com.mirabex.tunekast3.ui.utils.CustomFont;

public class UiManager {
	private final Context context;

	public UiManager(Context context) {
		this.context = context;
	}

	public CustomFont getCustomFont(int style) {
		// Pairs the default typeface for the style with the user's font scale setting.
		return new CustomFont(Typeface.defaultFromStyle(style), context.getResources().getConfiguration().fontScale);
	}

	/**
	 * The palette colour for the id, stored as the colour resource palette_<id>.
	 */
	public int asColor(int id) {
		// Looked up by name, so id 3 reads palette_3. When no such resource exists the id is 0 and
		// getColor throws Resources.NotFoundException.
		int resId = context.getResources().getIdentifier("palette_" + id, "color", context.getPackageName());
		return context.getResources().getColor(resId, context.getTheme());
	}
}
