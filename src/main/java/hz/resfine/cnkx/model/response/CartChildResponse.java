/*
 * Groups cart lines by supplier. One instance holds a supplier's id and name and the CartData
 * lines from that supplier, next to the inherited msg and error fields.
 */
package hz.resfine.cnkx.model.response;

import hz.resfine.cnkx.model.CartData;
import hz.resfine.cnkx.model.base.BaseResponse;
import java.util.List;

/**
 * 购物车中一个店铺的商品
 */
public class CartChildResponse extends BaseResponse {
	private static final long serialVersionUID = 8489509248424970157L;
	private String supplier_id;
	private String supplier_name;
	/**
	 * Null until set, so iterating it needs a null check. The setter keeps the caller's list
	 * object itself, so later changes to that list show through this getter.
	 */
	private List<CartData> goods_list;

	public String getSupplier_id() {
		return supplier_id;
	}

	public void setSupplier_id(String supplier_id) {
		this.supplier_id = supplier_id;
	}

	public String getSupplier_name() {
		return supplier_name;
	}

	public void setSupplier_name(String supplier_name) {
		this.supplier_name = supplier_name;
	}

	public List<CartData> getGoods_list() {
		return goods_list;
	}

	public void setGoods_list(List<CartData> goods_list) {
		this.goods_list = goods_list;
	}
}
