/*
 * One instance per BlockFactory, shared by every cell it inflates. The cells therefore share one
 * UiManager, one Calculations, one main-thread handler and one carousel bitmap cache keyed by
 * image name. checkAndLoadImage serves a bitmap from a caller-given cache or downloads it on a new
 * thread. It then writes the cache and updates the views on the main thread.
 */
package com.mirabex.tunekast3.verticalui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.axhive.logging.LogFactory;
import com.mirabex.tunekast3.activities.MainActivity;
import com.mirabex.tunekast3.ui.UiManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * What the cells of the vertical UI share: sizes, the UI manager, the main screen and the images.
 */
public class VerticalUiController {
	private final MainActivity mainActivity;
	private final UiManager uiManager;
	private final Calculations calculations;
	private final Map<String, Bitmap> carouselMasterAtlasCache = new HashMap<String, Bitmap>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public VerticalUiController(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
		uiManager = new UiManager(mainActivity);
		calculations = new Calculations(mainActivity.getResources());
	}

	public Calculations getCalculations() {
		return calculations;
	}

	public UiManager getUiManager() {
		return uiManager;
	}

	public MainActivity getMainActivity() {
		return mainActivity;
	}

	public Map<String, Bitmap> getCarouselMasterAtlasCache() {
		return carouselMasterAtlasCache;
	}

	/**
	 * Shows the cached bitmap of the name, else loads the url off the main thread, checks its MD5
	 * when given and checkMd5 is set, caches it under the name and shows it.
	 */
	public void checkAndLoadImage(final String name, final String url, final String md5, final ImageView imageView,
			final Map<String, Bitmap> cache, final View progressView, final Runnable onLoaded, final boolean checkMd5) {
		Bitmap cached = cache.get(name);
		// A hit is shown at once on the caller's thread, with no download.
		if (cached != null) {
			showImage(cached, imageView, progressView, onLoaded);
			return;
		}
		// With no URL nothing is shown and the progress view is left as it is.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// Each miss starts its own thread, so two calls for the same name before the first
		// finishes both download.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] bytes = download(url);
					// Case is ignored, so upper- and lower-case hex digests match. On a mismatch
					// nothing is cached or shown.
					if (checkMd5 && !TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(md5Hex(bytes))) {
						LogFactory.get().e(VerticalUiController.class, "MD5 mismatch for " + url);
						return;
					}
					// decodeByteArray returns null for bytes that are not an image. That null is
					// then cached and shown, and a later lookup misses and downloads again.
					final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
					// Views may only change on the main thread, so the cache write and the view
					// update go through this handler.
					handler.post(new Runnable() {
						@Override
						public void run() {
							cache.put(name, bitmap);
							showImage(bitmap, imageView, progressView, onLoaded);
						}
					});
				} catch (IOException | NoSuchAlgorithmException e) {
					LogFactory.get().e(VerticalUiController.class, "Cannot load " + url + ": " + e);
				}
			}
		}).start();
	}

	private static void showImage(Bitmap bitmap, ImageView imageView, View progressView, Runnable onLoaded) {
		imageView.setImageBitmap(bitmap);
		if (progressView != null) {
			progressView.setVisibility(View.GONE);
		}
		if (onLoaded != null) {
			onLoaded.run();
		}
	}

	private static byte[] download(String url) throws IOException {
		InputStream in = new URL(url).openStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// Reads in 8 KB chunks until the stream reports its end. The finally block closes the
			// stream even when a read throws.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static String md5Hex(byte[] bytes) throws NoSuchAlgorithmException {
		// BigInteger drops leading zero digits, and %032x pads them back: a digest starting 0x0f
		// would otherwise print 31 hex digits.
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
	}

	public static class Calculations {
		private final Resources resources;

		public Calculations(Resources resources) {
			this.resources = resources;
		}

		public float dimen(int id) {
			// Pixels as an unrounded float.
			return resources.getDimension(id);
		}

		public int dimenInPixels(int id) {
			// Rounded to whole pixels; a nonzero dimension never rounds down to 0.
			return resources.getDimensionPixelSize(id);
		}
	}
}
