// Stand-in for the axhive toast helper: a plain short toast.
package com.axhive.utils;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {
	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
