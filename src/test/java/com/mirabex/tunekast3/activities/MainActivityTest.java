package com.mirabex.tunekast3.activities;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.verticalui.VerticalViewCarouselCell;
import com.mirabex.tunekast3.verticalui.VerticalViewCurrentPlayingCell;
import com.mirabex.tunekast3.verticalui.VerticalViewMoreCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import android.view.View;
import android.view.ViewGroup;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				find(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
		return found;
	}

	@Test
	public void startsAndShowsItsCells() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View root = activity.findViewById(R.id.vertical_ui_container);

		List<VerticalViewCarouselCell> slides = find(root, VerticalViewCarouselCell.class, new ArrayList<VerticalViewCarouselCell>());
		assertEquals(2, slides.size());
		assertEquals("The Morning Show", slides.get(0).getTitleView().getText().toString());
		assertEquals("2 / 2", slides.get(1).getCounterView().getText().toString());
		assertEquals(1, find(root, VerticalViewCurrentPlayingCell.class, new ArrayList<VerticalViewCurrentPlayingCell>()).size());
		List<VerticalViewMoreCell> more = find(root, VerticalViewMoreCell.class, new ArrayList<VerticalViewMoreCell>());
		assertEquals(3, more.size());
		assertEquals("Traffic", ((TextView) more.get(1).findViewById(R.id.vertical_view_more_label)).getText().toString());
	}
}
