// Stand-in for the axhive logging library: writes to android.util.Log, tagged with the class's simple name.
package com.axhive.logging;

public class Log {
	public void i(Class<?> source, String message) {
		android.util.Log.i(source.getSimpleName(), message);
	}

	public void e(Class<?> source, String message) {
		android.util.Log.e(source.getSimpleName(), message);
	}
}
