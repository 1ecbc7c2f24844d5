package com.mirabex.tunekast3.verticalui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.axhive.logging.LogFactory;

/**
 * A cell of the vertical UI. BlockFactory sets the controller, data and analytics event, then
 * calls initialize once the cell is inflated.
 */
public class VerticalItemView extends RelativeLayout {
	protected VerticalUiController controller;
	protected VerticalItemData data;
	protected AnalyticsEvent analyticsEvent;

	public VerticalItemView(Context context) {
		super(context);
	}

	public VerticalItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VerticalItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalItemData getData() {
		return data;
	}

	public void initialize() {
		LogFactory.get().i(VerticalItemView.class, "initialize " + getClass().getSimpleName());
	}

	public void clearBlockData() {
		data = null;
	}
}
