package hz.resfine.cnkx.model;

import hz.resfine.cnkx.model.base.BaseResponse;

/**
 * 环信通讯录
 */
public class HXAddressBook extends BaseResponse {
	/**
	 * Adds nothing beyond the msg and error fields of BaseResponse.
	 */
	private static final long serialVersionUID = 7531251015588287808L;
}
