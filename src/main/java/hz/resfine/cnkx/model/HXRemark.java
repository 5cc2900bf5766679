package hz.resfine.cnkx.model;

import hz.resfine.cnkx.model.base.BaseResponse;

/**
 * 环信好友备注
 */
public class HXRemark extends BaseResponse {
	/**
	 * Adds nothing beyond the msg and error fields of BaseResponse.
	 */
	private static final long serialVersionUID = 6821302811165095508L;
}
