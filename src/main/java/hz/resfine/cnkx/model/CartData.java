/*
 * Describes one goods line in the shopping cart, with every field stored as a string: the cart
 * record id, goods id, name, thumbnail, attribute text, market and selling prices, quantity and
 * supplier id. CartChildResponse collects a list of these for one supplier, and GoodsBean can hold
 * one for a row in the cart list.
 */
package hz.resfine.cnkx.model;

import hz.resfine.cnkx.model.base.BaseModel;

/**
 * 购物车中的一件商品
 */
public class CartData extends BaseModel {
	private static final long serialVersionUID = 460977713257234085L;
	/**
	 * rec_id names the cart record and goods_id names the product, so the two are separate ids.
	 */
	private String rec_id;
	private String goods_id;
	private String goods_name;
	private String goods_thumb;
	private String goods_attr;
	/**
	 * The prices and goods_number are strings, so any sum or comparison has to parse them first.
	 */
	private String market_price;
	private String goods_price;
	private String goods_number;
	private String supplier_id;

	public String getRec_id() {
		return rec_id;
	}

	public void setRec_id(String rec_id) {
		this.rec_id = rec_id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_thumb() {
		return goods_thumb;
	}

	public void setGoods_thumb(String goods_thumb) {
		this.goods_thumb = goods_thumb;
	}

	public String getGoods_attr() {
		return goods_attr;
	}

	public void setGoods_attr(String goods_attr) {
		this.goods_attr = goods_attr;
	}

	public String getMarket_price() {
		return market_price;
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(String goods_number) {
		this.goods_number = goods_number;
	}

	public String getSupplier_id() {
		return supplier_id;
	}

	public void setSupplier_id(String supplier_id) {
		this.supplier_id = supplier_id;
	}
}
