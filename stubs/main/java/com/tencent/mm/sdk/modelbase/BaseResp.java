// Stand-in for the WeChat open SDK: base of the answers the (stand-in) WeChat app sends back.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;

	public static final class ErrCode {
		public static final int ERR_OK = 0;

		private ErrCode() {
		}
	}
}
