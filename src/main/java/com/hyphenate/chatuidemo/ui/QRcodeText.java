/*
 * Shows the scanned text from the "content" extra unchanged in the shared scan-result layout; the
 * back view is the only control and it finishes the screen.
 */
package com.hyphenate.chatuidemo.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import hz.resfine.cnkx.R;
import hz.resfine.cnkx.activity.base.BaseActivity;

/**
 * 扫码结果为文字：原样显示，可选中复制
 */
public class QRcodeText extends BaseActivity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_result);
		setTitle("扫描结果");
		((TextView) findViewById(R.id.tv_result_content)).setText(getIntent()
				.getStringExtra("content"));
		findViewById(R.id.login_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back view registers this listener.
		finish();
	}
}
