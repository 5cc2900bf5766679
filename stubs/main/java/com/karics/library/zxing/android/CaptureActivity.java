// Stand-in for the zxing scanner library's CaptureActivity: these devices have no camera, so a plain
// screen built in code lets the user type what the camera would read. 确定 finishes with RESULT_OK and
// the typed text under "codedContent"; an empty field sends nothing; back cancels with no data.
package com.karics.library.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {
	public static final String DECODED_CONTENT_KEY = "codedContent";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final EditText code = new EditText(this);
		code.setHint("扫描内容");
		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = code.getText().toString();
				if (!TextUtils.isEmpty(content)) {
					setResult(RESULT_OK, new Intent().putExtra(DECODED_CONTENT_KEY, content));
					finish();
				}
			}
		});
		LinearLayout view = new LinearLayout(this);
		view.setOrientation(LinearLayout.VERTICAL);
		view.addView(code);
		view.addView(ok);
		setContentView(view);
	}
}
