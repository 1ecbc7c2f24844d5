// Stand-in for the axhive logging library: hands out the one Log.
package com.axhive.logging;

public class LogFactory {
	private static final Log LOG = new Log();

	public static Log get() {
		return LOG;
	}
}
