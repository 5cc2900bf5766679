/*
 * Shows a scanned user id and sends a contact request for it when the action button is tapped. The
 * id comes from the "groupId" extra. A tap on the back view finishes the screen; any other click
 * calls request(10001). doInBackground and onSuccess both key on that code: the first turns the
 * request's outcome into a Boolean, and the second turns that Boolean into a toast.
 */
package com.hyphenate.chatuidemo.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.sd.core.network.http.HttpException;

import hz.resfine.cnkx.R;
import hz.resfine.cnkx.activity.base.BaseActivity;

/**
 * 扫码添加好友
 */
public class AddContactActivity extends BaseActivity implements OnClickListener {
	private String toAddUsername;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_result);
		// The extra key is "groupId" even here, where it carries a user id; the group-join screen
		// uses the same key.
		toAddUsername = getIntent().getStringExtra("groupId");
		setTitle("添加好友");
		((TextView) findViewById(R.id.tv_result_content)).setText("用户：" + toAddUsername);
		Button btn_add = (Button) findViewById(R.id.btn_result_action);
		btn_add.setText("添加好友");
		btn_add.setVisibility(View.VISIBLE);
		btn_add.setOnClickListener(this);
		findViewById(R.id.login_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.login_back) {
			finish();
		} else {
			// Only the back view and the action button register this listener, so every other
			// click is the add button.
			request(10001);
		}
	}

	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		// Codes other than 10001 go to the base class, whose default returns null.
		if (requestCode != 10001) {
			return super.doInBackground(requestCode);
		}
		try {
			EMClient.getInstance().contactManager().addContact(toAddUsername, "加个好友呗");
			return Boolean.TRUE;
		} catch (HyphenateException e) {
			return Boolean.FALSE;
		}
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		// Boolean.TRUE.equals also treats a null result as failure.
		Toast.makeText(this, Boolean.TRUE.equals(result) ? "请求已发送" : "请求发送失败",
				Toast.LENGTH_SHORT).show();
	}
}
