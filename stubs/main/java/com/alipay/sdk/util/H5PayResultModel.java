// Stand-in for the Alipay SDK: the outcome of a payment started from a web page.
package com.alipay.sdk.util;

public class H5PayResultModel {
	private String returnUrl = "";

	public String getReturnUrl() {
		return returnUrl;
	}
}
