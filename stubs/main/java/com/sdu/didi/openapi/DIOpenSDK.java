// Stand-in for the Didi ride-hailing SDK: opens the stand-in ride page with the params as String extras.
package com.sdu.didi.openapi;

import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public final class DIOpenSDK {
	private DIOpenSDK() {
	}

	public static void showDDPage(Context context, HashMap<String, String> params) {
		Intent intent = new Intent(context, DDPageActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				intent.putExtra(e.getKey(), e.getValue());
			}
		}
		context.startActivity(intent);
	}
}
