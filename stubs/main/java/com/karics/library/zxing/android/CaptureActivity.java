// Stand-in for the zxing scanner library's CaptureActivity: these devices have no camera, so it
// shows a plain "no camera" text view built in code and finishes with RESULT_CANCELED.
package com.karics.library.zxing.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class CaptureActivity extends Activity {
	public static final String DECODED_CONTENT_KEY = "codedContent";
	public static final String DECODED_BITMAP_KEY = "codedBitmap";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView view = new TextView(this);
		view.setText("没有可用的摄像头");
		setContentView(view);
		setResult(RESULT_CANCELED);
		finish();
	}
}
