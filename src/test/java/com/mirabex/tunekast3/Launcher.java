/*
 * Starts one activity of the app under Robolectric, set up by system properties, then saves a
 * picture of its window and prints what was logged. String preferences are committed before the
 * activity is built, so they are already stored when it is created. Intent extras go on the
 * starting intent. After setup the main looper's clock is moved on so that posted work can run
 * before the window is drawn.
 */
package com.mirabex.tunekast3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.mirabex.tunekast3.utils.StorageDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts an activity in Robolectric, not a test: mvn test -Dtest=Launcher [-Dactivity=Name]
 * [-Dextras=k=v,...] [-Dprefs=k=v,...]. Writes target/Name.png and prints the app's log.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	@Test
	public void launch() throws Exception {
		SharedPreferences.Editor prefs = StorageDAO.preferences(RuntimeEnvironment.getApplication()).edit();
		// Pairs are split on commas and then at the first '='. A pair without '=' is skipped, so
		// the empty default adds nothing. For example "url=a=b" stores key url with value "a=b". A
		// value cannot hold a comma.
		for (String pair : System.getProperty("prefs", "").split(",")) {
			if (pair.contains("=")) {
				prefs.putString(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
			}
		}
		prefs.commit();
		String name = System.getProperty("activity", "MainActivity");
		// The name is looked up only in the activities package. An unknown name throws
		// ClassNotFoundException, and a class that is not an Activity throws ClassCastException.
		Class<? extends Activity> type = Class.forName("com.mirabex.tunekast3.activities." + name).asSubclass(Activity.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		for (String pair : System.getProperty("extras", "").split(",")) {
			if (pair.contains("=")) {
				String key = pair.substring(0, pair.indexOf('='));
				String value = pair.substring(pair.indexOf('=') + 1);
				// Only the exact texts "true" and "false" become boolean extras. "TRUE" or "1"
				// stay strings.
				if (value.equals("true") || value.equals("false")) {
					intent.putExtra(key, Boolean.parseBoolean(value));
				} else {
					intent.putExtra(key, value);
				}
			}
		}
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// This moves the main looper's clock on by 2 seconds, so delayed messages due in that time
		// run before the window is drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the size of the laid-out decor view. createBitmap throws if either side
		// is 0.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the file is named after the activity.
		FileOutputStream out = new FileOutputStream("target/" + name + ".png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// This prints every log call the run recorded, not only those of the activity.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			System.out.println(item.tag + ": " + item.msg);
		}
	}
}
