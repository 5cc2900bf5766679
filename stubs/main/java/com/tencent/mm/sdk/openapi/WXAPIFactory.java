// Stand-in for the WeChat open SDK: makes the IWXAPI that plays the WeChat app on this device,
// whose account is deviceUid; pay requests sent are recorded here instead of being paid.
package com.tencent.mm.sdk.openapi;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public final class WXAPIFactory {
	/** The WeChat account signed in on this device; sign-in answers the code "wxcode_" + deviceUid. */
	public static String deviceUid = "oWx000demo";

	private static final List<PayReq> payRequests = new ArrayList<PayReq>();

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInWXAPI(context, appId);
	}

	/** The pay requests sent so far, oldest first. */
	public static List<PayReq> sentPayRequests() {
		synchronized (payRequests) {
			return new ArrayList<PayReq>(payRequests);
		}
	}

	static void recordPayRequest(PayReq req) {
		synchronized (payRequests) {
			payRequests.add(req);
		}
	}
}
