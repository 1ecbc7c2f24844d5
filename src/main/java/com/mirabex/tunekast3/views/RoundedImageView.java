/*
 * Clips the drawn image to a rounded rectangle of the set radius.
 */
package com.mirabex.tunekast3.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose content is clipped to rounded corners.
 */
public class RoundedImageView extends ImageView {
	private final Path clipPath = new Path();
	private float radius = 0;

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRadius(float radius) {
		this.radius = radius;
		// Redraws so the new radius takes effect.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Rebuilt on every draw from the current size, so a resize needs no extra step. A radius
		// of 0 clips to the plain bounds.
		clipPath.reset();
		clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
		// Clipping before super.onDraw limits the image to the rounded shape. The background is
		// drawn before onDraw, so it is not clipped.
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
	}
}
