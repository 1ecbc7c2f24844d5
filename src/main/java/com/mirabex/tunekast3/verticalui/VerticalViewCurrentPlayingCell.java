/*
 * Cell for the currently playing item. A click on either the cell or its image sends the same
 * item-clicked broadcast as the carousel cell, with the action type, URL, title, description and
 * image URL and MD5 read from the displayable item at click time. setDisplayableItem supplies the
 * item, and clearBlockData drops it so later clicks do nothing.
 */
package com.mirabex.tunekast3.verticalui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.controllers.CurrentMasterFactory;

public class VerticalViewCurrentPlayingCell extends VerticalItemView {
	private ImageView imageView;
	
	private CurrentMasterFactory.CurrentPlayingDisplayableItem displayableItem;

    public VerticalViewCurrentPlayingCell(Context context) {
        super(context);
    }

    public VerticalViewCurrentPlayingCell(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }

    public VerticalViewCurrentPlayingCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	public void setDisplayableItem(CurrentMasterFactory.CurrentPlayingDisplayableItem item) {
		displayableItem = item; 
	}
	
	public void initialize() {
		super.initialize();

		imageView = findViewById(R.id.currentMasterImageView);
		// A clickable child takes its own touches, so the listener below is attached to both the
		// cell and the image.
		imageView.setClickable(true);
		
		setClickable(true);
		OnClickListener listener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no item, as after clearBlockData, a click sends nothing.
				if (displayableItem != null) {
					Intent intent = new Intent();
					intent.setAction("com.mirabex.WMALAM.sliderOrCurrentMasterItemClicked");
					// Values are read when the click happens, so changes to the item after it was
					// set are reflected.
					intent.putExtra("action_type", displayableItem.playDisplayableGetCellAtmType());
					intent.putExtra("action_url", displayableItem.playDisplayableGetCellAtmUrl());

					intent.putExtra("line1", displayableItem.playDisplayableGetTitle());
					intent.putExtra("line2", displayableItem.playDisplayableGetDescription());

					intent.putExtra("img_url", displayableItem.playDisplayableGetCellImageUrl());
					intent.putExtra("img_md5", displayableItem.playDisplayableGetCellImageMd5());
					if (analyticsEvent != null && analyticsEvent.supported()) {
						intent.putExtra("com.mirabex.WMALAM.EXTRA_ANALYTIC_EVENT", analyticsEvent.getAnalyticsEventName());
					}					
					LocalBroadcastManager.getInstance(getContext()).
						sendBroadcast(intent);
				}
			}
		};
		
		setOnClickListener(listener);
		imageView.setOnClickListener(listener);
	}

	
	public ImageView getImageView() {
		return imageView;
	}
	
	public void clearBlockData() {
		super.clearBlockData();
		
		displayableItem = null;
	}
}
