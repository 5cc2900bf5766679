/*
 * Holds one cart group: its total data and its goods rows, parsed from a response.
 */
package hz.resfine.cnkx.model;

import hz.resfine.cnkx.model.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class CartChildData extends BaseResponse {
	private static final long serialVersionUID = 2413811031137109607L;
	private CartTotalData total;
	private List<CartData> goods_list;
	
	/**
	 * Starts with an empty list, so getGoods_list does not return null unless setGoods_list is
	 * later given null.
	 */
	public CartChildData() {
		goods_list = new ArrayList<CartData>();
	}

	public CartTotalData getTotal() {
		return total;
	}

	public void setTotal(CartTotalData total) {
		this.total = total;
	}

	public List<CartData> getGoods_list() {
		return goods_list;
	}

	public void setGoods_list(List<CartData> goods_list) {
		this.goods_list = goods_list;
	}

	
}
