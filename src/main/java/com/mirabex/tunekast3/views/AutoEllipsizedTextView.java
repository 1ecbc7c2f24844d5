package com.mirabex.tunekast3.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line TextView that ends overlong text with an ellipsis.
 */
public class AutoEllipsizedTextView extends TextView {
	public AutoEllipsizedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMaxLines(1);
		setEllipsize(TextUtils.TruncateAt.END);
	}
}
