/*
 * Serializable product record holding the fields the shop sends as strings, including prices,
 * counts and image paths. The thumbnail, image and link getters turn the stored relative path into
 * a full address by prepending a fixed site prefix. Every other getter returns its field as
 * stored. Setters store values unchanged, so the prefix is added only on read.
 */
package hz.resfine.cnkx.model;

import hz.resfine.cnkx.model.base.BaseModel;

/**
 * 商品结构
 */
public class GoodData extends BaseModel {
	private static final long serialVersionUID = -4090561716878529850L;
	private String id;// 商品id
	private String name;// 商品名称
	private String brief;// 商品简介
	private String promote_price;// 促销价格
	private String brand_name;// 品牌名称
	private String goods_style_name;
	/**
	 * Kept as text like the other prices; no numeric parsing happens here.
	 */
	private String market_price;
	private String shop_price;// 本店价格
	private String thumb;// 缩略图
	private String goods_img;// 大图
	private String url;
	private String sell_count;// 销售量
	private String pinglun;// 评论量
	private String count;// 购物车数量
	private String click_count;//点击数量
	
	
	public GoodData() {
		super();
	}

	/**
	 * Fills all fifteen fields in one call. The argument order must match the field list exactly,
	 * since every parameter is a String and a swap would compile without any error.
	 */
	public GoodData(String id, String name, String brief, String promote_price,
			String brand_name, String goods_style_name, String market_price,
			String shop_price, String thumb, String goods_img, String url,
			String sell_count, String pinglun, String count, String click_count) {
		super();
		this.id = id;
		this.name = name;
		this.brief = brief;
		this.promote_price = promote_price;
		this.brand_name = brand_name;
		this.goods_style_name = goods_style_name;
		this.market_price = market_price;
		this.shop_price = shop_price;
		this.thumb = thumb;
		this.goods_img = goods_img;
		this.url = url;
		this.sell_count = sell_count;
		this.pinglun = pinglun;
		this.count = count;
		this.click_count = click_count;
	}
	

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getPromote_price() {
		return promote_price;
	}

	public void setPromote_price(String promote_price) {
		this.promote_price = promote_price;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}

	public String getGoods_style_name() {
		return goods_style_name;
	}

	public void setGoods_style_name(String goods_style_name) {
		this.goods_style_name = goods_style_name;
	}

	public String getMarket_price() {
		return market_price;
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	public String getShop_price() {
		return shop_price;
	}

	public void setShop_price(String shop_price) {
		this.shop_price = shop_price;
	}

	public String getThumb() {
		// Returns the stored relative path behind the fixed prefix. A null thumb yields the prefix
		// followed by the text null, never null itself. For example, a stored value of
		// images/a.jpg comes back as the prefix with images/a.jpg appended.
		return "http://www.shop.example/mobile/"+thumb;
	}

	public void setThumb(String thumb) {
		// Store only the relative path; a full address passed here would get the prefix a second
		// time when read.
		this.thumb = thumb;
	}

	public String getGoods_img() {
		return "http://www.shop.example/mobile/"+goods_img;
	}

	public void setGoods_img(String goods_img) {
		this.goods_img = goods_img;
	}

	public String getUrl() {
		return "http://www.shop.example/mobile/"+url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSell_count() {
		return sell_count;
	}

	public void setSell_count(String sell_count) {
		this.sell_count = sell_count;
	}

	public String getPinglun() {
		return pinglun;
	}

	public void setPinglun(String pinglun) {
		this.pinglun = pinglun;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getClick_count() {
		return click_count;
	}

	public void setClick_count(String click_count) {
		this.click_count = click_count;
	}
	 
}
