/*
 * Shows one title from a string list at a time and, while started, moves to the next title every
 * textStillTime milliseconds with a slide-up animation. setTextList replaces the list and shows
 * the first title without waiting. startAutoScroll posts a delayed message to the handler, which
 * advances currentId, wraps to 0 after the last title and reposts itself until stopAutoScroll
 * removes it. A click reports the index currently on screen, and setText with size, padding and
 * colour restyles the children makeView has already built.
 */
package hz.resfine.cnkx.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Headline ticker: shows one title of a list at a time and scrolls up to the next one.
 */
public class VerticalTextview extends TextSwitcher implements ViewSwitcher.ViewFactory, View.OnClickListener {

    /**
     * The only message code; removing it cancels the pending step.
     */
    private static final int FLAG_SCROLL = 0;

    private Context mContext;
    private List<String> textList = new ArrayList<String>();
    // 当前显示的标题在列表中的位置，-1 表示尚未显示
    private int currentId = -1;
    /**
     * Milliseconds a title stays on screen. The handler reads it each time it reposts, so a new
     * value applies from the next step.
     */
    private long textStillTime = 3000L;
    /**
     * Style fields read by makeView. Set them through setText with size, padding and colour so
     * that existing children follow.
     */
    private float mTextSize = 14;
    private int mPadding = 5;
    private int textColor = Color.BLACK;
    private OnItemClickListener itemClickListener;

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // mContext must be set first, because setFactory calls makeView, which builds each
        // TextView from mContext.
        setFactory(this);
        setAnimTime(300);
        setOnClickListener(this);
    }

    @Override
    public View makeView() {
        // Single line with an end ellipsis, so a long title is cut instead of wrapped.
        TextView t = new TextView(mContext);
        t.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        t.setSingleLine(true);
        t.setEllipsize(TextUtils.TruncateAt.END);
        t.setPadding(mPadding, mPadding, mPadding, mPadding);
        t.setTextColor(textColor);
        t.setTextSize(mTextSize);
        t.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return t;
    }

    /**
     * 设置文字大小（sp）、内边距（px）与颜色
     */
    public void setText(float textSize, int padding, int textColor) {
        this.mTextSize = textSize;
        this.mPadding = padding;
        this.textColor = textColor;
        // Only existing children need changing; any child made later reads the fields just set.
        for (int i = 0; i < getChildCount(); i++) {
            TextView t = (TextView) getChildAt(i);
            t.setTextSize(textSize);
            t.setPadding(padding, padding, padding, padding);
            t.setTextColor(textColor);
        }
    }

    public void setAnimTime(long animDuration) {
        // The incoming text starts one parent height below and slides up to 0, and the outgoing
        // text slides from 0 to -1 off the top. The x offsets stay 0, so the motion is vertical
        // only.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
        in.setDuration(animDuration);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -1);
        out.setDuration(animDuration);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void setTextStillTime(long time) {
        this.textStillTime = time;
    }

    /**
     * 设置标题列表，立即显示第一条
     */
    public void setTextList(List<String> titles) {
        // A null list becomes an empty one so the size checks never meet null. The given list is
        // kept by reference, not copied.
        this.textList = titles == null ? new ArrayList<String>() : titles;
        // Resetting to -1 makes showFirst show index 0 even if another title is on screen.
        currentId = -1;
        showFirst();
    }

    public void startAutoScroll() {
        // Clearing a pending step first stops repeated starts from running two message chains at
        // double speed.
        handler.removeMessages(FLAG_SCROLL);
        showFirst();
        // An empty list schedules nothing; a list set later needs another startAutoScroll call.
        if (textList.size() > 0) {
            handler.sendEmptyMessageDelayed(FLAG_SCROLL, textStillTime);
        }
    }

    public void stopAutoScroll() {
        handler.removeMessages(FLAG_SCROLL);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    // 尚未显示标题时显示第一条（不带动画）
    private void showFirst() {
        // Also resets when currentId is past the end, e.g. 4 after the list shrank to 3 items.
        // setCurrentText shows the title without animation.
        if (textList.size() > 0 && (currentId < 0 || currentId >= textList.size())) {
            currentId = 0;
            setCurrentText(textList.get(0));
        }
    }

    /**
     * Exactly one message stays pending while scrolling, because each message shows a title and
     * posts the next.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // If the list has become empty, the chain ends here until startAutoScroll runs again.
            if (textList.size() > 0) {
                // With 3 titles and currentId 2, (2 + 1) % 3 gives 0; from -1 it gives 0.
                currentId = (currentId + 1) % textList.size();
                setText(textList.get(currentId));
                handler.sendEmptyMessageDelayed(FLAG_SCROLL, textStillTime);
            }
            return true;
        }
    });

    @Override
    public void onClick(View v) {
        // The bounds are checked because the list may have been replaced or shortened since this
        // title was shown.
        if (itemClickListener != null && currentId >= 0 && currentId < textList.size()) {
            itemClickListener.onItemClick(currentId);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
