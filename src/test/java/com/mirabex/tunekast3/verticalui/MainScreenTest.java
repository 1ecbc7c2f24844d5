/*
 * Tests the vertical main screen of MainActivity. @Before stores the weather and traffic URLs,
 * starts the activity, listens locally for slide clicks and menu clicks, and collects the carousel
 * and "more" cells by walking the view tree. tap clicks a view, idles the main looper and returns
 * the first local intent it caught. The titles, URLs and counts asserted here come from the
 * station data the app loads. They are what the tests expect, not values set by the tests.
 */
package com.mirabex.tunekast3.verticalui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.MainActivity;
import com.mirabex.tunekast3.activities.VideoPrerollActivityTest;
import com.mirabex.tunekast3.controllers.AudioServiceController;
import com.mirabex.tunekast3.utils.StorageDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * These action strings must equal the ones the cells broadcast, or the listener catches
	 * nothing.
	 */
	private static final String SLIDE_CLICKED = "com.mirabex.WMALAM.sliderOrCurrentMasterItemClicked";
	private static final String MENU_CLICKED = "com.mirabex.WMALAM.menuItemClicked";

	private final Application app = RuntimeEnvironment.getApplication();
	private MainActivity activity;
	private List<Intent> sent;
	private List<VerticalViewCarouselCell> slides;
	private List<VerticalViewMoreCell> moreCells;

	/**
	 * This searches depth first in child order and adds matches to the passed list. It does not
	 * look inside a matching view, and a view that is not a ViewGroup ends its branch.
	 */
	private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				find(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
		return found;
	}

	@Before
	public void startTheMainScreen() {
		StorageDAO.preferences(app).edit().putString("weather_url", "https://weather.example/today")
				.putString("traffic_url", "https://traffic.example/now").commit();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The listener is registered after setup. The stub manager picks its receivers when a
		// broadcast is sent, so broadcasts from startup never reach this list.
		sent = VideoPrerollActivityTest.listenLocally(app, SLIDE_CLICKED, MENU_CLICKED);
		View root = activity.findViewById(R.id.vertical_ui_container);
		slides = find(root, VerticalViewCarouselCell.class, new ArrayList<VerticalViewCarouselCell>());
		moreCells = find(root, VerticalViewMoreCell.class, new ArrayList<VerticalViewMoreCell>());
	}

	private Intent tap(View cell) {
		// The list is cleared first so the result belongs to this click. The idle delivers the
		// posted broadcast. Null means the click sent nothing.
		sent.clear();
		cell.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return sent.isEmpty() ? null : sent.get(0);
	}

	@Test
	public void startsAndShowsItsCells() {
		// The start shows two slides, one current-playing cell and three "more" cells. The second
		// "more" cell is Traffic, with the default typeface and a line in palette_100.
		assertEquals(2, slides.size());
		assertEquals("The Morning Show", slides.get(0).getTitleView().getText().toString());
		assertEquals("2 / 2", slides.get(1).getCounterView().getText().toString());
		assertEquals(1, find(activity.findViewById(R.id.vertical_ui_container), VerticalViewCurrentPlayingCell.class,
				new ArrayList<VerticalViewCurrentPlayingCell>()).size());
		assertEquals(3, moreCells.size());
		TextView label = moreCells.get(1).findViewById(R.id.vertical_view_more_label);
		assertEquals("Traffic", label.getText().toString());
		assertSame(Typeface.DEFAULT, label.getTypeface());
		ColorDrawable line = (ColorDrawable) moreCells.get(1).findViewById(R.id.vertical_view_more_line).getBackground();
		assertEquals(app.getColor(R.color.palette_100), line.getColor());
	}

	@Test
	public void onlyAFreshStartReloadsTheStationProfile() {
		StorageDAO.preferences(app).edit().putString("weather_url", "https://weather.example/tomorrow").commit();
		// When the activity is built with a saved-state Bundle, it keeps the profile loaded
		// earlier ("today"). A start without a Bundle rereads the preference ("tomorrow").
		MainActivity restored = Robolectric.buildActivity(MainActivity.class).setup(new Bundle()).get();
		assertEquals("https://weather.example/today", restored.getStationProfile().getWeatherUrl());
		MainActivity fresh = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("https://weather.example/tomorrow", fresh.getStationProfile().getWeatherUrl());
	}

	@Test
	public void aSlideTapSendsItsDestinationAndPausesWhatPlays() {
		AudioServiceController audio = activity.getAudioServiceController();
		CarouselBlockData carousel = (CarouselBlockData) slides.get(0).getData().getData();
		// With raw state 1, tapping the first slide moves the state to 3 and sets radioWasPaused.
		// From 2 it also ends at 3 and sets episodeWasPaused. Tapping the second slide leaves
		// state 1 unchanged and sends no analytic event.
		audio.setRawAudioServiceState(1);
		Intent intent = tap(slides.get(0));
		assertEquals("web", intent.getStringExtra("action_type"));
		assertEquals("https://tunekast3.example/morning-show", intent.getStringExtra("action_url"));
		assertEquals("The Morning Show", intent.getStringExtra("line1"));
		assertEquals("The Morning Show", intent.getStringExtra("line2"));
		assertEquals("carousel_morning_show", intent.getStringExtra("com.mirabex.WMALAM.EXTRA_ANALYTIC_EVENT"));
		assertEquals(3, audio.getRawAudioServiceState());
		assertTrue(carousel.isRadioWasPaused());
		assertFalse(carousel.isEpisodeWasPaused());

		audio.setRawAudioServiceState(2);
		tap(slides.get(0));
		assertEquals(3, audio.getRawAudioServiceState());
		assertTrue(carousel.isEpisodeWasPaused());

		audio.setRawAudioServiceState(1);
		intent = tap(slides.get(1));
		assertEquals(1, audio.getRawAudioServiceState());
		assertEquals("More info", intent.getStringExtra("line2"));
		assertFalse(intent.hasExtra("com.mirabex.WMALAM.EXTRA_ANALYTIC_EVENT"));
	}

	@Test
	public void aCurrentPlayingTapSendsItsItemUntilCleared() {
		VerticalViewCurrentPlayingCell cell = find(activity.findViewById(R.id.vertical_ui_container),
				VerticalViewCurrentPlayingCell.class, new ArrayList<VerticalViewCurrentPlayingCell>()).get(0);
		// The click goes to the cell's image view. After clearBlockData, a click on the cell sends
		// nothing.
		Intent intent = tap(cell.getImageView());
		assertEquals(SLIDE_CLICKED, intent.getAction());
		assertEquals("radio", intent.getStringExtra("action_type"));
		assertEquals("https://tunekast3.example/live", intent.getStringExtra("action_url"));
		assertEquals("Live Radio", intent.getStringExtra("line1"));
		assertEquals("On air now", intent.getStringExtra("line2"));
		assertEquals("current_playing", intent.getStringExtra("com.mirabex.WMALAM.EXTRA_ANALYTIC_EVENT"));
		cell.clearBlockData();
		assertNull(tap(cell));
	}

	@Test
	public void aMoreCellTapOpensItsScreenOnceReady() {
		// The weather and traffic cells take their URLs from the preferences stored in @Before.
		// Only the weather cell adds an analytic event.
		Intent weather = tap(moreCells.get(0));
		assertEquals("weather", weather.getStringExtra("com.mirabex.WMALAM.menuItemExtras"));
		assertEquals("event_weather", weather.getStringExtra("com.mirabex.WMALAM.EXTRA_APP_REF_NAME"));
		assertEquals("https://weather.example/today", weather.getStringExtra("nxt_scrn_url"));
		assertEquals("Weather", weather.getStringExtra("nxt_scrn_title"));
		assertEquals("more_weather", weather.getStringExtra("com.mirabex.WMALAM.EXTRA_ANALYTIC_EVENT"));
		Intent traffic = tap(moreCells.get(1));
		assertEquals("traffic", traffic.getStringExtra("com.mirabex.WMALAM.menuItemExtras"));
		assertEquals("https://traffic.example/now", traffic.getStringExtra("nxt_scrn_url"));
		assertFalse(traffic.hasExtra("com.mirabex.WMALAM.EXTRA_ANALYTIC_EVENT"));

		VerticalViewMoreCell podcasts = moreCells.get(2);
		Intent other = tap(podcasts);
		assertEquals("podcasts", other.getStringExtra("com.mirabex.WMALAM.menuItemExtras"));
		assertEquals("https://tunekast3.example/podcasts", other.getStringExtra("nxt_scrn_url"));
		assertEquals("https://tunekast3.example/podcasts.rss", other.getStringExtra("src_url"));
		assertEquals("Podcasts", other.getStringExtra("nxt_scrn_title"));
		assertEquals("podcasts", other.getSerializableExtra("EXTENDED_DATA"));
		// With extended data set to null, the click still sends an intent but without
		// EXTENDED_DATA.
		podcasts.setExtendedData(null);
		assertFalse(tap(podcasts).hasExtra("EXTENDED_DATA"));

		// A click sends nothing while the cell is not ready, or when it is ready but its block
		// data was cleared.
		podcasts.setReady(false);
		assertNull(tap(podcasts));
		podcasts.setReady(true);
		podcasts.clearBlockData();
		assertNull(tap(podcasts));
	}

	@Test
	public void aSlideShowsItsImageFromTheCacheOrItsCheckedUrl() throws Exception {
		File file = File.createTempFile("slide", ".png");
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", file);
		// The MD5 of the written 4x4 PNG, as 32 zero-padded lowercase hex digits, matches the file
		// the first slide will load.
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))));
		VerticalViewCarouselCell first = slides.get(0);
		VerticalViewCarouselCell second = slides.get(1);

		// The second slide gets the same file with a different MD5, so its load logs a mismatch
		// and sets no bitmap.
		second.setImageLogicalName("wrong_md5");
		second.setImgUrl(file.toURI().toString());
		second.setImgMd5("0123456789abcdef0123456789abcdef");
		second.loadImageFromCache();
		first.setImageLogicalName("slide");
		first.setImgUrl(file.toURI().toString());
		first.setImgMd5(md5);
		first.loadImageFromCache();
		// The loads finish off the main thread. The loop polls up to 200 times, 10 ms apart (about
		// 2 s), idling the main looper each time. It stops once a VerticalUiController log exists
		// and the atlas cache holds "slide".
		for (int i = 0; i < 200 && (ShadowLog.getLogsForTag("VerticalUiController").isEmpty()
				|| !first.controller.getCarouselMasterAtlasCache().containsKey("slide")); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(first.getImageView().getDrawable() instanceof BitmapDrawable);
		// Both slides use the same file URI, so the mismatch message names that URI.
		assertEquals("MD5 mismatch for " + file.toURI(), ShadowLog.getLogsForTag("VerticalUiController").get(0).msg);
		assertFalse(second.getImageView().getDrawable() instanceof BitmapDrawable);

		second.setImageLogicalName("slide");
		// With an empty URL and the logical name "slide", the second slide takes the bitmap
		// already cached by the first, as the same instance and without waiting.
		second.setImgUrl("");
		second.loadImageFromCache();
		assertSame(first.controller.getCarouselMasterAtlasCache().get("slide"),
				((BitmapDrawable) second.getImageView().getDrawable()).getBitmap());
	}
}
