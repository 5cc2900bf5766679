/*
 * Whole-cart reply: an overall total plus a list of per-group child responses, each holding its
 * own goods rows.
 */
package hz.resfine.cnkx.model.response;

import hz.resfine.cnkx.model.CartTotalData;
import hz.resfine.cnkx.model.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class CartResponse extends BaseResponse {
	private static final long serialVersionUID = 2413811031137109607L;
	private CartTotalData total;
	private List<CartChildResponse> goods_list;
	
	/**
	 * Starts empty so callers can iterate before any list is set.
	 */
	public CartResponse() {
		goods_list = new ArrayList<CartChildResponse>();
	}

	public CartTotalData getTotal() {
		return total;
	}

	public void setTotal(CartTotalData total) {
		this.total = total;
	}

	public List<CartChildResponse> getGoods_list() {
		return goods_list;
	}

	public void setGoods_list(List<CartChildResponse> goods_list) {
		this.goods_list = goods_list;
	}
	
}
