/*
 * Vertical strip of index labels read from a string-array resource. Touching or dragging reports
 * the first character of the label under the finger, and a drag also scrolls the strip when the
 * labels are taller than it. The constructor reads the attributes and builds one centered TextView
 * per label. Each changed layout registers a one-shot global layout listener that decides whether
 * scrolling is allowed and resets the scroll offset. onTouchEvent keeps the selected index and the
 * previous touch Y between events.
 */
package jp.co.weltalin.android.ymail.nativeapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.ymail.R;

/**
 * 項目見出しバーのレイアウトコンテナ
 *
 */
public class YMailIndexBar extends LinearLayout {

    /**
     * Indexを変化させたときに文字を通知するリスナ
     *
     */
    public interface OnChangeIndexListener {

        /**
         * Index変化 通知リスナ
         * @param c index char
         */
        void onIndexChanged(char c);
    }

    /**
     * May be null, in which case touches still update the selection but nothing is reported.
     */
    private OnChangeIndexListener changeListener;

    /**
     * indexBar項目文字
     */
    private String[] indexLabels;

    /**
     * 項目Viewのリスト
     */
    private List<TextView> itemViews;

    /**
     * 選択されている項目のIndex
     */
    private int selectedIndex;

    /**
     * 項目Viewのサイズ
     */
    private int itemHeight;
    private int textSize;

    /**
     * Set only by the global layout listener; scrollContentBy does nothing while it is false.
     */
    private boolean canScroll;
    /**
     * Y of the previous touch event, used as the base for the drag delta.
     */
    private float lastTouchY;

    /**
     * コンストラクタ
     * @param context Context
     * @param attrs AttributeSet
     */
    public YMailIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        itemViews = new ArrayList<TextView>();
        selectedIndex = -1;

