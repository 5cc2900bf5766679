/*
 * Shows the shopping cart as an expandable list grouped by store and keeps it in step with the
 * shop server through numbered background requests. Cart data comes from the cache or from request
 * 10001, and initCartData turns each store into a parent map holding a StoreBean and each item
 * into a child map holding a GoodsBean. The adapter reports deletions and count changes through a
 * listener, which queues them in removeIds or counts before firing request 10002 or 10003, and
 * doInBackground polls those queues. Further adapter callbacks update the footer totals, the
 * select-all box and which layout is visible, and checkout builds a query from the checked goods.
 */
package hz.resfine.cnkx.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.hyphenate.chatuidemo.DemoHelper;
import com.sd.core.common.CacheManager;
import com.sd.core.network.http.HttpException;

import hz.resfine.cnkx.R;
import hz.resfine.cnkx.activity.base.BaseFragment;
import hz.resfine.cnkx.activity.base.BaseWebActivity;
import hz.resfine.cnkx.adapter.MyBaseExpandableListAdapter;
import hz.resfine.cnkx.listener.OnCartItemClickListener;
import hz.resfine.cnkx.model.CartData;
import hz.resfine.cnkx.model.GoodsBean;
import hz.resfine.cnkx.model.StoreBean;
import hz.resfine.cnkx.model.response.CartChildResponse;
import hz.resfine.cnkx.model.response.CartResponse;
import hz.resfine.cnkx.model.response.DelResponse;
import hz.resfine.cnkx.model.response.ModifyGoodsCountResponse;
import hz.resfine.cnkx.service.HomeAction;
import hz.resfine.cnkx.widget.CustomExpandableListView;
import hz.resfine.cnkx.wxapi.WXEntryActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 类说明: 购物车模块
 */
@SuppressLint("NewApi")
public class CartFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ScrollView> {

	/**
	 * Holds the last cart response, from the cache or the network; initCartData overwrites it on
	 * each load.
	 */
	private CartResponse cartInfo; // json车数据

	CustomExpandableListView expandableListView;
	TextView id_tv_edit_all;
	ImageView id_iv_back;
	TextView id_tv_delete_all;
	TextView id_tv_totalPrice;
	TextView id_tv_totalCount_jiesuan;
	CheckBox id_cb_select_all;
	LinearLayout id_ll_normal_all_state;
	LinearLayout id_ll_editing_all_state;
	RelativeLayout id_rl_cart_is_empty;
	RelativeLayout id_rl_foot;

	PullToRefreshScrollView pulltorefreshscrollview;

	MyBaseExpandableListAdapter myBaseExpandableListAdapter;

	/**
	 * The adapter callback adds to this queue and doInBackground removes one element per delete
	 * request, so first-in first-out order ties each request to its id; a concurrent queue lets
	 * the UI thread add while a background request polls.
	 */
	Queue<String> removeIds = new ConcurrentLinkedQueue<String>();
	/**
	 * Each element is {rec_id as String, new amount as Integer, goods id as String};
	 * doInBackground casts the three slots in that order, so the layout must not change.
	 */
	Queue<Object[]> counts = new ConcurrentLinkedQueue<Object[]>();
	/**
	 * initCartData clears and refills these same list objects rather than assigning new ones, then
	 * notifies the adapter that received them in initView; index i of parentMapList is the store
	 * whose goods are at index i of childMapList_list.
	 */
	List<Map<String, Object>> parentMapList = new ArrayList<Map<String, Object>>();
	List<List<Map<String, Object>>> childMapList_list = new ArrayList<List<Map<String, Object>>>();

