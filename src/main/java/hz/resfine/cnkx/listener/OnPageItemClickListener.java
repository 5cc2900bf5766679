/*
 * Callbacks for page header clicks and item clicks, each given the view and its data.
 */
package hz.resfine.cnkx.listener;

import android.view.View;

public interface OnPageItemClickListener {
	/** 页面头部点击 */
	void onPageHeadClick(final View v, final Object data);

	/** 页面item点击 */
	void onPageItemClick(final View v, final Object data);
}
