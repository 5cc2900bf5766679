/*
 * Callback for cart rows: item clicks, quantity changes by record id, and removals.
 */
package hz.resfine.cnkx.listener;

import android.view.View;

public interface OnCartItemClickListener {
	void onCartItemClick(final View v, final Object data);
	void onChangegoodsacount(String rec_id,int goods_number, String suppid);
	void onremoveChange(String rec_id);
}
