package hz.resfine.cnkx.model;

import hz.resfine.cnkx.model.base.BaseResponse;

/**
 * 分类页左侧的一级分类
 */
public class Left_Classification extends BaseResponse {
	/**
	 * Adds nothing beyond the msg and error fields of BaseResponse.
	 */
	private static final long serialVersionUID = 3709143168639608401L;
}
