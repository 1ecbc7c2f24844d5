// Stand-in for androidx.localbroadcastmanager (not served on the registries here): delivers intents
// to the receivers registered in this process whose filter matches, on the main looper.
package androidx.localbroadcastmanager.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocalBroadcastManager {
	private static LocalBroadcastManager instance;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();
	private final List<IntentFilter> filters = new ArrayList<IntentFilter>();

	private LocalBroadcastManager(Context context) {
		this.context = context;
	}

	public static synchronized LocalBroadcastManager getInstance(Context context) {
		// In this stub a different application context, which each Robolectric test brings, yields
		// a fresh manager without earlier receivers. The androidx class keeps the first instance
		// it made for the life of the process.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new LocalBroadcastManager(context.getApplicationContext());
		}
		return instance;
	}

	public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		receivers.add(receiver);
		filters.add(filter);
	}

	public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
		for (int i = receivers.size() - 1; i >= 0; i--) {
			if (receivers.get(i) == receiver) {
				receivers.remove(i);
				filters.remove(i);
			}
		}
	}

	public synchronized boolean sendBroadcast(final Intent intent) {
		boolean matched = false;
		for (int i = 0; i < receivers.size(); i++) {
			if (filters.get(i).match(context.getContentResolver(), intent, false, "LocalBroadcastManager") >= 0) {
				final BroadcastReceiver receiver = receivers.get(i);
				matched = true;
				handler.post(new Runnable() {
					@Override
					public void run() {
						receiver.onReceive(context, intent);
					}
				});
			}
		}
		return matched;
	}
}
