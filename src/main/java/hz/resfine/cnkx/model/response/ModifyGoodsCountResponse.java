/*
 * Reply to a cart quantity change. It holds an error code and message, the affected goods and cart
 * record ids, and the new number. It also holds display strings for the discount, line subtotal,
 * cart total and market price. Unlike the other replies it extends no base class, so it carries
 * its own error and message fields.
 */
package hz.resfine.cnkx.model.response;

public class ModifyGoodsCountResponse{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Primitive int, so it reads 0 when the reply omits it.
	 */
	private int error;
	private String message;
	private String content;
	private String goods_id;
	private String rec_id;
	/**
	 * The quantity after the change, held as an int, while the money fields stay as preformatted
	 * text.
	 */
	private int number;
	private String your_discount;
	private String subtotal;
	private String cart_amount_desc;
	private String market_desc;
	

	/**
	 * Carries suppid, named like the third argument of the cart listener's quantity callback.
	 */
	private String suppid;

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getSuppid() {
		return suppid;
	}

	public void setSuppid(String suppid) {
		this.suppid = suppid;
	}
	public String getRec_id() {
		return rec_id;
	}

	/**
	 * @param rec_id the rec_id to set
	 */
	public void setRec_id(String rec_id) {
		this.rec_id = rec_id;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public String getYour_discount() {
		return your_discount;
	}
	public void setYour_discount(String your_discount) {
		this.your_discount = your_discount;
	}
	public String getSubtotal() {
		return subtotal;
	}
	public void setSubtotal(String subtotal) {
		this.subtotal = subtotal;
	}
	public String getCart_amount_desc() {
		return cart_amount_desc;
	}
	public void setCart_amount_desc(String cart_amount_desc) {
		this.cart_amount_desc = cart_amount_desc;
	}
	public String getMarket_desc() {
		return market_desc;
	}
	public void setMarket_desc(String market_desc) {
		this.market_desc = market_desc;
	}
	
	

}
