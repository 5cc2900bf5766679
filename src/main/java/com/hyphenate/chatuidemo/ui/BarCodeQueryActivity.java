/*
 * Looks up a scanned barcode on the shop server and shows the goods name and price. onCreate reads
 * the "code" extra, puts a placeholder in the info view and starts request(10001, true) at once.
 * doInBackground appends the code to the query address and asks HomeAction for a BarCodeQuery.
 * onSuccess and onFailure both write their outcome into the same info view, which replaces the
 * placeholder on either path.
 */
package com.hyphenate.chatuidemo.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.sd.core.network.http.HttpException;
import com.sd.core.network.http.RequestParams;

import hz.resfine.cnkx.R;
import hz.resfine.cnkx.activity.base.BaseActivity;
import hz.resfine.cnkx.model.BarCodeQuery;
import hz.resfine.cnkx.service.HomeAction;

/**
 * 扫码查询商品条码
 */
public class BarCodeQueryActivity extends BaseActivity implements OnClickListener {
	private String code;
	private TextView tv_result_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_result);
		code = getIntent().getStringExtra("code");
		setTitle("条码查询");
		((TextView) findViewById(R.id.tv_result_content)).setText("条码：" + code);
		tv_result_info = (TextView) findViewById(R.id.tv_result_info);
		tv_result_info.setText("查询中…");
		findViewById(R.id.login_back).setOnClickListener(this);
		request(10001, true);
	}

	@Override
	public void onClick(View v) {
		// Only the back view registers this listener, so any click means leave the screen.
		finish();
	}

	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		// Only 10001 is handled here; other codes fall through to the base default, which returns
		// null.
		if (requestCode != 10001) {
			return super.doInBackground(requestCode);
		}
		// 条码放在地址中：答复按地址缓存，每个条码各有一份
		return new HomeAction(mContext).getBarCodeQuery(
				"http://www.shop.example/mobile/goods_barcode.php?barcode=" + code, new RequestParams());
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		BarCodeQuery query = (BarCodeQuery) result;
		// A null result is shown as a failure, the same text onFailure uses.
		if (query == null) {
			tv_result_info.setText("查询失败");
		} else if (query.getError() == 0) {
			tv_result_info.setText(query.getGoods_name() + "\n¥" + query.getShop_price());
		} else {
			// A nonzero error shows the server's message, or the generic failure text when that
			// message is null or empty.
			tv_result_info.setText(TextUtils.isEmpty(query.getMsg()) ? "查询失败" : query.getMsg());
		}
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		// The base class toasts the known failure states first; the info view is then updated
		// whatever the state was.
		super.onFailure(requestCode, state, result);
		tv_result_info.setText("查询失败");
	}
}
