// Stand-in for the WeChat open SDK: plays the WeChat app. A sign-in request is answered at once,
// as the app would, by starting <package>.wxapi.WXEntryActivity with the answer in extras.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;

class StandInWXAPI implements IWXAPI {
	private static final String EXTRA_ERR_CODE = "standin_wx_errCode";
	private static final String EXTRA_CODE = "standin_wx_code";

	private final Context context;

	StandInWXAPI(Context context, String appId) {
		this.context = context;
	}

	@Override
	public boolean registerApp(String appId) {
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		if (req instanceof PayReq) {
			WXAPIFactory.recordPayRequest((PayReq) req);
			return true;
		}
		if (!(req instanceof SendAuth.Req)) {
			return false;
		}
		String pkg = context.getPackageName();
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
		intent.putExtra(EXTRA_CODE, "wxcode_" + WXAPIFactory.deviceUid);
		context.startActivity(intent);
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		// Only this stub's own extras are read, and the answer is always built as a SendAuth.Resp,
		// unlike the SDK, which builds the response type the intent names.
		if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
			return false;
		}
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
		resp.code = intent.getStringExtra(EXTRA_CODE);
		handler.onResp(resp);
		return true;
	}
}
