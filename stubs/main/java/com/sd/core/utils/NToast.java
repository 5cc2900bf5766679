// Stand-in for the sd.core framework's toast helper.
package com.sd.core.utils;

import android.content.Context;
import android.widget.Toast;

public class NToast {

	public static void shortToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void shortToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
