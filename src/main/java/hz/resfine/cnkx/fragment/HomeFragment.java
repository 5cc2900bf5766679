/*
 * Builds the shop's home screen: a pull-to-refresh scroll view holding a banner carousel, an icon
 * menu grid, eight advertisement slots, three goods carousels, a scrolling headline ticker and a
 * paged bottom goods grid. onCreateFragmentView creates every view and its backing list first, and
 * only then feeds data in, from the cached home map or from request code 10001. Each request code
 * (10001 home data, 10002 add to cart, 10003 next bottom page) is built in doInBackground and
 * applied in onSuccess. loadInfo spreads the home map over the sections by key. Clicks open web
 * pages, switch the main tab, add goods to the cart or start the code scanner, whose result
 * onActivityResult routes by content.
 */
package hz.resfine.cnkx.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.hyphenate.chatuidemo.ui.AddContactActivity;
import com.hyphenate.chatuidemo.ui.BarCodeQueryActivity;
import com.hyphenate.chatuidemo.ui.GroupSimpleDetailActivity;
import com.hyphenate.chatuidemo.ui.QRcodeText;
import com.karics.library.zxing.android.CaptureActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sd.core.common.CacheManager;
import com.sd.core.network.async.AsyncResult;
import com.sd.core.network.http.HttpException;
import com.sd.core.network.http.RequestParams;
import com.sd.core.utils.NToast;

import hz.resfine.cnkx.R;
import hz.resfine.cnkx.activity.base.BaseFragment;
import hz.resfine.cnkx.activity.base.BaseWebActivity;
import hz.resfine.cnkx.adapter.GridViewAdapter;
import hz.resfine.cnkx.adapter.HomeBottomGridAdapter;
import hz.resfine.cnkx.adapter.MenuViewPagerAdapter;
import hz.resfine.cnkx.listener.OnPageItemClickListener;
import hz.resfine.cnkx.model.AddCartData;
import hz.resfine.cnkx.model.AddCartRequestData;
import hz.resfine.cnkx.model.BannerAdvData;
import hz.resfine.cnkx.model.GoodData;
import hz.resfine.cnkx.model.MenuData;
import hz.resfine.cnkx.model.ToDayHeadlines;
import hz.resfine.cnkx.service.HomeAction;
import hz.resfine.cnkx.utils.VerticalTextview;
import hz.resfine.cnkx.widget.GoodsCycleView;
import hz.resfine.cnkx.widget.ImageCycleView;
import hz.resfine.cnkx.widget.ImageCycleView.ImageInfo;
import hz.resfine.cnkx.widget.ImageCycleView.LoadImageCallBack;
import hz.resfine.cnkx.widget.ImageCycleView.OnPageClickListener;
import hz.resfine.cnkx.widget.MyGridView;
import hz.resfine.cnkx.widget.WrapContentHeightViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * APP首页
 */
