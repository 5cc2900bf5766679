/*
 * Represents one goods row in the cart list. It has display strings for name, image, description,
 * price, discount price and count, two view flags for the checked and editing states, and the
 * CartData line the row can point back to.
 */
package hz.resfine.cnkx.model;

import hz.resfine.cnkx.model.base.BaseModel;

/**
 * 购物车列表的商品行
 */
public class GoodsBean extends BaseModel {
	private static final long serialVersionUID = 734095755034967048L;
	/**
	 * id has a setter but no getter in this class, so it cannot be read back through these
	 * accessors.
	 */
	private String id;
	private String name;
	private String imageLogo;
	private String desc;
	private String price;
	private String discountPrice;
	private String count;
	/**
	 * Both flags are false until their setters run.
	 */
	private boolean isChecked;
	private boolean isEditing;
	/**
	 * Null until setCartData is called, so any code reading it must allow for null.
	 */
	private CartData cartData;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageLogo() {
		return imageLogo;
	}

	public void setImageLogo(String imageLogo) {
		this.imageLogo = imageLogo;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(String discountPrice) {
		this.discountPrice = discountPrice;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public boolean isEditing() {
		return isEditing;
	}

	public void setIsEditing(boolean isEditing) {
		this.isEditing = isEditing;
	}

	public CartData getCartData() {
		return cartData;
	}

	public void setCartData(CartData cartData) {
		this.cartData = cartData;
	}
}
