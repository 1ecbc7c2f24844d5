/*
 * Posts runnables to the wrapped handler. Each one runs later on that handler's thread, not within
 * post.
 */
package com.mirabex.tunekast3.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

public class HandlerWrapper {
	private final Handler handler;

	public HandlerWrapper(Context context, Handler handler, Activity activity) {
		this.handler = handler;
	}

	public void post(Runnable runnable) {
		handler.post(runnable);
	}
}
