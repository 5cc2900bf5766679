/*
 * Carries the result of removing a cart item: the inherited msg and error fields plus an int
 * status code.
 */
package hz.resfine.cnkx.model.response;

import hz.resfine.cnkx.model.base.BaseResponse;

/**
 * 删除购物车商品的结果：status 为 2 时已删除
 */
public class DelResponse extends BaseResponse {
	private static final long serialVersionUID = 1860775226186662209L;
	/**
	 * Reads 0 until setStatus is called.
	 */
	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
