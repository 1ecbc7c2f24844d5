/*
 * Cell that ends a block with a "more" label and a divider line, and on click broadcasts a
 * menu-item intent. Clicks do nothing until setReady(true) is called. Blocks whose item type maps
 * to 12 or 13 open the station profile's weather or traffic URL, titled with nextScreenTitle. Any
 * other type uses the stored destType, url, srcUrl, line1 and optional extended data. initialize()
 * also styles the label with custom font 0, scaled, and colors the divider from the UI manager.
 */
package com.mirabex.tunekast3.verticalui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.ui.MenuActions;
import com.mirabex.tunekast3.ui.utils.CustomFont;

import java.io.Serializable;

public class VerticalViewMoreCell extends VerticalItemView {
	
	private String url = "";
	private String srcUrl = "";
	private String destType = "";
	private String line1 = "";
	private String line2 = "";

	private String imgUrl = "";
	private String imgMd5 = "";
	
	private String nextScreenTitle = "";
	
	private boolean isReady = false;
	
	private Serializable extendedData;
	
	public VerticalViewMoreCell(Context context) {
		super(context);
	}

	public VerticalViewMoreCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VerticalViewMoreCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initialize() {
		super.initialize();

		setClickable(true);
		setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// isReady starts false and clearBlockData sets it back to false, so a cell being
				// refilled ignores clicks.
				if (isReady) {
					// weather block
					if (data != null && BlockFactory.getItemTypeFromLocalId(data.getType()) == 12) {
						Intent intent = new Intent();
						intent.setAction("com.mirabex.WMALAM.menuItemClicked");
						intent.putExtra("com.mirabex.WMALAM.USE_NAME", true);
						intent.putExtra("com.mirabex.WMALAM.menuItemExtras", MenuActions.WEATHER_MENU_NAME);
						intent.putExtra("com.mirabex.WMALAM.EXTRA_APP_REF_NAME", MenuActions.EVENT_WEATHER);
						// The URL is taken from the station profile when clicked, not from the
						// stored url field.
						intent.putExtra("nxt_scrn_url", controller.getMainActivity().getStationProfile().getWeatherUrl());
						intent.putExtra("nxt_scrn_title", nextScreenTitle);
						if (analyticsEvent != null && analyticsEvent.supported()) {
							intent.putExtra("com.mirabex.WMALAM.EXTRA_ANALYTIC_EVENT", analyticsEvent.getAnalyticsEventName());
						}						
						LocalBroadcastManager.getInstance(getContext()).
							sendBroadcast(intent);
					// traffic block
					} else if(data != null && BlockFactory.getItemTypeFromLocalId(data.getType()) == 13){
						Intent intent = new Intent();
						intent.setAction("com.mirabex.WMALAM.menuItemClicked");
						intent.putExtra("com.mirabex.WMALAM.USE_NAME", true);
						intent.putExtra("com.mirabex.WMALAM.menuItemExtras",MenuActions.TRAFFIC_NAME);
						intent.putExtra("com.mirabex.WMALAM.EXTRA_APP_REF_NAME", MenuActions.EVENT_TRAFFIC);
						intent.putExtra("nxt_scrn_url",controller.getMainActivity().getStationProfile().getTrafficUrl());
						intent.putExtra("nxt_scrn_title",nextScreenTitle);
						if (analyticsEvent != null && analyticsEvent.supported()) {
							intent.putExtra("com.mirabex.WMALAM.EXTRA_ANALYTIC_EVENT", analyticsEvent.getAnalyticsEventName());
						}						
						LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
						
					} else {
						Intent intent = new Intent();
						intent.setAction("com.mirabex.WMALAM.menuItemClicked");
						intent.putExtra("com.mirabex.WMALAM.USE_NAME", true);
						// destType is sent both as the menu item name and as the app reference
						// name.
						intent.putExtra("com.mirabex.WMALAM.menuItemExtras", destType);
						intent.putExtra("com.mirabex.WMALAM.EXTRA_APP_REF_NAME", destType);
						intent.putExtra("nxt_scrn_url", url);
						intent.putExtra("src_url", srcUrl);
						// Here the next screen title comes from line1, while nextScreenTitle is
						// used only in the weather and traffic branches.
						intent.putExtra("nxt_scrn_title", line1);
						// url is sent under both "nxt_scrn_url" and "view_type".
						intent.putExtra("view_type", url);
						if (analyticsEvent != null && analyticsEvent.supported()) {
							intent.putExtra("com.mirabex.WMALAM.EXTRA_ANALYTIC_EVENT", analyticsEvent.getAnalyticsEventName());
						}						
						// Extended data is attached only in this branch and only when it has been
						// set.
						if (extendedData != null) {
							intent.putExtra("EXTENDED_DATA", extendedData);
						}
						LocalBroadcastManager.getInstance(getContext()).
							sendBroadcast(intent);
					}
				}
			}
		});
		
		TextView textView = findViewById(R.id.vertical_view_more_label);
		CustomFont font = controller.getUiManager().getCustomFont(0);
		textView.setTypeface(font.getTypeface());
		// getDimension returns pixels, so the size is set in PX after font scaling. For example, a
		// 30 px dimension with scale 1.2 gives 36 px.
		float textSize = getResources().getDimension(R.dimen.vui_item_more_text_size);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, font.getScale()*textSize);
		
		View view = findViewById(R.id.vertical_view_more_line);
		// The divider color is whatever the UI manager returns for 100.
		view.setBackgroundDrawable(new ColorDrawable(controller.getUiManager().asColor(100)));
	}
	
	public void setExtendedData(Serializable data) {
		extendedData = data;
	}
	
	public Serializable getExtendedData() {
		return extendedData;
	}
	
	public String getUrl(){
		return url;
	}
	
	public void setReady(boolean isReady) {
		this.isReady = isReady;
	}
	
	/**
	 * This value is not cleared by clearBlockData, so it carries over when the cell is reused.
	 */
	public void setNextScreenTitle(String nextScreenTitle) {
		this.nextScreenTitle = nextScreenTitle;
	}
	
	public void setSrcUrl(String url) {
		this.srcUrl = url;
	}
	
	public void setUrl(String url){
		this.url = url;
	}
	
	public String getDestType() {
		return destType;
	}

	public void setDestType(String destType) {
		this.destType = destType;
	}

	public String getLine1() {
		return line1;
	}

	public void setLine1(String line1) {
		this.line1 = line1;
	}

	public String getLine2() {
		return line2;
	}

	public void setLine2(String line2) {
		this.line2 = line2;
	}
	
	public String getImgMd5() {
		return imgMd5;
	}

	public void setImgMd5(String imgMd5) {
		this.imgMd5 = imgMd5;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	
	/**
	 * Clearing isReady first makes the cell ignore clicks until the new data is marked ready
	 * again.
	 */
	public void clearBlockData() {
		super.clearBlockData();
		
		isReady = false;
		
		url = "";
		srcUrl = "";
		destType = "";
		line1 = "";
		line2 = "";
		imgUrl = "";
		imgMd5 = "";
		
		extendedData = null;
	}
}
