/*
 * Immutable pair of a typeface and the font scale to apply with it, as UiManager.getCustomFont
 * builds it.
 */
package com.mirabex.tunekast3.ui.utils;

import android.graphics.Typeface;

public class CustomFont {
	private final Typeface typeface;
	private final float scale;

	public CustomFont(Typeface typeface, float scale) {
		this.typeface = typeface;
		this.scale = scale;
	}

	public Typeface getTypeface() {
		return typeface;
	}

	public float getScale() {
		return scale;
	}
}