	@Override
	public View onCreateFragmentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cart_activity_main, container,
				false);
		// This has to run first, because initView and initPull use the views it looks up.
		initViewID(view);
		CacheManager
				.clearCache("http://www.shop.example/mobile/flow.php?act=cart");
		request(10001, true);
		showDialog();
		// initData runs before initView, so with a cached cart initCartData fills the lists while
		// the adapter is still null; its adapter branch is skipped, and initView then builds the
		// adapter over the filled lists and expands each group.
		initData();
		initView(view);
		initPull(view);

		return view;
	}

	@Override
	public void onResume() {
		// Clearing the cached cart before request 10001 makes each return to this screen load the
		// current server contents rather than the stored copy.
		super.onResume();
		CacheManager
				.clearCache("http://www.shop.example/mobile/flow.php?act=cart");
		request(10001, false);
	}
	/**
	 * This runs on both hide and show, and each call clears the cache and reloads. On show the
	 * view takes focus again, so that its key listener receives the back key.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			getView().requestFocus();
		}
		CacheManager
				.clearCache("http://www.shop.example/mobile/flow.php?act=cart");
		request(10001, false);
	}

	private void initViewID(View v) {
		id_cb_select_all = (CheckBox) v.findViewById(R.id.id_cb_select_all);
		id_ll_normal_all_state = (LinearLayout) v
				.findViewById(R.id.id_ll_normal_all_state);
		id_ll_editing_all_state = (LinearLayout) v
				.findViewById(R.id.id_ll_editing_all_state);
		this.expandableListView = (CustomExpandableListView) v
				.findViewById(R.id.id_elv_listview);

		id_rl_cart_is_empty = (RelativeLayout) v
				.findViewById(R.id.id_rl_cart_is_empty);
		id_rl_foot = (RelativeLayout) v.findViewById(R.id.id_rl_foot);

		id_tv_edit_all = (TextView) v.findViewById(R.id.id_tv_edit_all);
		id_iv_back = (ImageView) v.findViewById(R.id.id_iv_back);
		id_tv_delete_all = (TextView) v.findViewById(R.id.id_tv_delete_all);
		id_tv_totalPrice = (TextView) v.findViewById(R.id.id_tv_totalPrice);
		id_tv_totalCount_jiesuan = (TextView) v
				.findViewById(R.id.id_tv_totalCount_jiesuan);

		pulltorefreshscrollview = (PullToRefreshScrollView) v
				.findViewById(R.id.pulltorefreshscrollview);
		// The root view must be focusable in touch mode to keep focus, and only the focused view's
		// OnKeyListener gets key events.
		v.setFocusableInTouchMode(true); 
		v.requestFocus();
		v.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the back key's release is consumed; its press and other keys return false
				// and pass on. The cast requires this fragment to sit inside MainActivity, or it
				// throws ClassCastException.
				boolean isconsume = false;
				// 返回键松开时切回首页标签
				if (event.getAction() == KeyEvent.ACTION_UP
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					MainActivity tActivity = (MainActivity) mContext;
					tActivity.setTabSelection(0);
					isconsume = true;
				}
				return isconsume;
			}
		});
	}

	private void initPull(View v) {
		pulltorefreshscrollview.setOnRefreshListener(this);
		pulltorefreshscrollview.getLoadingLayoutProxy().setLastUpdatedLabel(
				"示例商城");
		pulltorefreshscrollview.getLoadingLayoutProxy().setPullLabel("下拉刷新");
		pulltorefreshscrollview.getLoadingLayoutProxy().setRefreshingLabel(
				"正在载入...");
		pulltorefreshscrollview.getLoadingLayoutProxy().setReleaseLabel(
				"放开刷新...");
		// Lets the user keep scrolling the cart while a reload runs.
		pulltorefreshscrollview.setScrollingWhileRefreshingEnabled(true);
	}

	private void initView(View v) {

		
		myBaseExpandableListAdapter =new MyBaseExpandableListAdapter(getActivity(), 
				parentMapList, childMapList_list);
		
		
		expandableListView.setAdapter(myBaseExpandableListAdapter);
		

		expandableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Toast.makeText(getActivity(), "click："+position, Toast.LENGTH_SHORT).show();
			}
		});
		
		//全部展开显示
		for (int i = 0; i < parentMapList.size(); i++) {
			expandableListView.expandGroup(i);
		}
		id_iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity(), "click :back", Toast.LENGTH_SHORT).show();
			}
		});
		
		
		//删除多选商品
		id_tv_delete_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//执行删除选中的商品项
				myBaseExpandableListAdapter.removeGoods();
				Toast.makeText(mContext, "删除多选商品", Toast.LENGTH_SHORT).show();;
			}
		});
		
		//编辑全部点击
		id_tv_edit_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v instanceof TextView) {
					TextView tv = (TextView) v;

					// The label doubles as the mode flag: "编辑" means not editing, so a tap starts
					// editing and shows "完成", and any other text ends editing.
					// changeFootShowDeleteView sets the same text, keeping label and footer in
					// step.
					if ("编辑".equals(tv.getText())) {
						myBaseExpandableListAdapter.setupEditingAll(true);
						tv.setText("完成");

						changeFootShowDeleteView(true);

					} else {
						myBaseExpandableListAdapter.setupEditingAll(false);
						tv.setText("编辑");
						changeFootShowDeleteView(false);
					}
				}
			}
		});
		
		//全选商品点击
		id_cb_select_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v instanceof CheckBox) {
					CheckBox checkBox = (CheckBox) v;
					myBaseExpandableListAdapter.setupAllChecked(checkBox
							.isChecked());
				}
			}
		});
		
		id_tv_totalCount_jiesuan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Reads the character at index 3 of the checkout label, which R.string.jiesuan
				// formats with the checked count; a '0' there stops checkout with a prompt. This
				// relies on the format placing the count's first digit at that index.
				char countDigit = id_tv_totalCount_jiesuan.getText().toString().charAt(3);
				System.out.println(countDigit);
				if (countDigit=='0') {
					Toast.makeText(mContext, "请勾选要购买的商品", Toast.LENGTH_SHORT).show();
				}else{
					//从集合中读取去结算的数据
					//获取商家ID;
					String supplierids = "";
					String goodsids = "";
					// Every checked item in childMapList_list is added to the URL, and the supplier id
					// of each store with a checked item goes into supplierids once, comma-separated.
					for (int i = 0; i < childMapList_list.size(); i++) {//遍历商家
						List<Map<String, Object>> childList = childMapList_list.get(i);
						for (int j = 0; j < childList.size(); j++) {//遍历商家下面的子项商品
							Map<String, Object> map_goods = childList.get(j);
							GoodsBean bean = (GoodsBean) map_goods.get("childName");
							if (!bean.isChecked()) {
								continue;
							}
							String supplierid = bean.getCartData().getSupplier_id();
							// Wrapping both sides in commas matches whole ids only. With
							// supplierids "12,5" and id "2", ",12,5," is searched for ",2,", which
							// fails, so "2" is added; a plain contains check would have found "2"
							// inside "12".
							if (!("," + supplierids + ",").contains("," + supplierid + ",")) {
								supplierids += (supplierids.length() > 0 ? "," : "") + supplierid;
							}
							// Each checked item adds the URL-encoded forms of sel_cartgoods[] and
							// goods_number[rec_id]. For example rec_id 7 with 2 pieces appends
							// "&sel_cartgoods%5B%5D=7&goods_number%5B7%5D=2". The count comes from
							// the item's CartData, not from the GoodsBean.
							goodsids += "&" +"sel_cartgoods%5B%5D="+ bean.getCartData().getRec_id()
								+"&goods_number%5B"+bean.getCartData().getRec_id()+"%5D="+bean.getCartData().getGoods_number();
						}
							
						
					}
					// Login is checked after the strings are built; without a login the user is
					// sent to WXEntryActivity and the built query is dropped.
					if (!DemoHelper.getInstance().isLoggedIn()) {
						// 未登录则跳转到微信登录
						startActivity(new Intent(getActivity(),
								WXEntryActivity.class));
					}else {
						// 已经登录就传递服务器所需要的格式的商品
						Intent intent = new Intent(mContext, BaseWebActivity.class);
						intent.putExtra(
								"url",
								"http://www.shop.example/mobile/flow.php?supplierid="
										+ supplierids + goodsids + "&step=checkout" +
										"&action=app");
						startActivity(intent);
					}
				}
				
				
			}
		});
		
		//购物车条目操作回调（删除、修改数量）
		myBaseExpandableListAdapter.setOnCartItemClickListener(new OnCartItemClickListener() {
			
			@Override
			public void onremoveChange(String goodsid) {
				// Each removed rec_id is queued; every delete request takes one, so removing
				// several goods at once drops each of them.
				removeIds.add(goodsid);
				System.out.println("接收需要删除的id："+goodsid);
				request(10002);
			}
			
			@Override
			public void onChangegoodsacount(String recid, int amount, String goodsId) {
				// Each change is queued; every count request takes one, so quick changes of
				// several goods each reach the shop.
				counts.add(new Object[] { recid, amount, goodsId });
				request(10003);
			}

			@Override
			public void onCartItemClick(View imageView, Object viewobject) {
			}
		});


		//执行商品选中的状态更新时执行的回调函数
		myBaseExpandableListAdapter
				.setOnGoodsCheckedChangeListener(new MyBaseExpandableListAdapter.OnGoodsCheckedChangeListener() {
					public void onGoodsCheckedChange(int totalCount, double totalPrice) {
						
						// new BigDecimal(double) keeps the exact binary value, and setScale(2,
						// HALF_UP) rounds it to cents before display. For example a total of
						// 0.30000000000000004 becomes 0.3.
						BigDecimal bigDecimal = new BigDecimal(totalPrice);
						double doubleValue = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
						
						id_tv_totalPrice.setText(String.format(
								getString(R.string.total),
								doubleValue));

						id_tv_totalCount_jiesuan.setText(String.format(
								getString(R.string.jiesuan), totalCount));

					}
				});
		
		//所有商品状态改变时执行的回调接口
		myBaseExpandableListAdapter
				.setOnAllCheckedBoxNeedChangeListener(new MyBaseExpandableListAdapter.OnAllCheckedBoxNeedChangeListener() {

					@Override
					public void onCheckedBoxNeedChange(boolean isCheckAll) {
						id_cb_select_all.setChecked(isCheckAll);
					}
				});

		myBaseExpandableListAdapter
				.setOnEditingTvChangeListener(new MyBaseExpandableListAdapter.OnEditingTvChangeListener() {
					@Override
					public void onEditingTvChange(boolean tvRight) {
						changeFootShowDeleteView(tvRight);
					}
				});
		
		myBaseExpandableListAdapter.setOnCheckHasGoodsListener( new MyBaseExpandableListAdapter.OnCheckHasGoodsListener() {
			
			@Override
			public void onCheckHasGoods(boolean isHasGoods) {
				setupViewsShow(isHasGoods);
			}
		});

		// Measuring with UNSPECIFIED and size 0 gives the footer's natural size before layout,
		// when its real height would still read 0.
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		//测量控件
		id_rl_foot.measure(widthMeasureSpec, heightMeasureSpec);
		//获取控件大小
		int r_width = id_rl_foot.getMeasuredWidth();
		int r_height = id_rl_foot.getMeasuredHeight();
		
		Log.i("MeasureSpec", "MeasureSpec r_width = " + r_width);
		Log.i("MeasureSpec", "MeasureSpec r_height = " + r_height);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// dp2px of 0 returns (int)(0 * scale + 0.5), which is 0, so the list gets no top margin.
		int top = dp2px(getActivity(), 0);

		// 底部留出底栏的高度
		lp.setMargins(0, top, 0, r_height);
		// The bottom margin equals the footer's measured height, so the last rows are not hidden
		// under the footer.
		expandableListView.setLayoutParams(lp);

		//如果得到的数据被 商品数量有内容  则显示 者 反之  空购物车。
		if(parentMapList != null && parentMapList.size() > 0){
			setupViewsShow(true);
		}else{
			setupViewsShow(false);
		}
	}

	/**
	 * Switches the list and the empty layout, and the footer and edit button, together, so they
	 * never show conflicting states.
	 */
	private void setupViewsShow(boolean isHasGoods) {
		if (isHasGoods) {
			//有商品，隐藏空布局
			expandableListView.setVisibility(View.VISIBLE);
			id_rl_cart_is_empty.setVisibility(View.GONE);
			//有商品，下边栏显示出来
			id_rl_foot.setVisibility(View.VISIBLE);
			id_tv_edit_all.setVisibility(View.VISIBLE);
		} else {
			//无商品，隐藏商品布局
			expandableListView.setVisibility(View.GONE);
			id_rl_cart_is_empty.setVisibility(View.VISIBLE);
			//无商品，隐藏下边栏商品布局
			id_rl_foot.setVisibility(View.GONE);
			id_tv_edit_all.setVisibility(View.GONE);
		}
	}

	/**
	 * Both the edit button and the adapter's editing callback call this, so either source sets the
	 * label and footer rows the same way; INVISIBLE keeps the hidden row's space in the layout.
	 */
	public void changeFootShowDeleteView(boolean isEditing) {
		if (isEditing) {
			id_tv_edit_all.setText("完成");
			id_ll_normal_all_state.setVisibility(View.INVISIBLE);
			id_ll_editing_all_state.setVisibility(View.VISIBLE);
		} else {
			id_tv_edit_all.setText("编辑");
			id_ll_normal_all_state.setVisibility(View.VISIBLE);
			id_ll_editing_all_state.setVisibility(View.INVISIBLE);
		}
	}


	public int dp2px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;

		// Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
		// 0.5 = 5.0, so 5 rather than 4.
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * The result must be a CartResponse. A null goods list shows the empty layout and leaves the
	 * previous lists as they were; otherwise every item is rebuilt checked and not editing.
	 */
	private void initCartData(Object result) {
		cartInfo = (CartResponse)result;
		// Only a null goods list counts as empty here; an empty list still takes this branch and
		// shows the goods layout with no rows.
		if(cartInfo.getGoods_list() != null){ // 有商品 显示视图
			// 加载订单信息列表数据
			parentMapList.clear();
			childMapList_list.clear();
			setupViewsShow(true);
			for (CartChildResponse cartChildResponse : cartInfo.getGoods_list()) {
				Map<String, Object> parentMap = new HashMap<String, Object>();

				StoreBean storeBean = new StoreBean(cartChildResponse.getSupplier_id(), cartChildResponse
						.getSupplier_name(), false, false);
				parentMap.put("parentName", storeBean);
				parentMapList.add(parentMap);

				List<Map<String, Object>> childMapList = new ArrayList<Map<String,Object>>();
				for (CartData cartData : cartChildResponse.getGoods_list()) {
					
					Map<String, Object> childMap = new HashMap<String, Object>();
					GoodsBean goodsBean = new GoodsBean();
					goodsBean.setId(cartData.getGoods_id());
					goodsBean.setName(cartData.getGoods_name());
					goodsBean.setImageLogo(cartData.getGoods_thumb());
					goodsBean.setDesc(cartData.getGoods_attr()); //商品属性
					goodsBean.setPrice(cartData.getMarket_price());  //市场价
					goodsBean.setDiscountPrice(cartData.getGoods_price()); //售价
					goodsBean.setCount(cartData.getGoods_number());
					goodsBean.setIsChecked(true);
					goodsBean.setIsEditing(false);
					goodsBean.setCartData(cartData);
					childMap.put("childName", goodsBean);
					childMapList.add(childMap);
				}
				childMapList_list.add(childMapList);
			}
			// The adapter is null when this runs from initData before initView; initView then
			// builds the adapter over the lists just filled.
			if(myBaseExpandableListAdapter != null){
				//第一次重置适配器数据
				myBaseExpandableListAdapter.notifyDataSetInvalidated();;
				myBaseExpandableListAdapter.notifyDataSetChanged();
				
				//默认第一次 全选大订单 
				if (parentMapList != null && childMapList_list != null) {
					// Rechecks the select-all box and tells the adapter to check every item,
					// matching the checked state given to each GoodsBean above.
					id_cb_select_all.setChecked(true);
					myBaseExpandableListAdapter.setupAllChecked(true);
				}
				for (int i = 0; i < parentMapList.size(); i++) {
					expandableListView.expandGroup(i);
				}
			}
		}else{ // 无商品 隐藏
			setupViewsShow(false);
		}
	}

	/**
	 * Returns true once a cached cart has been found and shown. If none is cached, or reading or
	 * casting it throws, it asks for a network load and returns false.
	 */
	private boolean initData() {
		cartInfo = new CartResponse();
		try {
			if (CacheManager
					.readObject("http://www.shop.example/mobile/flow.php?act=cart") != null) {

				cartInfo = (CartResponse) CacheManager
						.readObject("http://www.shop.example/mobile/flow.php?act=cart");
				initCartData(cartInfo);
				return true;
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		request(10001, true);
		return false;
	}
	/**
	 * The request codes are 10001 to load the cart, 10002 to delete a queued rec_id, and 10003 to set
	 * a queued rec_id to its count. Any other code goes to the base class.
	 */
	@Override
	public Object doInBackground(int requsetCode) throws HttpException {

		HomeAction homeAction = new HomeAction(mContext);
		Object obj;
		switch (requsetCode) {
		case 10001:
			obj = homeAction.getJsonListCart("http://www.shop.example/mobile/flow.php?act=cart", true);
			break;
		case 10002:
			// Removes the oldest queued rec_id, matching the add in onremoveChange.
			obj = homeAction.deleteGoods(removeIds.poll());
			break;
		case 10003:
			Object[] count = counts.poll();
			// Unpacks the slots in the order onChangegoodsacount packed them: rec_id, amount,
			// goods id.
			obj = homeAction.changeacount((String) count[0], (Integer) count[1], (String) count[2]);
			break;
		default:
			obj = super.doInBackground(requsetCode);
			break;
		}
		return obj; 
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		// The loading dialog closes for each request code, and the pull indicator is stopped after
		// the switch.
		closeDialog();
		Intent intent = new Intent();
		switch (requestCode) {
		case 10001:
			try {
				// Each case is wrapped in try, so a result of the wrong type prints a stack trace
				// instead of ending the app.
				initCartData(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 10002:
			try {
				 
				if (result != null) {
					DelResponse res = (DelResponse) result;
					if (res.getStatus() == 2) {
						Toast.makeText(getActivity(), "删除成功", 100).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 10003:
			try {
				if (result != null) {
					ModifyGoodsCountResponse res = (ModifyGoodsCountResponse) result;
					System.out.println(res.getError());
					// A nonzero error field shows the out-of-stock message; the count shown in the
					// list is not reverted here.
					if (res.getError()!=0) {
						Toast.makeText(getActivity(), "库存不足，添加失败", 0).show();
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		if (pulltorefreshscrollview != null) {
			pulltorefreshscrollview.onRefreshComplete();
		}
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		// A failure closes the loading dialog and stops the pull indicator.
		closeDialog();
		if (pulltorefreshscrollview != null) {
			pulltorefreshscrollview.onRefreshComplete();
		}
	}
	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// A pull gesture reloads from the server; onSuccess or onFailure then calls
		// onRefreshComplete to stop the indicator.
		CacheManager
				.clearCache("http://www.shop.example/mobile/flow.php?act=cart");
		request(10001, false);
	}

}
