/*
 * A FrameLayout that shows goods three per page in a ViewPager, with a row of dot indicators and
 * an optional timed auto-advance. loadData stores the list, counts the pages, rebuilds the dots
 * and installs the adapter. The adapter reports Integer.MAX_VALUE pages and maps each position
 * back onto a real page by modulo, so paging forward never ends. The page-change listener moves
 * the highlighted dot, and a Handler posts delayed messages that each advance one page. Touch,
 * attach and detach start or stop that loop. Item clicks from each page's grid and clicks on the
 * "more" header both go to one OnPageItemClickListener.
 */
package hz.resfine.cnkx.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hz.resfine.cnkx.R;
import hz.resfine.cnkx.adapter.GridViewAdapter;
import hz.resfine.cnkx.listener.OnPageItemClickListener;
import hz.resfine.cnkx.model.GoodData;

import java.util.ArrayList;
import java.util.List;

public class GoodsCycleView extends FrameLayout {

    // 上下文
    private Context mContext;

    // 用于显示商品的ViewPager
    private ImageCycleViewPager mViewPager;

    // 轮播条目的点击
    private OnPageItemClickListener mOnPageItemClickListener;

    // 未选中与选中时的指示图标
    private Bitmap unFocusIndicationStyle, focusIndicationStyle;
    // 指示器容器
    private LinearLayout mIndicationGroup;
    // 页数
    private int mCount = 0;
    // 相邻指示点之间的间距(以指示点直径为单位)，默认为0.5倍
    private float indication_self_margin_percent = 0.5f;

    // 是否自动循环的标识位
    private boolean isAutoCycle = false;
    // 自动循环时间间隔（以毫秒为单位）,默认为5s
    private long mCycleDelayed = 5000L;

    // 索引按钮文字
    private TextView mText;

    /**
     * Page grids read this field when a click happens, so setting it after pages exist still
     * applies to them.
     */
    public void setOnPageItemClickListener(OnPageItemClickListener listener) {
        this.mOnPageItemClickListener = listener;
    }

    /**
     * Holds the caller's list reference; pages read it only when they are built or rebuilt.
     */
    private List<GoodData> data = new ArrayList<GoodData>();

    public GoodsCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GoodsCycleView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mContext = context;

