// Stand-in for the Alipay SDK: there is nothing to pay with on this device, so no page URL holds an
// order and a payment ends as cancelled by the user (result code 6001, no return URL).
package com.alipay.sdk.app;

import android.app.Activity;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {
	public PayTask(Activity activity) {
	}

	public String fetchOrderInfoFromH5PayUrl(String url) {
		return "";
	}

	public H5PayResultModel h5Pay(String orderInfo, boolean showLoading) {
		H5PayResultModel result = new H5PayResultModel();
		result.setReturnUrl("");
		result.setResultCode("6001");
		return result;
	}
}
