package hz.resfine.cnkx.model;

import hz.resfine.cnkx.model.base.BaseResponse;

/**
 * 环信用户查询结果
 */
public class HXlookup extends BaseResponse {
	/**
	 * Adds nothing beyond the msg and error fields of BaseResponse.
	 */
	private static final long serialVersionUID = 2278452976963704008L;
}