        // Both default dots are 50-pixel circles drawn from fixed ARGB colours; setIndicationStyle
        // can replace them.
        unFocusIndicationStyle = drawCircle(50, 0xC5C1C0C0);
        focusIndicationStyle = drawCircle(50, 0xD6505B5B);
        initView();
    }

    // 初始化view
    private void initView() {
        // Inflates with this view as the root, so the findViewById calls below find the layout's
        // children.
        View.inflate(mContext, R.layout.view_good_cycle, this);

        LinearLayout fl_image_cycle = (LinearLayout) this.findViewById(R.id.fl_image_cycle);

        mViewPager = new ImageCycleViewPager(mContext);

        mViewPager.setCurrentItem(0);
        mViewPager.setRow(1);
        // Full width, with the height left to the content.
        mViewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        fl_image_cycle.addView(mViewPager);

        // The indicator dots follow the pager only through this listener.
        mViewPager.setOnPageChangeListener(new ImageCyclePageChangeListener());

        mIndicationGroup = (LinearLayout) this.findViewById(R.id.ll_indication_group);

        mText = (TextView) this.findViewById(R.id.index_goods_more_text);

        /*索引按钮*/
        LinearLayout goodsMoreLinear = (LinearLayout) this.findViewById(R.id.index_goods_more);
        goodsMoreLinear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnPageItemClickListener != null) {
                    // Passes the whole goods list, not just the items on the page being shown.
                    mOnPageItemClickListener.onPageHeadClick(view, data);
                }
            }
        });

    }

    /*设置索引按钮显示*/
    public void setText(String text) {
        this.mText.setText(text);
    }

    /**
     * 设置指示点的样式 或者 指示点的图片
     *
     * @param indicationStyle           提供颜色和图片两种样式
     * @param unFocus_res_id            当样式是颜色时，传入Color.Blue,当是图片时传入资源id，比如R.drawable.banner_unfocused
     * @param focus_res_id              与未选中的类似，当是颜色时传入Color.RED，是图片时传入其资源id，比如R.drawable.banner_focused
     * @param indication_self_percent   相邻指示点之间的间距(以指示点直径为单位)
     */
    public void setIndicationStyle(IndicationStyle indicationStyle, int unFocus_res_id, int focus_res_id, float indication_self_percent) {

        // With COLOR, both ids are used as ARGB colours for 50-pixel circles; with IMAGE they are
        // drawable ids to decode. Any other value keeps the current bitmaps but still updates the
        // spacing and rebuilds the dots.
        if (indicationStyle == IndicationStyle.COLOR) {
            unFocusIndicationStyle = drawCircle(50, unFocus_res_id);
            focusIndicationStyle = drawCircle(50, focus_res_id);
        } else if (indicationStyle == IndicationStyle.IMAGE) {
            unFocusIndicationStyle = BitmapFactory.decodeResource(mContext.getResources(), unFocus_res_id);
            focusIndicationStyle = BitmapFactory.decodeResource(mContext.getResources(), focus_res_id);
        }
        indication_self_margin_percent = indication_self_percent;
        initIndication();
    }


    /**
     * 设置自动轮播的时间间隔
     *
     * @param delay 时间间隔（以毫秒为单位）
     */
    public void setCycleDelayed(long delay) {
        // Applies from the next scheduled advance; a message already queued keeps the delay it was
        // posted with.
        this.mCycleDelayed = delay;
    }

    /**
     * 设置是否自动轮播，默认不自动轮播
     *
     * @param isAuto
     */
    public void setAutoCycle(Boolean isAuto) {
        // Only read on touch and on attach, so changing it does not start or stop a loop that is
        // already running.
        this.isAutoCycle = isAuto;
    }

    private ImageCycleAdapter adapter;

    /**
     * 装填数据集
     */
    public void loadData(List<GoodData> list) {
        this.data = list;

        // 每页3个商品，计算页数
        mCount = (int) Math.ceil(list.size() / 3.0);
        initIndication();

        // A new adapter on every call discards the pages built before.
        adapter = new ImageCycleAdapter();
        mViewPager.setAdapter(adapter);

    }

    /**
     * Must follow loadData, which creates the adapter used on the last line.
     */
    public void notifyDataSetChanged(final List<GoodData> list){
        mCount = (int) Math.ceil(list.size() / 3.0);
        this.data = list;
        initIndication();
        // getItemPosition returns POSITION_NONE, so this rebuilds every live page from the new
        // list.
        adapter.notifyDataSetChanged();
    }


    /**
     * Each dot is a square as wide as the group's layout height. Its left margin is that height
     * times the spacing percent, e.g. a height of 20 and 0.5 give 20-wide dots 10 apart. The first
     * dot starts highlighted.
     */
    private void initIndication() {
        mIndicationGroup.removeAllViews();
        // Kept in step with the first dot, which is the one highlighted below.
        preIndex = 0;
        for (int i = 0; i < mCount; i++) {
            ImageView imageView = new ImageView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mIndicationGroup.getLayoutParams().height, LinearLayout.LayoutParams.MATCH_PARENT);
            params.leftMargin = (int) (mIndicationGroup.getLayoutParams().height * indication_self_margin_percent);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(params);
            if (i == 0) {
                imageView.setImageBitmap(focusIndicationStyle);
            } else {

                imageView.setImageBitmap(unFocusIndicationStyle);
            }
            mIndicationGroup.addView(imageView);
        }

    }


    /**
     * 根据直径和指定的颜色画圆
     *
     * @param d    直径
     * @param argb 颜色
     * @return 返回画到bitmap上的圆
     */
    private Bitmap drawCircle(int d, int argb) {
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(argb);

        // The centre and radius use integer halves, so d = 50 gives centre (25, 25) and radius 25,
        // filling the bitmap edge to edge.
        Bitmap bitmap = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawCircle(d / 2, d / 2, d / 2, mPaint);
        return bitmap;
    }


    /**
     * 开始轮播
     */
    private void startImageCycle() {
        // The Handler callback reposts after each advance, so one call starts a repeating loop.
        handler.sendEmptyMessageDelayed(0, mCycleDelayed);
    }

    /**
     * 暂停轮播——用于节省资源
     */
    private void stopImageCycle() {
        // A null token clears every pending message, which ends the loop.
        handler.removeCallbacksAndMessages(null);
    }

    public interface LoadImageCallBack {
        ImageView loadAndDisplay(GoodData info);
    }


    private class ImageCycleAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Position p shows page p % mCount, so the pager never runs out of pages to the right.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        // 数据更新后重建已生成的页面
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GridView gridView = null;
            try {
                /*方块模式显示，每个方块放3个商品*/
                List<GoodData> pageGoods = new ArrayList<>();
                if (mCount > 0) {
                    // Page k holds indices 3k to 3k+2. For example, with 7 goods mCount is 3 and
                    // position 5 maps to page 2, indices 6 to 8, of which only index 6 exists.
                    // With mCount 0 the page stays empty.
                    for (int i = (position % mCount) * 3; i < (position % mCount + 1) * 3; i++) {
                        if (i < data.size())
                            pageGoods.add(data.get(i));
                    }
                }

                // Inflated without a root; the container supplies layout params on addView below.
                gridView = (GridView) LayoutInflater.from(mContext).inflate(R.layout.index_home_gridview, null);
                gridView.setNumColumns(3);
                gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

                GridViewAdapter<GoodData> goodsGridAdapter = new GridViewAdapter<>(mContext, pageGoods);
                gridView.setAdapter(goodsGridAdapter);

                goodsGridAdapter.setOnPageItemClickListener(new OnPageItemClickListener() {
                    @Override
                    public void onPageHeadClick(View view, Object object) {
                        //点击栏目头触发
                    }

                    @Override
                    public void onPageItemClick(View view, Object object) {
                        if (mOnPageItemClickListener != null) {
                            // Item clicks from any page go to the listener set on this view;
                            // header clicks at page level do nothing.
                            mOnPageItemClickListener.onPageItemClick(view, object);
                        }
                    }
                });

                container.addView(gridView);
            } catch (Exception e) {
                // Any failure while building the page is logged and null is returned in place of
                // the grid.
                e.printStackTrace();
                gridView = null;
            }
            return gridView;
        }
    }

    /**
     * 触摸ViewPager时，取消自动轮播，当手抬起时恢复自动轮播
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Lifting the finger or a cancelled gesture restarts the timer, and any other action stops
        // it, so the pager never auto-advances while being touched.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            if (isAutoCycle) {
                startImageCycle();
            }
        } else if (isAutoCycle) {
            stopImageCycle();
        }
        // Always passes the event on, so the pager still pages by hand while the timer is stopped
        // or restarted.
        return super.dispatchTouchEvent(ev);

    }


    /**
     * Tied to the thread that builds the view. Each message moves the pager one page forward and
     * queues the next, until stopImageCycle clears the queue.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (mViewPager != null) {
                // Moving forward fires onPageSelected, which updates the dots through the same
                // path as a manual swipe.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                handler.sendEmptyMessageDelayed(0, mCycleDelayed);
            }
            return false;
        }
    });

    // 当前高亮的指示点，重建指示点时回到第一个
    private int preIndex = 0;

    /**
     * 监听Viewpager中页面的切换
     */
    private final class ImageCyclePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int index) {
            // 没有数据时没有指示点
            if (mCount == 0) {
                return;
            }
            // Maps the unbounded pager position onto a dot, e.g. index 7 with 3 pages gives dot 1;
            // the old dot is reset before the new one is lit.
            int newIndex = index % mCount;
            ((ImageView) mIndicationGroup.getChildAt(preIndex)).setImageBitmap(unFocusIndicationStyle);
            ((ImageView) mIndicationGroup.getChildAt(newIndex)).setImageBitmap(focusIndicationStyle);
            preIndex = newIndex;

        }
    }

    // 指示点的样式
    public enum IndicationStyle {
        COLOR, IMAGE
    }


    /**
     * 轮播使用的ViewPager
     */
    public class ImageCycleViewPager extends WrapContentHeightViewPager {

        /**
         * Builds the pager in code with only a context, as initView does.
         */
        public ImageCycleViewPager(Context context) {
            super(context);
        }

        public ImageCycleViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * This method and the two touch overrides below only pass the event to the parent pager.
         */
        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            return super.dispatchTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return super.onTouchEvent(ev);
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears pending advances so the Handler stops posting after the view leaves the window.
        stopImageCycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the loop on reattach only when auto-cycling is on.
        if (isAutoCycle) {
            startImageCycle();
        }
    }
}
