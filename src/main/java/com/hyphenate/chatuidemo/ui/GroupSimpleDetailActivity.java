/*
 * Shows a scanned group id and joins that group when the action button is tapped. The id comes
 * from the "groupId" extra. The back view finishes the screen; any other click calls
 * request(10001). doInBackground catches the join error and returns a Boolean, and onSuccess turns
 * that Boolean into a toast, so a failed join is reported by message rather than by exception.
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
 * 扫码加入群聊
 */
public class GroupSimpleDetailActivity extends BaseActivity implements OnClickListener {
	private String groupId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_result);
		groupId = getIntent().getStringExtra("groupId");
		setTitle("群聊");
		((TextView) findViewById(R.id.tv_result_content)).setText("群号：" + groupId);
		Button btn_join = (Button) findViewById(R.id.btn_result_action);
		btn_join.setText("加入群聊");
		btn_join.setVisibility(View.VISIBLE);
		btn_join.setOnClickListener(this);
		findViewById(R.id.login_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.login_back) {
			finish();
		} else {
			// Besides the back view, only the join button has this listener, so this branch is the
			// join action.
			request(10001);
		}
	}

	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		// Other request codes go to the base default, which returns null.
		if (requestCode != 10001) {
			return super.doInBackground(requestCode);
		}
		try {
			EMClient.getInstance().groupManager().joinGroup(groupId);
			return Boolean.TRUE;
		} catch (HyphenateException e) {
			// A failed join is mapped to FALSE, so the outcome reaches onSuccess as a value.
			return Boolean.FALSE;
		}
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		// Any non-TRUE result, including null, shows the failure text.
		Toast.makeText(this, Boolean.TRUE.equals(result) ? "已加入群聊" : "加入群聊失败",
				Toast.LENGTH_SHORT).show();
	}
}
