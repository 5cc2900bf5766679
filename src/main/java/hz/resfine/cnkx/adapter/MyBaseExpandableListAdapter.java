/*
 * Holds a cart as parallel lists: parentMapList entry i and childMapList_list entry i describe the
 * same store, so every removal must update both at the same index. Checkbox clicks, the count
 * buttons and the bulk operations change StoreBean and GoodsBean objects in place, then redraw
 * through notifyAndRefresh. The beans are the single source of state, and the views only mirror
 * them. Count changes and deletions are also passed to the cart-item listener with the cart record
 * id, so server-side updates happen outside this class.
 */
package hz.resfine.cnkx.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hz.resfine.cnkx.R;
import hz.resfine.cnkx.listener.OnCartItemClickListener;
import hz.resfine.cnkx.model.CartData;
import hz.resfine.cnkx.model.GoodsBean;
import hz.resfine.cnkx.model.StoreBean;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 购物车适配器: stores (groups, key "parentName" -> StoreBean) and their goods (children, key
 * "childName" -> GoodsBean) with checkboxes and counts. Every notifyDataSetChanged recomputes
 * the store boxes, the totals of the checked goods, the select-all box and has-goods.
 */
public class MyBaseExpandableListAdapter extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * One map per store; getGroup reads the StoreBean under "parentName".
	 */
	private List<Map<String, Object>> parentMapList;
	/**
	 * One list per store, in the same order as parentMapList; each map holds a GoodsBean under
	 * "childName".
	 */
	private List<List<Map<String, Object>>> childMapList_list;

	private OnGoodsCheckedChangeListener onGoodsCheckedChangeListener;
	private OnAllCheckedBoxNeedChangeListener onAllCheckedBoxNeedChangeListener;
	private OnEditingTvChangeListener onEditingTvChangeListener;
	private OnCheckHasGoodsListener onCheckHasGoodsListener;
	/**
	 * Receives count changes and deletions; when it is null, those happen only locally.
	 */
	private OnCartItemClickListener onCartItemClickListener;

	public MyBaseExpandableListAdapter(Context context,
			List<Map<String, Object>> parentMapList,
			List<List<Map<String, Object>>> childMapList_list) {
		this.context = context;
		this.parentMapList = parentMapList;
		this.childMapList_list = childMapList_list;
	}

	@Override
	public int getGroupCount() {
		return parentMapList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group with no matching child list counts as having no goods, instead of throwing.
		return groupPosition < childMapList_list.size() ? childMapList_list.get(
				groupPosition).size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return parentMapList.get(groupPosition).get("parentName");
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childMapList_list.get(groupPosition).get(childPosition)
				.get("childName");
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions that shift when stores or goods are removed, so they are not stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.cart_item_store, parent, false);
			holder = new GroupHolder();
			holder.cb = (CheckBox) convertView.findViewById(R.id.id_cb_store);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.id_tv_store_name);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		final StoreBean store = (StoreBean) getGroup(groupPosition);
		holder.tvName.setText(store.getName());
		// A click listener is used instead of a checked-change listener, so this programmatic
		// setChecked during binding triggers nothing.
		holder.cb.setChecked(store.isChecked());
		holder.cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// By the time the click arrives the box has already toggled, so isChecked is the
				// new state.
				boolean checked = ((CheckBox) v).isChecked();
				store.setIsChecked(checked);
				// Every good in the store follows the store's box; the refresh then recomputes the
				// store from its goods, so a store with no goods ends unchecked even after a
				// click.
				for (Map<String, Object> map : childMapList_list.get(groupPosition)) {
					((GoodsBean) map.get("childName")).setIsChecked(checked);
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.cart_item_goods, parent, false);
			holder = new ChildHolder();
			holder.cb = (CheckBox) convertView.findViewById(R.id.id_cb_goods);
			holder.ivLogo = (ImageView) convertView
					.findViewById(R.id.id_iv_goods_logo);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.id_tv_goods_name);
			holder.tvDesc = (TextView) convertView
					.findViewById(R.id.id_tv_goods_desc);
			holder.tvPrice = (TextView) convertView
					.findViewById(R.id.id_tv_goods_price);
			holder.tvMarketPrice = (TextView) convertView
					.findViewById(R.id.id_tv_goods_market_price);
			// The strike-through flag is set once at inflate and stays on recycled views, so
			// binding never needs to set it again.
			holder.tvMarketPrice.setPaintFlags(holder.tvMarketPrice
					.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.tvCount = (TextView) convertView
					.findViewById(R.id.id_tv_goods_count);
			holder.tvReduce = (TextView) convertView
					.findViewById(R.id.id_tv_goods_reduce);
			holder.tvAdd = (TextView) convertView
					.findViewById(R.id.id_tv_goods_add);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		final GoodsBean goods = (GoodsBean) getChild(groupPosition, childPosition);
		holder.cb.setChecked(goods.isChecked());
		// The same reason as the store box: setChecked above fires no listener.
		holder.cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goods.setIsChecked(((CheckBox) v).isChecked());
				notifyDataSetChanged();
			}
		});
		ImageLoader.getInstance().displayImage(goods.getImageLogo(), holder.ivLogo);
		holder.tvName.setText(goods.getName());
		holder.tvDesc.setText(goods.getDesc());
		holder.tvPrice.setText("¥" + goods.getDiscountPrice());
		holder.tvMarketPrice.setText("¥" + goods.getPrice());
		// The count is a string (changeCount parses it), so this sets literal text, not a resource
		// id.
		holder.tvCount.setText(goods.getCount());
		holder.tvReduce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeCount(goods, -1);
			}
		});
		holder.tvAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeCount(goods, 1);
			}
		});
		// 编辑状态下的行底色
		convertView.setBackgroundColor(goods.isEditing() ? 0xFFFFF1EC : 0xFFFFFFFF);
		return convertView;
	}

	/** "+"/"-": the count never goes below 1; the server is told the new count. */
	private void changeCount(GoodsBean goods, int delta) {
		// The count must be an integer string or parseInt throws. For example, "1" with delta -1
		// gives 0, which returns early: nothing changes and nothing is reported. "3" with +1 gives
		// 4.
		int count = Integer.parseInt(goods.getCount()) + delta;
		if (count < 1) {
			return;
		}
		goods.setCount(String.valueOf(count));
		CartData cartData = goods.getCartData();
		// The CartData copy is kept in step with the bean, because its record and goods ids are
		// what gets reported.
		cartData.setGoods_number(String.valueOf(count));
		// The totals and the view update before the listener hears of the change.
		notifyDataSetChanged();
		if (onCartItemClickListener != null) {
			onCartItemClickListener.onChangegoodsacount(cartData.getRec_id(),
					count, cartData.getGoods_id());
		}
	}

	/** 全选或全不选 */
	public void setupAllChecked(boolean isChecked) {
		// The store boxes are also set, although the refresh recomputes them from the goods
		// anyway.
		for (int i = 0; i < parentMapList.size(); i++) {
			((StoreBean) getGroup(i)).setIsChecked(isChecked);
			for (int j = 0; j < getChildrenCount(i); j++) {
				((GoodsBean) getChild(i, j)).setIsChecked(isChecked);
			}
		}
		// Also reports the new totals and select-all state to the listeners.
		notifyDataSetChanged();
	}

	/** 全部进入或退出编辑状态 */
	public void setupEditingAll(boolean isEditing) {
		for (int i = 0; i < parentMapList.size(); i++) {
			for (int j = 0; j < getChildrenCount(i); j++) {
				((GoodsBean) getChild(i, j)).setIsEditing(isEditing);
			}
		}
		// Editing only changes row backgrounds; the checked state and totals are unaffected.
		notifyDataSetChanged();
	}

	/** 删除选中的商品, and the stores left without goods. */
	public void removeGoods() {
		for (int i = 0; i < parentMapList.size(); i++) {
			List<Map<String, Object>> childMapList = childMapList_list.get(i);
			// Removal goes through the iterator, because removing from the list inside a for-each
			// loop would throw ConcurrentModificationException.
			Iterator<Map<String, Object>> it = childMapList.iterator();
			while (it.hasNext()) {
				GoodsBean goods = (GoodsBean) it.next().get("childName");
				if (goods.isChecked()) {
					it.remove();
					if (onCartItemClickListener != null) {
						// Reported once per removed good, with its cart record id.
						onCartItemClickListener.onremoveChange(goods.getCartData()
								.getRec_id());
					}
				}
			}
			if (childMapList.isEmpty()) {
				// Stores left empty are removed from both lists at the same index, keeping them
				// parallel.
				parentMapList.remove(i);
				childMapList_list.remove(i);
				// Removing index i shifts the later stores down, so i-- makes the loop check index
				// i again. With stores A, B and C where A is emptied, B moves to 0, i becomes -1
				// and the loop increment brings it back to 0.
				i--;
			}
		}
		// Calls notifyAndRefresh directly because notifyDataSetChanged returns nothing and the
		// has-goods answer is needed here.
		boolean hasGoods = notifyAndRefresh();
		if (!hasGoods && onEditingTvChangeListener != null) {
			// When the cart is now empty, the editing control is told to leave editing mode.
			onEditingTvChangeListener.onEditingTvChange(false);
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// Every redraw, including the base class's own calls, goes through the recompute first.
		notifyAndRefresh();
	}

	/** Recomputes store boxes and totals, fires the listeners and redraws; returns has-goods. */
	private boolean notifyAndRefresh() {
		int totalCount = 0;
		double totalPrice = 0;
		boolean allChecked = true;
		boolean hasGoods = false;
		for (int i = 0; i < parentMapList.size(); i++) {
			// A store with no goods starts unchecked. With two goods, the store is checked only if
			// both are.
			boolean storeChecked = getChildrenCount(i) > 0;
			for (int j = 0; j < getChildrenCount(i); j++) {
				GoodsBean goods = (GoodsBean) getChild(i, j);
				hasGoods = true;
				if (goods.isChecked()) {
					// For two checked goods, one with count "2" at "9.90" and one with count "1"
					// at "5", the result is totalCount 3 and totalPrice 24.8 (a double, so it may
					// carry rounding error).
					int count = Integer.parseInt(goods.getCount());
					totalCount += count;
					totalPrice += Double.parseDouble(goods.getDiscountPrice()) * count;
				} else {
					storeChecked = false;
					allChecked = false;
				}
			}
			((StoreBean) getGroup(i)).setIsChecked(storeChecked);
		}
		// Runs after the beans are updated, so the views rebind with the new store state.
		super.notifyDataSetChanged();
		if (onGoodsCheckedChangeListener != null) {
			onGoodsCheckedChangeListener.onGoodsCheckedChange(totalCount, totalPrice);
		}
		if (onAllCheckedBoxNeedChangeListener != null) {
			// An empty cart reports false even though allChecked stays true, because no good was
			// unchecked.
			onAllCheckedBoxNeedChangeListener.onCheckedBoxNeedChange(hasGoods
					&& allChecked);
		}
		if (onCheckHasGoodsListener != null) {
			// Reports whether any store still has goods after this refresh.
			onCheckHasGoodsListener.onCheckHasGoods(hasGoods);
		}
		return hasGoods;
	}

	public void setOnGoodsCheckedChangeListener(
			OnGoodsCheckedChangeListener onGoodsCheckedChangeListener) {
		this.onGoodsCheckedChangeListener = onGoodsCheckedChangeListener;
	}

	public void setOnAllCheckedBoxNeedChangeListener(
			OnAllCheckedBoxNeedChangeListener onAllCheckedBoxNeedChangeListener) {
		this.onAllCheckedBoxNeedChangeListener = onAllCheckedBoxNeedChangeListener;
	}

	public void setOnEditingTvChangeListener(
			OnEditingTvChangeListener onEditingTvChangeListener) {
		this.onEditingTvChangeListener = onEditingTvChangeListener;
	}

	public void setOnCheckHasGoodsListener(
			OnCheckHasGoodsListener onCheckHasGoodsListener) {
		this.onCheckHasGoodsListener = onCheckHasGoodsListener;
	}

	public void setOnCartItemClickListener(
			OnCartItemClickListener onCartItemClickListener) {
		this.onCartItemClickListener = onCartItemClickListener;
	}

	/** 选中商品的数量和总价变化 */
	public interface OnGoodsCheckedChangeListener {
		void onGoodsCheckedChange(int totalCount, double totalPrice);
	}

	/** 全选框需要改变 */
	public interface OnAllCheckedBoxNeedChangeListener {
		void onCheckedBoxNeedChange(boolean isCheckAll);
	}

	/** 编辑按钮需要改变 */
	public interface OnEditingTvChangeListener {
		void onEditingTvChange(boolean tvRight);
	}

	/** 购物车是否还有商品 */
	public interface OnCheckHasGoodsListener {
		void onCheckHasGoods(boolean isHasGoods);
	}

	static class GroupHolder {
		/**
		 * Store row views, kept in the row's tag.
		 */
		CheckBox cb;
		TextView tvName;
	}

	static class ChildHolder {
		/**
		 * Goods row views, kept in the row's tag.
		 */
		CheckBox cb;
		ImageView ivLogo;
		TextView tvName;
		TextView tvDesc;
		TextView tvPrice;
		TextView tvMarketPrice;
		TextView tvCount;
		TextView tvReduce;
		TextView tvAdd;
	}
}
