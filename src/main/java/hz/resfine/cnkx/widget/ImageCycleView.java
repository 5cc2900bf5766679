/*
 * Shows a list of ImageInfo items as pages of a ViewPager, with a row of dots laid over the bottom
 * edge, and moves to the next page every five seconds while there are at least two. loadData
 * stores the list and the image callback, rebuilds the dots, attaches a new adapter and starts the
 * cycle. The adapter asks LoadImageCallBack for each page's ImageView and passes taps to
 * OnPageClickListener. One Handler drives the cycle: touches, window attach and detach, and data
 * changes cancel or restart its single pending message, and the page listener keeps the
 * highlighted dot on the page the pager shows.
 */
package hz.resfine.cnkx.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner pager with dot indicators that advances by itself while it has more than one page.
 */
public class ImageCycleView extends FrameLayout {

    // 自动轮播时间间隔（毫秒）
    private static final long CYCLE_DELAYED = 5000L;

    private Context mContext;
    private ViewPager mViewPager;
    // 指示器容器
    private LinearLayout mIndicationGroup;
    /**
     * Starts empty so the size checks work before loadData. loadData and notifyDataSetChanged keep
     * the caller's list by reference.
     */
    private List<ImageInfo> data = new ArrayList<ImageInfo>();
    private LoadImageCallBack mLoadImageCallBack;
    private OnPageClickListener mOnPageClickListener;
    private ImageCycleAdapter adapter;

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mIndicationGroup = new LinearLayout(context);
        mIndicationGroup.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Places the dot row 8 dp above the bottom edge, centred across the width.
        params.bottomMargin = dp(8);
        addView(mIndicationGroup, params);

        // Follows every page change, whether from a swipe or from the cycle.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectIndication(position);
            }
        });
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        this.mOnPageClickListener = listener;
    }

    /**
     * 装填数据集
     */
    public void loadData(List<ImageInfo> list, LoadImageCallBack callBack) {
        this.data = list;
        this.mLoadImageCallBack = callBack;
        // The dots are rebuilt before the adapter is attached, so the page count and the dot count
        // come from the same list.
        initIndication();
        adapter = new ImageCycleAdapter();
        mViewPager.setAdapter(adapter);
        // startImageCycle clears any pending step first, so calling loadData again does not double
        // the speed.
        startImageCycle();
    }

    public void notifyDataSetChanged(List<ImageInfo> list) {
        this.data = list;
        initIndication();
        // Requires an earlier loadData call, because adapter stays null until then.
        adapter.notifyDataSetChanged();
        // initIndication highlighted dot 0, so the dot for the page still on screen is chosen
        // again here.
        selectIndication(mViewPager.getCurrentItem());
        startImageCycle();
    }

    private void initIndication() {
        mIndicationGroup.removeAllViews();
        // One dot per item; an empty list adds no dots, and nothing is highlighted.
        for (int i = 0; i < data.size(); i++) {
            View dot = new View(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            mIndicationGroup.addView(dot, params);
        }
        selectIndication(0);
    }

    private void selectIndication(int position) {
        for (int i = 0; i < mIndicationGroup.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // Each call builds a new oval drawable for every dot. The dot at position gets the
            // first colour and all others get the second.
            dot.setColor(i == position ? 0xFFE4393C : 0xAAFFFFFF);
            mIndicationGroup.getChildAt(i).setBackgroundDrawable(dot);
        }
    }

    private int dp(int value) {
        // Converts dp to pixels, rounded to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5
        // = 5.0, so 5.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void startImageCycle() {
        // Clears every pending message, so at most one step is ever queued, whichever path calls
        // this.
        handler.removeCallbacksAndMessages(null);
        // With one page or none, no step is scheduled and the pager stays put.
        if (data.size() > 1) {
            handler.sendEmptyMessageDelayed(0, CYCLE_DELAYED);
        }
    }

    private void stopImageCycle() {
        handler.removeCallbacksAndMessages(null);
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Checked again because the list may have shrunk after the message was posted. With 3
            // pages, a step from page 2 gives (2 + 1) % 3 = 0, back to the first page.
            if (data.size() > 1) {
                // Jumps without the scroll animation, so a pager that is never drawn does not stay
                // half-scrolled and swallow taps.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % data.size(), false);
                handler.sendEmptyMessageDelayed(0, CYCLE_DELAYED);
            }
            return true;
        }
    });

    /**
     * 触摸时暂停自动轮播，手抬起后恢复
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // CANCEL restarts the cycle like UP, so a gesture that ends without a normal lift still
        // resumes it.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startImageCycle();
        } else if (action == MotionEvent.ACTION_DOWN) {
            stopImageCycle();
        }
        // The event is always passed on, so pausing the cycle never blocks swipes or taps.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes a cycle that was stopped when the view left its window.
        startImageCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaves no delayed message behind once the view is off its window.
        stopImageCycle();
    }

    private class ImageCycleAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Reads the outer list each time, so the count follows whatever list data currently
            // points to.
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Rebuilds every page on notifyDataSetChanged, since the list is refilled in place.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final ImageInfo imageInfo = data.get(position);
            // The callback must return an ImageView without a parent, because the view is added to
            // the container right below.
            ImageView imageView = mLoadImageCallBack.loadAndDisplay(imageInfo);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Each page captures its own imageInfo. The listener field is read at tap time, so a
            // listener set after loadData still receives the tap.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnPageClickListener != null) {
                        mOnPageClickListener.onClick(v, imageInfo);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added and returned as the page key.
            container.removeView((View) object);
        }
    }

    /**
     * 轮播图片数据：图片与点击后使用的值
     */
    public static class ImageInfo {
        /**
         * image is handed as is to LoadImageCallBack, and value comes back untouched on a tap.
         */
        public Object image;
        public Object value;

        public ImageInfo(Object image, String text, Object value) {
            this.image = image;
            this.value = value;
        }
    }

    public interface LoadImageCallBack {
        ImageView loadAndDisplay(ImageInfo imageInfo);
    }

    public interface OnPageClickListener {
        void onClick(View imageView, ImageInfo imageInfo);
    }
}
