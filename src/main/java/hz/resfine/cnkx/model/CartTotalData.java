/*
 * Holds the cart total. Its only field is the real goods count, which is stored as a string rather
 * than a number.
 */
package hz.resfine.cnkx.model;

import hz.resfine.cnkx.model.base.BaseModel;

/**
 * 购物车合计
 */
public class CartTotalData extends BaseModel {
	private static final long serialVersionUID = 7520631957235548278L;
	private String real_goods_count;

	public String getReal_goods_count() {
		return real_goods_count;
	}

	public void setReal_goods_count(String real_goods_count) {
		this.real_goods_count = real_goods_count;
	}
}
