// Stand-in for the Alipay SDK: the outcome of a payment started from a web page.
package com.alipay.sdk.util;

public class H5PayResultModel {
	private String returnUrl = "";
	private String resultCode = "";

	public String getReturnUrl() {
		return returnUrl;
	}

	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}
}
