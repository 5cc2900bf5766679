/*
 * Result of an add-to-cart call: the error as text rather than a number, a message and the goods
 * id, with plain accessors.
 */
package hz.resfine.cnkx.model;

import hz.resfine.cnkx.model.base.BaseModel;

/**
 * 加入购物车的结果：error 为文字代码
 */
public class AddCartData extends BaseModel {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
	 * fields.
	 */
	private static final long serialVersionUID = 3726725928675848968L;
	private String error;
	private String message;
	private String goods_id;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
}
