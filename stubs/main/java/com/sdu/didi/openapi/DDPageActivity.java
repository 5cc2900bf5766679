// Stand-in for the Didi ride-hailing SDK's ride page: a plain text view, built in code, that shows
// "叫车：" and the received params (key=value, sorted by key, comma separated), and stays open.
package com.sdu.didi.openapi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class DDPageActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StringBuilder text = new StringBuilder("叫车：");
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			List<String> keys = new ArrayList<String>(extras.keySet());
			Collections.sort(keys);
			for (int i = 0; i < keys.size(); i++) {
				if (i > 0) {
					text.append(", ");
				}
				text.append(keys.get(i)).append('=').append(extras.getString(keys.get(i)));
			}
		}
		TextView view = new TextView(this);
		view.setText(text);
		setContentView(view);
	}
}
