/*
 * Reads the whole raw JSON resource, walks its blocks array in order and appends one view per
 * block to the container. Type 10 becomes a horizontal carousel, type 11 a current-playing cell,
 * and any other type a more cell. Each cell is inflated through inflate, which wires in the shared
 * VerticalUiController, the block's VerticalItemData and its analytics event.
 */
package com.mirabex.tunekast3.verticalui;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.MainActivity;
import com.mirabex.tunekast3.controllers.CurrentMasterFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Scanner;

/**
 * Builds the cells of the main screen from the vertical UI data. A cell's local id is its item
 * type times LOCAL_ID_FACTOR plus its block's position.
 */
public class BlockFactory {
	private static final int TYPE_CAROUSEL = 10;
	private static final int TYPE_CURRENT_PLAYING = 11;

	private static final int LOCAL_ID_FACTOR = 1000;

	private final MainActivity mainActivity;
	private final VerticalUiController verticalUi;
	private final LayoutInflater inflater;

	public BlockFactory(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
		verticalUi = new VerticalUiController(mainActivity);
		inflater = LayoutInflater.from(mainActivity);
	}

	public MainActivity getMainActivity() {
		return mainActivity;
	}

	public VerticalUiController verticalUi() {
		return verticalUi;
	}

	/**
	 * Integer division undoes the encoding: local id 11003 gives type 11. Positions up to 999 keep
	 * the result exact.
	 */
	public static int getItemTypeFromLocalId(int localId) {
		return localId / LOCAL_ID_FACTOR;
	}

	public void build(int rawId, ViewGroup container) throws JSONException {
		// The \A delimiter makes the whole resource one token, which a single next call reads.
		Scanner scanner = new Scanner(mainActivity.getResources().openRawResource(rawId), "UTF-8").useDelimiter("\\A");
		// A missing blocks array, or a block without an int type, throws JSONException. Views
		// already added stay in the container.
		JSONArray blocks = new JSONObject(scanner.next()).getJSONArray("blocks");
		scanner.close();
		for (int i = 0; i < blocks.length(); i++) {
			JSONObject block = blocks.getJSONObject(i);
			int type = block.getInt("type");
			// A type-11 block at position 3 gets 11003.
			int localId = type * LOCAL_ID_FACTOR + i;
			if (type == TYPE_CAROUSEL) {
				// The carousel's payload is a fresh CarouselBlockData, not the JSON block.
				container.addView(buildCarousel(block, new VerticalItemData(localId, new CarouselBlockData())));
			} else if (type == TYPE_CURRENT_PLAYING) {
				CurrentMasterFactory.CurrentPlayingDisplayableItem item = CurrentMasterFactory.create(block);
				// The parsed item serves both as the cell's data payload and as its displayable
				// item.
				VerticalViewCurrentPlayingCell cell = (VerticalViewCurrentPlayingCell) inflate(
						R.layout.vertical_view_current_playing_cell, container, new VerticalItemData(localId, item), block);
				cell.setDisplayableItem(item);
				cell.initialize();
				container.addView(cell);
			} else {
				container.addView(buildMoreCell(block, new VerticalItemData(localId, block), container));
			}
		}
	}

	private HorizontalScrollView buildCarousel(JSONObject block, VerticalItemData data) throws JSONException {
		// One controller per carousel, shared by all its slides.
		CarouselBlockController carouselController = new CarouselBlockController(this);
		JSONArray slides = block.getJSONArray("slides");
		LinearLayout row = new LinearLayout(mainActivity);
		for (int i = 0; i < slides.length(); i++) {
			JSONObject slide = slides.getJSONObject(i);
			// Every slide gets the block's VerticalItemData, so all slides of a carousel carry the
			// same local id and payload.
			VerticalViewCarouselCell cell = (VerticalViewCarouselCell) inflate(R.layout.vertical_view_carousel_cell, row, data, slide);
			cell.initialize();
			cell.setTitleText(slide.optString("title"));
			// One-based position out of the slide count: the second of three slides gets 2 and 3.
			cell.setCounterText(i + 1, slides.length());
			cell.setUrl(slide.optString("action_url"));
			cell.setDestType(slide.optString("action_type"));
			cell.setLine1(slide.optString("line1"));
			cell.setNextScreenTitle(slide.optString("next_screen_title"));
			cell.setPauseAudio(slide.optBoolean("pause_audio"));
			cell.setImgUrl(slide.optString("img_url"));
			cell.setImgMd5(slide.optString("img_md5"));
			cell.setImageLogicalName(slide.optString("img_name"));
			cell.setCarouselController(carouselController);
			cell.loadImageFromCache();
			row.addView(cell);
		}
		// The row holds the slides in order, and the scroll view lets a row wider than the screen
		// scroll sideways.
		HorizontalScrollView carousel = new HorizontalScrollView(mainActivity);
		carousel.addView(row);
		return carousel;
	}

	private VerticalViewMoreCell buildMoreCell(JSONObject block, VerticalItemData data, ViewGroup container) {
		VerticalViewMoreCell cell = (VerticalViewMoreCell) inflate(R.layout.vertical_view_more_cell, container, data, block);
		cell.initialize();
		((TextView) cell.findViewById(R.id.vertical_view_more_label)).setText(block.optString("line1"));
		cell.setUrl(block.optString("action_url"));
		cell.setSrcUrl(block.optString("src_url"));
		cell.setDestType(block.optString("action_type"));
		cell.setLine1(block.optString("line1"));
		cell.setLine2(block.optString("line2"));
		cell.setImgUrl(block.optString("img_url"));
		cell.setImgMd5(block.optString("img_md5"));
		cell.setNextScreenTitle(block.optString("next_screen_title"));
		// The setter is skipped when the key is absent.
		if (block.has("extended_data")) {
			cell.setExtendedData(block.optString("extended_data"));
		}
		// Marked ready only after every field is set.
		cell.setReady(true);
		return cell;
	}

	private VerticalItemView inflate(int layout, ViewGroup parent, VerticalItemData data, JSONObject block) {
		// Not attached here. The parent only supplies layout parameters, and callers add the view
		// themselves.
		VerticalItemView cell = (VerticalItemView) inflater.inflate(layout, parent, false);
		cell.controller = verticalUi;
		cell.data = data;
		// A missing analytics key gives an empty name, so the event reports itself unsupported.
		cell.analyticsEvent = new AnalyticsEvent(block.optString("analytics"));
		return cell;
	}
}
