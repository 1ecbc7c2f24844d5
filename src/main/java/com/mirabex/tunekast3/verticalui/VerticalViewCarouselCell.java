/*
 * Carousel cell view that shows a title, a "current / total" counter and a rounded image, and on
 * click sends a local broadcast carrying the destination type, URL, caption lines and image URL
 * and MD5 that were stored through its setters. initialize() must run before the text, image and
 * caption methods, because it looks up the child views they use. When pauseAudio is set and a
 * carousel controller is attached, a click also pauses whatever radio or episode is playing and
 * records that on the block's CarouselBlockData. clearBlockData() empties the texts and stored
 * click values so the cell can be reused, and loadImageFromCache() loads the image through the
 * vertical UI controller by its logical name.
 */
package com.mirabex.tunekast3.verticalui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.utils.ColorChanger;
import com.mirabex.tunekast3.views.AutoEllipsizedTextView;
import com.mirabex.tunekast3.views.RoundedImageView;
import com.axhive.logging.LogFactory;

public class VerticalViewCarouselCell extends VerticalItemView {
	private TextView titleView = null;
	private TextView counterView = null;
	private RoundedImageView imageView = null;
	
	private LinearLayout textBoxLayout = null;
	
	private String url = "";
	private boolean pauseAudio = false;
	private String destType = "";
	private String nextScreenTitle = "";
	private String line1 = "";

	private String imgUrl = "";
	private String imgMd5 = "";
	
	private String imageLogicalName = "";
	
	private CarouselBlockController carouselController = null;
	
	public VerticalViewCarouselCell(Context context) {
		super(context);
	}