@SuppressLint({"NewApi", "SimpleDateFormat"})
public class HomeFragment extends BaseFragment implements OnRefreshListener<ScrollView>,
        OnItemClickListener, OnClickListener, OnPageItemClickListener {

    // Shared image loader singleton; displayImage fills the banner and advertisement ImageViews.
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * 图片轮播
     */
    ImageCycleView mImageCycleView;
    // Banner items given to mImageCycleView; seeded with one local entry in initBanner and
    // replaced in bannerLoad.
    private List<ImageCycleView.ImageInfo> list;

    /**
     * 商品轮播图
     */
    GoodsCycleView mgoodsBestCycle;
    // The three carousels are told apart in onPageHeadClick by their view ids, not by these
    // fields.
    GoodsCycleView mgoodsNewCycle;
    GoodsCycleView mgoodsHotCycle;
    // Each goods list starts with one empty GoodData so its carousel has an item before data
    // arrives; the matching *Load method clears and refills it.
    private List<GoodData> bestList;
    private List<GoodData> hotList;
    private List<GoodData> newList;

    private GridView gridView1;
    // Menu items behind the icon grid; menuLoad swaps in the server list, and onItemClick indexes
    // this field, so both must point at the same list.
    private List<MenuData> menus;
    private MenuViewPagerAdapter menuAdapter;
    // Recreated in menuLoad around each new menu list rather than refilled.
    private GridViewAdapter<?> menuGridAdapter;
    LinearLayout ll_todayheadlines;
    private VerticalTextview verticalTextview;
    ImageView tv_title;
    TextView btn_right;

    /**
     * 底部单品网格视图
     */
    MyGridView goodsList;
    // Bottom goods, filled one page at a time by request 10003 and emptied by a pull from the top.
    private List<GoodData> indexBData; // 底部商品
    // Bottom grid adapter; every change to indexBData is followed by notifyDataSetChanged on it.
    private HomeBottomGridAdapter<GoodData> homeGridAdapter;
    private GridViewAdapter<GoodData> indexGridAdapter;

    // Carousel item last clicked; onPageItemClick stores it for the add-to-cart request 10002 to
    // read, so a second click before that request runs replaces it.
    private Object object;
    // Latest home map, keyed by section name (bannerList, menuList, advList, bestList, hotList,
    // newestList, headlinesList).
    private Map<String, List<?>> data;
    // Advertisement entries in the same order as advIV, so the slot at index i opens
    // advList.get(i).
    private List<BannerAdvData> advList;
    // The eight advertisement slots in layout order: four of row one, then four of row two.
    List<ImageView> advIV;
    ImageView advIV1;
    ImageView advIV2;
    ImageView advIV3;
    ImageView advIV4;
    ImageView advIV5;
    ImageView advIV6;
    ImageView advIV7;
    ImageView advIV8;

    WrapContentHeightViewPager viewPager;
    // Index 0 holds a placeholder headline that today() keeps; server headlines start at index 1.
    private List<ToDayHeadlines> headlinesList;
    // Short titles shown by the ticker; onResume starts scrolling only when this is non-empty, and
    // initToDayView must have created it first.
    private List titleList;


    /**
     * 下拉刷新
     */
    PullToRefreshScrollView pulltorefreshscrollview;
    /**
     * 当前页
     */
    private int index = 0;
    /**
     * 更多头条
     */
    private LinearLayout ll_more;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateFragmentView(LayoutInflater inflater,
                                     ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cnkx_home_layout, container, false);
        // Starts the home data request first; initData below may replace the screen from cache,
        // and the reply for 10001 later refreshes it again through onSuccess.
        request(10001, true);// 请求首页数据
        initViewID(view);// 初始化控件
        initBanner(view);// 初始化轮播图
        initPull(view);// 初始化下拉刷新控件
        initGridView(view); // 初始化图标网格
        initViewPager();
        initBest(view);// 初始化精品轮播
        initHot(view);// 初始化热销轮播
        initNew(view); // 初始化新品轮播图
        initView();
        initToDayView();
        // Runs after the banner, grid, goods-cycle and headline lists are created, because a cached
        // map is fed straight into loadInfo, which clears and refills those lists.
        initData();
        // The bottom grid and its list are created last; onRefresh and onSuccess for 10003 need
        // them before a pull or a page arrives.
        initButtom();
        return view;
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    private void initViewID(View view) {
        // 初始化轮播控件
        viewPager = (WrapContentHeightViewPager) view.findViewById(R.id.index_home_viewpager);
        mImageCycleView = (ImageCycleView) view.findViewById(R.id.icv_topView);// 图片轮播
        mgoodsBestCycle = (GoodsCycleView) view.findViewById(R.id.index_goods_best_cycle);// 精品商品轮播
        mgoodsNewCycle = (GoodsCycleView) view.findViewById(R.id.index_goods_new_cycle);// 新品商品轮播
        mgoodsHotCycle = (GoodsCycleView) view.findViewById(R.id.index_goods_hot_cycle);// 热销商品轮播
        pulltorefreshscrollview = (PullToRefreshScrollView) view.findViewById(R.id.pulltorefreshscrollview);

        advIV1 = (ImageView) view.findViewById(R.id.index_adv_1_1);
        advIV2 = (ImageView) view.findViewById(R.id.index_adv_1_2);
        advIV3 = (ImageView) view.findViewById(R.id.index_adv_1_3);
        advIV4 = (ImageView) view.findViewById(R.id.index_adv_1_4);
        advIV5 = (ImageView) view.findViewById(R.id.index_adv_2_1);
        advIV6 = (ImageView) view.findViewById(R.id.index_adv_2_2);
        advIV7 = (ImageView) view.findViewById(R.id.index_adv_2_3);
        advIV8 = (ImageView) view.findViewById(R.id.index_adv_2_4);

        // Collecting the slots in a list lets advLoad pair the n-th advertisement with the n-th
        // slot.
        advIV = new ArrayList<ImageView>();
        advIV.add(advIV1);
        advIV.add(advIV2);
        advIV.add(advIV3);
        advIV.add(advIV4);
        advIV.add(advIV5);
        advIV.add(advIV6);
        advIV.add(advIV7);
        advIV.add(advIV8);

        tv_title = (ImageView) view.findViewById(R.id.tv_title);
        btn_right = (TextView) view.findViewById(R.id.btn_right);
        // 初始化底部商品网格
        goodsList = (MyGridView) view.findViewById(R.id.index_goods_list);
        verticalTextview = (VerticalTextview) view.findViewById(R.id.verticalTextview);
        ll_todayheadlines = (LinearLayout) view.findViewById(R.id.ll_todayheadlines);
        ll_more = (LinearLayout) view.findViewById(R.id.ll_more);
    }

    /**
     * 初始化底部商品
     */
    private void initButtom() {
        // Starts empty; a pull from the bottom asks for the first page with offset 0 because index
        // is still 0.
        indexBData = new ArrayList<GoodData>();
        goodsList.setSelector(new ColorDrawable(Color.TRANSPARENT));
        homeGridAdapter = new HomeBottomGridAdapter<GoodData>(mContext, indexBData);
        goodsList.setAdapter(homeGridAdapter);
        // Item clicks in the bottom grid share the carousel handler, so they also add the clicked
        // goods to the cart.
        homeGridAdapter.setOnPageItemClickListener(this);
    }

    private void initView() {
        // All these views share onClick, which switches on the view id.
        advIV1.setOnClickListener(this);
        advIV2.setOnClickListener(this);
        advIV3.setOnClickListener(this);
        advIV4.setOnClickListener(this);
        advIV5.setOnClickListener(this);
        advIV6.setOnClickListener(this);
        advIV7.setOnClickListener(this);
        advIV8.setOnClickListener(this);
        tv_title.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        ll_more.setOnClickListener(this);
    }

    // Shows the cached home map if one exists and returns true without asking the network;
    // otherwise, or when reading or casting the cache throws, it resets data to an empty map,
    // requests code 10001 and returns false. The cache key is the same home address used by
    // request 10001 and cleared by a pull from the bottom.
    private boolean initData() {
        data = new HashMap<String, List<?>>();
        try {
            data = (Map<String, List<?>>) CacheManager
                    .readObject("http://www.shop.example/mobile/index.php");
            if (data != null) {
                loadInfo(data);
                return true;
            }
            data = new HashMap<String, List<?>>();
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(10001, true);
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen asks for fresh home data as well.
        request(10001, true);
        if (titleList.size() > 0) {
            // Resumes the ticker stopped in onPause, but only when there are titles to show.
            verticalTextview.startAutoScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the ticker while the fragment is not in front.
        verticalTextview.stopAutoScroll();
    }

    /**
     * 下拉刷新
     *
     * @param view 下拉刷新控件
     */
    private void initPull(View view) {
        pulltorefreshscrollview.setOnRefreshListener(this);
        pulltorefreshscrollview.getLoadingLayoutProxy().setLastUpdatedLabel(
                "优选商城");
        pulltorefreshscrollview.getLoadingLayoutProxy().setPullLabel("下拉刷新");
        pulltorefreshscrollview.getLoadingLayoutProxy()
                .setRefreshingLabel("正在载入...");
        pulltorefreshscrollview.getLoadingLayoutProxy().setReleaseLabel(
                "放开刷新...");
        pulltorefreshscrollview.setScrollingWhileRefreshingEnabled(true);
        // BOTH enables pulls from the top and the bottom; onRefresh tells them apart by
        // getCurrentMode.
        pulltorefreshscrollview.setMode(Mode.BOTH);
    }

    /**
     * 初始化图片轮播
     */
    private void initBanner(View view) {
        // One local banner entry is shown until bannerLoad replaces the list with server data.
        list = new ArrayList<ImageCycleView.ImageInfo>();
        ImageInfo imageInfo = new ImageCycleView.ImageInfo(
                "http://www.shop.example/mobile/data/afficheimg/1469987317375520138.png",
                "优选商城", "http://www.shop.example/mobile/");
        list.add(imageInfo);
        // 设置轮播图片
        mImageCycleView.loadData(list,
                new LoadImageCallBack() {
                    @Override
                    public ImageView loadAndDisplay(ImageInfo imageInfo) {
                        // A new ImageView is made for every item asked for, and the loader fills
                        // it in the background.
                        ImageView imageView = new ImageView(getActivity());
                        imageLoader.displayImage(
                                (String) imageInfo.image,
                                imageView);
                        return imageView;
                    }
                });
        mImageCycleView.setOnPageClickListener(new OnPageClickListener() {
            @Override
            public void onClick(View imageView, ImageInfo imageInfo) {
                Intent intent = new Intent();
                // The item's value field holds the page address passed to the web activity.
                intent.putExtra("url", (String) imageInfo.value);
                intent.setClass(getActivity(), BaseWebActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initToDayView() {
        // The empty headline added here is the placeholder at index 0 that today() keeps and the
        // click handler below skips.
        headlinesList = new ArrayList<ToDayHeadlines>();
        ToDayHeadlines headlinesData = new ToDayHeadlines();
        headlinesList.add(headlinesData);
        titleList = new ArrayList();

        verticalTextview.setOnItemClickListener(new VerticalTextview.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // 列表首项为占位数据，故偏移一位
                String code = headlinesList.get(position + 1).getUrl();
                Intent intent = new Intent(getActivity(), BaseWebActivity.class);
                intent.putExtra("url", "http://www.shop.example/mobile/" + code);
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化图标网格
     */
    @SuppressLint("InflateParams")
    private void initGridView(View view) {
        menus = new ArrayList<MenuData>();
        // The grid is inflated with no parent; initViewPager then places it as the only page of
        // the menu pager, so this must run first.
        gridView1 = (GridView) LayoutInflater.from(getActivity()).inflate(
                R.layout.index_home_gridview, null);
        gridView1.setSelector(new ColorDrawable(Color.TRANSPARENT));
        menuGridAdapter = new GridViewAdapter<>(getActivity(), menus);
        gridView1.setAdapter(menuGridAdapter);
        gridView1.setOnItemClickListener(this);
    }

    /**
     * Initialization ViewPager
     */
    private void initViewPager() {
        // The pager has a single page, the icon grid from initGridView.
        List<View> list = new ArrayList<View>();
        list.add(gridView1);
        menuAdapter = new MenuViewPagerAdapter(list);
        viewPager.setAdapter(menuAdapter);
        viewPager.setRow(2);
    }

    /**
     * 初始化精品轮播
     */
    private void initBest(View view) {
        bestList = new ArrayList<GoodData>();
        GoodData goodData = new GoodData();
        // The empty entry gives the carousel one item to draw until bestLoad replaces the list.
        bestList.add(goodData);
        mgoodsBestCycle.setText("精品推荐");
        mgoodsBestCycle.loadData(bestList);
        // Item clicks go to onPageItemClick (add to cart) and header clicks to onPageHeadClick
        // (section page).
        mgoodsBestCycle.setOnPageItemClickListener(this);
    }

    /**
     * 初始化热销轮播
     */
    private void initHot(View view) {
        hotList = new ArrayList<GoodData>();
        GoodData goodData = new GoodData();
        hotList.add(goodData);
        mgoodsHotCycle.setText("热销商品");
        mgoodsHotCycle.loadData(hotList);
        mgoodsHotCycle.setOnPageItemClickListener(this);
    }

    /**
     * 初始化新品
     */
    private void initNew(View view) {
        newList = new ArrayList<GoodData>();
        GoodData goodData = new GoodData();
        newList.add(goodData);
        mgoodsNewCycle.setText("新品上市");
        mgoodsNewCycle.loadData(newList);
        mgoodsNewCycle.setOnPageItemClickListener(this);
    }

    @Override
    public void onPageItemClick(View view, Object object) {
        this.object = object;
        request(10002, true);
    }

    @Override
    public void onPageHeadClick(View v, Object object) {
        Intent intent = new Intent();
        // The header's grandparent is taken to be the carousel view, so its id selects the
        // section; a header inside the best carousel, for example, opens the search page with
        // intro=best, and any other id does nothing.
        switch (((View) v.getParent().getParent()).getId()) {
            case R.id.index_goods_best_cycle:
                intent.putExtra("url",
                        "http://www.shop.example/mobile/search.php?intro=best");
                intent.setClass(getActivity(), BaseWebActivity.class);
                startActivity(intent);
                break;
            case R.id.index_goods_new_cycle:
                intent.putExtra("url",
                        "http://www.shop.example/mobile/search.php?intro=new");
                intent.setClass(getActivity(), BaseWebActivity.class);
                startActivity(intent);
                break;
            case R.id.index_goods_hot_cycle:
                intent.putExtra("url",
                        "http://www.shop.example/mobile/search.php?intro=hot");
                intent.setClass(getActivity(), BaseWebActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read before the position check, so the menu list must cover the clicked
        // position.
        MenuData menu = menus.get(position);
        // The first menu item switches the main activity to tab 1; every other item opens its own
        // URL in the web view.
        if (position == 0) {
            ((MainActivity) mContext).setTabSelection(1);
        } else {
            Intent intent = new Intent();
            intent.putExtra("url", menu.getMenu_url());
            intent.setClass(getActivity(), BaseWebActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Any exception here, for example an advertisement slot clicked before advList holds that
        // index, is swallowed and the click does nothing.
        try {
            switch (v.getId()) {
                case R.id.ll_more:
                    intent = new Intent(getActivity(), BaseWebActivity.class);
                    intent.putExtra("url", "http://www.shop.example/mobile/article_toutiao.php?id=11");
                    startActivity(intent);
                    break;
                case R.id.tv_title:
                    intent.putExtra("url", "http://www.shop.example/mobile/index.php?action=app");
                    intent.setClass(getActivity(), BaseWebActivity.class);
                    startActivity(intent);
                    break;
                case R.id.btn_right:
                    intent = new Intent(getActivity(), CaptureActivity.class);
                    // Request code 0 ties the scanner's result to onActivityResult.
                    startActivityForResult(intent, 0);
                    break;
                case R.id.index_adv_1_1:
                    // Slots map to advList indices in layout order: row one gives 0 to 3, row two
                    // gives 4 to 7.
                    BannerAdvData menu = advList.get(0);
                    intent.putExtra("url", menu.getUrl());
                    intent.setClass(getActivity(), BaseWebActivity.class);
                    startActivity(intent);
                    break;
                case R.id.index_adv_1_2:
                    menu = advList.get(1);
                    intent.putExtra("url", menu.getUrl());
                    intent.setClass(getActivity(), BaseWebActivity.class);
                    startActivity(intent);
                    break;
                case R.id.index_adv_1_3:
                    menu = advList.get(2);
                    intent.putExtra("url", menu.getUrl());
                    intent.setClass(getActivity(), BaseWebActivity.class);
                    startActivity(intent);
                    break;
                case R.id.index_adv_1_4:
                    menu = advList.get(3);
                    intent.putExtra("url", menu.getUrl());
                    intent.setClass(getActivity(), BaseWebActivity.class);
                    startActivity(intent);
                    break;
                case R.id.index_adv_2_1:
                    menu = advList.get(4);
                    intent.putExtra("url", menu.getUrl());
                    intent.setClass(getActivity(), BaseWebActivity.class);
                    startActivity(intent);
                    break;
                case R.id.index_adv_2_2:
                    menu = advList.get(5);
                    intent.putExtra("url", menu.getUrl());
                    intent.setClass(getActivity(), BaseWebActivity.class);
                    startActivity(intent);
                    break;
                case R.id.index_adv_2_3:
                    menu = advList.get(6);
                    intent.putExtra("url", menu.getUrl());
                    intent.setClass(getActivity(), BaseWebActivity.class);
                    startActivity(intent);
                    break;
                case R.id.index_adv_2_4:
                    menu = advList.get(7);
                    intent.putExtra("url", menu.getUrl());
                    intent.setClass(getActivity(), BaseWebActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            getActivity();
        }

        try {
            // If data or its codedContent extra is null, the resulting exception is caught below
            // and nothing opens.
            String content = data.getStringExtra("codedContent");
            Bitmap bitmap = data.getParcelableExtra("codedBitmap");
            // Digits-only content such as 6901234567890 counts as a product barcode.
            boolean result = content.matches("[0-9]+");
            Intent intent = new Intent();
            // Checks run in order, so a prefixed code wins over the digits test; for example
            // "cxuser123" removes the prefix and passes "123" under the groupId extra to the
            // add-contact screen.
            if (content.contains("cxuser")) {
                String id = content.replace("cxuser", "");
                intent.putExtra("groupId", id);
                intent.setClass(getActivity(), AddContactActivity.class);
                startActivity(intent);
            } else if (content.contains("cxgroup")) {
                String id = content.replace("cxgroup", "");
                intent.putExtra("groupId", id);
                intent.setClass(getActivity(), GroupSimpleDetailActivity.class);
                startActivity(intent);
            } else if (result) {
                intent.putExtra("code", content);
                intent.setClass(getActivity(), BarCodeQueryActivity.class);
                startActivity(intent);
            } else if (Patterns.WEB_URL.matcher(content).matches()) {
                if (content.contains("weixin.qq.com")) {
                    intent.putExtra("content", content);
                    intent.setClass(getActivity(), QRcodeText.class);
                    startActivity(intent);
                } else {
                    intent.putExtra("url", content);
                    intent.putExtra("type", "scan");
                    intent.setClass(getActivity(), BaseWebActivity.class);
                    startActivity(intent);
                }
            } else {
                intent.putExtra("content", content);
                intent.setClass(getActivity(), QRcodeText.class);
                startActivity(intent);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // A pull from the top reloads the home data and resets paging: index returns to 0 and the
        // bottom grid is emptied.
        if (pulltorefreshscrollview.getCurrentMode() == Mode.PULL_FROM_START) {
            //最新内容
            request(10001);
            index = 0;
            indexBData.clear();
            homeGridAdapter.notifyDataSetChanged();
        }
        if (pulltorefreshscrollview.getCurrentMode() == Mode.PULL_FROM_END) {
            // A pull from the bottom drops the cached home map and fetches the next page of bottom
            // goods.
            CacheManager.clearCache("http://www.shop.example/mobile/index.php");
            request(10003);
        }
    }

    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        // Runs each request by its code; the returned object reaches onSuccess under the same
        // code.
        HomeAction action = new HomeAction(mContext);
        switch (requsetCode) {
            case 10001: // 首页数据
                return action.getJsonListIndex("http://www.shop.example/mobile/index.php", true);
            case 10002: // 加入购物车
                if (object instanceof GoodData) {
                    GoodData goodData = (GoodData) object;
                    // The cart request carries one goods item, quantity 1, with an empty spec
                    // list, serialised as JSON by fastjson into the goods parameter.
                    RequestParams params = new RequestParams();
                    List<String> spec = new ArrayList<String>();
                    AddCartRequestData requset = new AddCartRequestData();
                    requset.setQuick("0");
                    requset.setSpec(spec);
                    requset.setGoods_id(goodData.getId());
                    requset.setNumber("1");
                    requset.setParent("0");
                    String goods = JSON.toJSONString(requset);
                    params.add("goods", goods);
                    return action.addCart("http://www.shop.example/mobile/flow.php?step=add_to_cart", params, false);
                }
            case 10003: // 底部商品分页
                // Offset paging with six items per page: when index is 2, last is 12 and amount is
                // 6, which asks for items 12 to 17.
                RequestParams params = new RequestParams();
                params.add("last", index * 6 + "");
                params.add("amount", "6");
                return action.getJsonListIndexBottom(params, "http://www.shop.example/mobile/index_bestgoods.php?act=ajax", false);
        }
        return super.doInBackground(requsetCode);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case 10001:
                // Stores the new map so it is the one later loads and clicks see, then redraws
                // every section.
                data = (Map<String, List<?>>) result;
                loadInfo(data);
                break;
            case 10002:
                AddCartData addCart = (AddCartData) result;
                // Error "0" means added; "6" opens the goods page for that goods id in the web
                // view; any other code shows the server's message.
                if (addCart.getError().equals("0")) {
                    Toast.makeText(mContext, "添加成功", Toast.LENGTH_SHORT).show();
                } else if (addCart.getError().equals("6")) {
                    Intent intent = new Intent();
                    intent.putExtra("url", "http://www.shop.example/mobile//00000000000?id=" + addCart.getGoods_id());
                    intent.setClass(getActivity(), BaseWebActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(mContext, addCart.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
            case 10003:
                List<GoodData> list = (List<GoodData>) result;
                if (list != null) {
                    // The page counter moves forward only when a page came back, so a null page is
                    // asked for again on the next pull.
                    index++;
                    indexBData.addAll(list);
                    homeGridAdapter.notifyDataSetChanged();
                }
                break;
        }
        // Called for every request code, so the refresh indicator stops even when no pull started
        // the request.
        pulltorefreshscrollview.onRefreshComplete();
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        if (result instanceof AsyncResult) {
            // Shows the failure text only when the result is an AsyncResult; the refresh indicator
            // stops in every case.
            NToast.shortToast(mContext, ((AsyncResult) result).getResult().toString());
        }
        pulltorefreshscrollview.onRefreshComplete();
    }

    /**
     * 加载所有信息
     *
     * @param data
     */
    @SuppressWarnings("unchecked")
    private void loadInfo(Map<String, List<?>> data) {
        // Each section loads inside its own try, so a missing key, whose null list makes the
        // for-each throw, or a bad entry spoils only that section.
        try {
            bannerLoad(data.get("bannerList"));
        } catch (Exception e) {
        }

        try {
            menuLoad(data.get("menuList"));
        } catch (Exception e) {
        }

        try {
            advLoad(data.get("advList"));
        } catch (Exception e) {
        }

        try {
            bestLoad(data.get("bestList"));
        } catch (Exception e) {
            // A goods carousel whose data fails to load is hidden instead of showing stale items.
            mgoodsBestCycle.setVisibility(View.GONE);
        }

        try {
            hotLoad(data.get("hotList"));
        } catch (Exception e) {
            mgoodsHotCycle.setVisibility(View.GONE);
        }

        try {
            newLoad(data.get("newestList"));
        } catch (Exception e) {
            mgoodsNewCycle.setVisibility(View.GONE);
        }
        try {
            today(data.get("headlinesList"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void today(List<?> today) {
        // each load replaces the headlines; the placeholder at index 0 stays
        headlinesList.subList(1, headlinesList.size()).clear();
        titleList.clear();
        for (Object headlines : today) {
            ToDayHeadlines data = (ToDayHeadlines) headlines;
            // Null entries are skipped and not appended.
            if (data != null) {
                try {
                    headlinesList.add(data);
                } catch (Exception e) {
                }
            }
        }


        // Reads indices 0 through today.size(), that is the placeholder plus the appended
        // headlines; titles that are null are left out of the ticker.
        for (int i = 0; i <= today.size(); i++) {
            String title = headlinesList.get(i).getShort_title();
            if (title != null) {
                titleList.add(title);
            }
        }

        try {
            verticalTextview.setTextList(titleList);
            verticalTextview.setText(16, 5, Color.GRAY);
            verticalTextview.setTextStillTime(4000);
            verticalTextview.setAnimTime(400);
            // Starts scrolling as soon as the titles are set; onPause and onResume stop and
            // restart it later.
            verticalTextview.startAutoScroll();
        } catch (Exception e) {

        }

    }

    /**
     * 轮播图加载
     *
     * @param banners
     */
    private void bannerLoad(List<?> banners) {
        // Replaces the seeded local banner with the server's items, in server order.
        list.clear();
        for (Object banner : banners) {
            BannerAdvData data = (BannerAdvData) banner;
            list.add(new ImageCycleView.ImageInfo(data.getImage(), data.getName(),
                    data.getUrl()));
        }
        mImageCycleView.notifyDataSetChanged(list);
    }

    /**
     * 精品加载
     *
     * @param bests
     */
    private void bestLoad(List<?> bests) {
        bestList.clear();
        for (Object best : bests) {
            GoodData data = (GoodData) best;
            bestList.add(data);
        }
        // An empty section hides its carousel; a non-empty one is shown again and reloaded.
        if (bestList.size() > 0) {
            mgoodsBestCycle.setVisibility(View.VISIBLE);
            mgoodsBestCycle.loadData(bestList);
        } else {
            mgoodsBestCycle.setVisibility(View.GONE);
        }
    }

    private void newLoad(List<?> news) {
        newList.clear();
        for (Object best : news) {
            GoodData data = (GoodData) best;
            newList.add(data);
        }
        if (newList.size() > 0) {
            mgoodsNewCycle.setVisibility(View.VISIBLE);
            mgoodsNewCycle.loadData(newList);
        } else {
            mgoodsNewCycle.setVisibility(View.GONE);
        }
    }

    private void hotLoad(List<?> hots) {
        hotList.clear();
        for (Object hot : hots) {
            GoodData data = (GoodData) hot;
            hotList.add(data);
        }
        if (hotList.size() > 0) {
            mgoodsHotCycle.setVisibility(View.VISIBLE);
            mgoodsHotCycle.loadData(hotList);
        } else {
            mgoodsHotCycle.setVisibility(View.GONE);
        }
    }

    /**
     * 图标网格
     */
    @SuppressWarnings("unchecked")
    private void menuLoad(List<?> menus) {
        // Keeps the server list as the field onItemClick reads, then rebuilds the grid adapter
        // around it and refreshes the pager that holds the grid.
        this.menus = (List<MenuData>) menus;
        menuGridAdapter = new GridViewAdapter<>(getActivity(), this.menus);
        gridView1.setAdapter(menuGridAdapter);
        menuGridAdapter.notifyDataSetChanged();
        menuAdapter.notifyDataSetChanged();
    }

    /**
     * 广告位
     *
     * @param advs
     */
    @SuppressWarnings("unchecked")
    private void advLoad(List<?> advs) {
        // Keeps the list for click lookups; images load only into the first eight entries, one per
        // slot, so extra entries have no slot and with fewer entries the remaining slots keep
        // their earlier images.
        advList = (List<BannerAdvData>) advs;
        int i = 0;
        for (Object adv : advs) {
            BannerAdvData data = (BannerAdvData) adv;
            if (i < advIV.size()) {
                imageLoader.displayImage(data.getImage(), advIV.get(i));
            }

            i++;
        }
    }
}
