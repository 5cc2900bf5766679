/*
 * Carries the result of a barcode lookup: the msg and error fields inherited from BaseResponse
 * plus the goods name and shop price, both kept as strings.
 */
package hz.resfine.cnkx.model;

import hz.resfine.cnkx.model.base.BaseResponse;

/**
 * 商品条码查询结果
 */
public class BarCodeQuery extends BaseResponse {
	private static final long serialVersionUID = 4734079970487060634L;
	private String goods_name;
	private String shop_price;

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getShop_price() {
		return shop_price;
	}

	public void setShop_price(String shop_price) {
		this.shop_price = shop_price;
	}
}