	public VerticalViewCarouselCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VerticalViewCarouselCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initialize() {
		super.initialize();
		
		// The same radius rounds both the caption box background and the image, so their corners
		// match.
		float radius = controller.getCalculations().dimen(R.dimen.n_vertical_cell_image_radius);
		
		Drawable transBackground = ColorChanger.buildRoundedDrawable(getContext(),
				radius, Color.WHITE, true, true, true, true);

		// The layout must hold an AutoEllipsizedTextView under this id, or the cast throws
		// ClassCastException.
		titleView = (AutoEllipsizedTextView) findViewById(R.id.vertical_view_carousel_title);
		// The left padding is a quarter of the radius in pixels, so a 16 px radius gives 4 px of
		// padding.
		titleView.setPadding(controller.getCalculations().dimenInPixels(R.dimen.n_vertical_cell_image_radius)/4, 0, 0, 0);
		counterView = findViewById(R.id.vertical_view_carousel_counter);
		textBoxLayout = findViewById(R.id.vertical_view_carousel_text_box); 
		textBoxLayout.setBackgroundDrawable(transBackground);
		imageView = findViewById(R.id.vertical_view_carousel_image);
		imageView.setRadius(radius);
		clearText();
		
		setClickable(true);
		setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("com.mirabex.WMALAM.sliderOrCurrentMasterItemClicked");
				intent.putExtra("action_type", destType);
				intent.putExtra("action_url", url);
				// The analytics event name is added only when an event exists and reports itself
				// supported.
				if (analyticsEvent != null && analyticsEvent.supported()) {
					intent.putExtra("com.mirabex.WMALAM.EXTRA_ANALYTIC_EVENT", analyticsEvent.getAnalyticsEventName());
				}
				// Radio is checked first, and an episode is paused only when no radio is playing,
				// so at most one pause happens per click. The matching flag is set only when the
				// cell's data and its inner data are both present.
				if (pauseAudio && carouselController != null) {
					if (carouselController.getFactory().getMainActivity().getAudioServiceController().isRadioPlaying()) {
						carouselController.getFactory().getMainActivity().getAudioServiceController().pauseRadio();
						if (getData() != null && getData().getData() != null) {
							((CarouselBlockData)getData().getData()).setRadioWasPaused(true);
						}
					}else{
					
						if(carouselController.getFactory().getMainActivity().getAudioServiceController().isEpisodePlaying()){
						carouselController.getFactory().getMainActivity().getAudioServiceController().pauseEpisode();
						if (getData() != null && getData().getData() != null) {
							((CarouselBlockData)getData().getData()).setEpisodeWasPaused(true);
						}	
						}
						}
				}
				
				intent.putExtra("line1", line1);
				// The receiver gets nextScreenTitle as "line2". After setNextScreenTitle it is
				// never empty, but clearBlockData sets it back to "".
				intent.putExtra("line2", nextScreenTitle);

				intent.putExtra("img_url", imgUrl);
				intent.putExtra("img_md5", imgMd5);
				
				LocalBroadcastManager.getInstance(getContext()).
					sendBroadcast(intent);
			}
		});
	}
	
	public void setTitleText(String title) {
		titleView.setText(title);
	}
	
	public void setCounterText(int current, int total) {
		// No bounds check is made, so setCounterText(2, 5) shows "2 / 5" and setCounterText(7, 5)
		// shows "7 / 5".
		counterView.setText(current + " / " + total);
	}
	
	public ImageView getImageView() {
		return imageView;
	}
	
	public TextView getTitleView() {
		return titleView;
	}
	
	public TextView getCounterView() {
		return counterView;
	}
	
	public LinearLayout getTextBoxLayout() {
		return textBoxLayout;
	}
	
	public void setUrl(String url){
		this.url = url;
	}
	
	public void setDestType(String destType){
		this.destType = destType;
	}
	
	public void setLine1(String line1) {
		this.line1 = line1;
	}
	
	public void setNextScreenTitle(String nextScreenTitle) {
		// Null or empty input falls back to the default title string resource, so the broadcast
		// always carries a readable title.
		if (TextUtils.isEmpty(nextScreenTitle)) {
			this.nextScreenTitle = getContext().getString(R.string.default_title_for_web_view_cell);
		} else {
			this.nextScreenTitle = nextScreenTitle;
		}
	}
	
	public void setImgMd5(String imgMd5) {
		this.imgMd5 = imgMd5;
	}
	
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	
	/**
	 * Before initialize() this does nothing. Afterwards the image's parent must use RelativeLayout
	 * params, or the cast throws.
	 */
	public void setImageSize(int width, int height){
		if(imageView != null){
			RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
			p.width = width;
			p.height = height;
			imageView.setLayoutParams(p);
		}
	}
	
	public void setPauseAudio(boolean pauseAudio) {
		this.pauseAudio = pauseAudio;
	}
	
	/**
	 * imageLogicalName and carouselController are kept here, so a reused cell can still load from
	 * cache until a new name is set.
	 */
	public void clearBlockData() {
		super.clearBlockData();
		
		titleView.setText("");
		counterView.setText("");
		
		url = "";
		destType = "";
		line1 = "";
		imgUrl = "";
		nextScreenTitle = "";
		imgMd5 = "";
		pauseAudio = false;
	}
	
	public void clearText() {
		titleView.setText("");
	}
	
	public void setCarouselController(CarouselBlockController controller) {
		carouselController = controller;
	}
	
	public void setImageLogicalName(String imageLogicalName) {
		this.imageLogicalName = imageLogicalName;
	}
	
	/**
	 * Without a controller or a logical name the call returns silently. Otherwise the image comes
	 * from the carousel master atlas cache, using the stored URL and MD5.
	 */
	public void loadImageFromCache() {
		if (carouselController != null &&
				!TextUtils.isEmpty(imageLogicalName)) {
			VerticalUiController vuc = carouselController.getFactory().verticalUi();
			
			LogFactory.get().i(VerticalViewCarouselCell.class, "CAROUSEL: loading = " + imageLogicalName);
			
			vuc.checkAndLoadImage(imageLogicalName, imgUrl, imgMd5, imageView, vuc.getCarouselMasterAtlasCache(), null, null, true);
		}
	}
	
	public void showCaptions(boolean show) {
		// GONE removes the caption box from layout, not just from view, so the image can take its
		// space.
		textBoxLayout.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
