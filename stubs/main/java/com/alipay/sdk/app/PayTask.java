// Stand-in for the Alipay SDK: an Alipay H5 pay url (one that names alipay and carries out_trade_no)
// holds an order, whose info is the url's query; any other url holds none. Nothing can be paid on
// this device, so a payment ends unpaid, as cancelled by the user: no return url.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {
	public PayTask(Activity activity) {
	}

	public String fetchOrderInfoFromH5PayUrl(String url) {
		Uri uri = Uri.parse(url);
		if (url.toLowerCase().contains("alipay") && uri.getQueryParameter("out_trade_no") != null) {
			return uri.getEncodedQuery();
		}
		return "";
	}

	public H5PayResultModel h5Pay(String orderInfo, boolean showLoading) {
		return new H5PayResultModel();
	}
}