        int itemsResId = 0;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IndexBar);
        if (a != null) {
            // Attributes are read by position in the styleable array. A missing item height falls
            // back to WRAP_CONTENT and a missing text size falls back to 0.
            itemsResId = a.getResourceId(0, 0);
            itemHeight = a.getDimensionPixelSize(1, ViewGroup.LayoutParams.WRAP_CONTENT);
            textSize = a.getDimensionPixelSize(3, 0);
            a.recycle();
        }
        if (itemsResId != 0) {
            indexLabels = getResources().getStringArray(itemsResId);
        } else {
            // With no label resource the bar is built with no children and never reports an index.
            indexLabels = new String[0];
        }
        createIndexViews();
    }

    private void registerLayoutListener() {
        ViewUtils.addGlobalLayoutListener(this, new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // When overflowing, the scroll offset is set so that the first item's top margin
                // meets the top edge; otherwise the offset goes back to 0. The listener removes
                // itself, so it runs once for each changed layout.
                if (isOverflowing()) {
                    if (YMailIndexBar.this.getChildCount() == 0) {
                        return;
                    }
                    View firstView = YMailIndexBar.this.getChildAt(0);
                    final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) firstView.getLayoutParams();
                    final int margin = params != null ? params.topMargin : 0;
                    scrollTo(0, firstView.getTop() - margin);
                    canScroll = true;
                } else {
                    scrollTo(0, 0);
                    canScroll = false;
                }
                ViewUtils.removeGlobalLayoutListener(YMailIndexBar.this, this);
            }
        });
    }

    /**
     * 項目見出しバーのリスナー登録
     * @param l OnChangeIndexListener
     */
    public void setOnChangeIndexListener(OnChangeIndexListener l) {
        changeListener = l;
    }


    /**
     * 項目文字の通知
     * @param index int
     */
    private void notifyIndexChanged(int index) {
        // An index of -1 from indexAt, an index past the end and an empty label are all dropped
        // without notifying.
        if (changeListener == null || index < 0 || indexLabels.length <= index) {
            return;
        }

        String indexLabel =  indexLabels[index];
        if (!TextUtils.isEmpty(indexLabel)) {
            char label = indexLabels[index].charAt(0);
            changeListener.onIndexChanged(label);
        }
    }

    private int indexAt(MotionEvent event) {
        // Adding the scroll offset puts the touch Y in content coordinates, so it can be compared
        // with child top and bottom; on a shared edge the earlier item wins.
        final float eventY = event.getY() + getScrollY();
        for (View itemView : itemViews) {
            int left = itemView.getTop();
            int right = itemView.getBottom();
            if (left <= eventY && eventY <= right) {
                return itemViews.indexOf(itemView);
            }
        }
        return -1;
    }

    private void createIndexViews() {
        // One LayoutParams instance is shared by every label, with the same margin dimension used
        // at top and bottom.
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.pagerIndexBarMarginTopBottom);
        params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.pagerIndexBarMarginTopBottom);

        removeAllViews();
        for (String indexLabel : indexLabels) {
            TextView textView = new TextView(getContext());
            textView.setLayoutParams(params);
            textView.setText(indexLabel);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX , textSize);
            textView.setTextColor(getResources().getColor(R.color.pagerIndexBarEnable));
            textView.setGravity(Gravity.CENTER);
            addView(textView);
            itemViews.add(textView);
        }
    }

    private boolean isOverflowing() {
        int childsCount = getChildCount();
        if (childsCount == 0) {
            return false;
        }

        View firstView = getChildAt(0);
        View lastView = getChildAt(childsCount - 1);

        // Only the span from the first child's top to the last child's bottom is compared with the
        // view height; outer margins are not counted.
        return (getHeight() < lastView.getBottom() - firstView.getTop());
    }

    private void scrollContentBy(float dy) {
        if (!canScroll) {
            return;
        }

        int childsCount = getChildCount();
        if (childsCount == 0) {
            return;
        }


        View firstView = getChildAt(0);
        View lastView = getChildAt(childsCount - 1);
        final LinearLayout.LayoutParams firstParams = (LinearLayout.LayoutParams) firstView.getLayoutParams();
        final LinearLayout.LayoutParams lastParams = (LinearLayout.LayoutParams) firstView.getLayoutParams();
        final int topMargin = firstParams != null ? firstParams.topMargin : 0;
        final int bottomMargin = lastParams != null ? lastParams.bottomMargin : 0;

        // Clamps the new offset. Example: first top 10 with margin 10 gives a minimum of 0; last
        // bottom 1010 with margin 10 and height 500 gives a maximum of 520; from scrollY 10 a dy
        // of -30 gives -20, which is clamped to 0.
        int tentativeY = (int) (getScrollY() + dy);
        if (tentativeY < firstView.getTop() - topMargin) {
            tentativeY = firstView.getTop() - topMargin;
        } else if (lastView.getBottom() + bottomMargin - getHeight() < tentativeY) {
            tentativeY = lastView.getBottom() + bottomMargin - getHeight();
        }
        scrollTo(0, tentativeY);
    }

    /**
     * IndexBar範囲か判定
     * @param ev MotionEvent
     * @return boolean
     */
    public boolean isInside(MotionEvent ev) {
        // The event's X and Y are compared with the bar's position in the window, so they must be
        // in that same window space; points on the edges count as inside.
        final float touchX = ev.getX();
        final float touchY = ev.getY();

        final int[] location = new int[2];
        getLocationInWindow(location);
        final int left = location[0];
        final int top = location[1];

        if (left <= touchX && touchX <= left + getWidth()
                && top <= touchY && touchY <= top + getHeight()) {
            return true;
        }

        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Layout passes that do not change the bounds skip this, so scrolling is re-evaluated only
        // when the size or position changes.
        if (changed) {
            registerLayoutListener();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float currentTouchY = event.getY();
        switch(event.getAction()) {
        // Down always notifies, even when the index equals the previous selection; move notifies
        // only on a change.
        case MotionEvent.ACTION_DOWN: {
            final int index = indexAt(event);
            notifyIndexChanged(index);
            selectedIndex = index;
            break;
        }
        case MotionEvent.ACTION_MOVE: {
            final int index = indexAt(event);
            if (index != selectedIndex) {
                notifyIndexChanged(index);
                selectedIndex = index;
            }
            // The drag delta is added straight to scrollY: a finger moving down by 20px raises the
            // offset by 20, within the clamp.
            scrollContentBy(event.getY() - lastTouchY);
            break;
        }
        case MotionEvent.ACTION_UP:
            lastTouchY = 0.0f;
            break;
        default:
            break;
        }
        // Recorded after every event, so each move measures from the event just before it.
        lastTouchY = currentTouchY;

        // Always consumes the event, so the bar receives the rest of the gesture.
        return true;
    }
}
