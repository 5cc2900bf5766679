/*
 * Request content for adding goods to the cart: goods id, quantity and a list of spec strings,
 * plus quick and parent values that can be set but are not read back by any method in this class.
 */
package hz.resfine.cnkx.model;

import hz.resfine.cnkx.model.base.BaseModel;
import java.util.List;

/**
 * 加入购物车的请求内容
 */
public class AddCartRequestData extends BaseModel {
	private static final long serialVersionUID = 592943678383658885L;
	private String quick;
	/**
	 * The list is stored as passed, so changes the caller makes to it later are visible through
	 * getSpec.
	 */
	private List<String> spec;
	private String goods_id;
	/**
	 * The quantity is held as a string, like the other fields.
	 */
	private String number;
	private String parent;

	public void setQuick(String quick) {
		this.quick = quick;
	}

	public List<String> getSpec() {
		return spec;
	}

	public void setSpec(List<String> spec) {
		this.spec = spec;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}
}
