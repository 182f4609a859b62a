/*
 * Adds mail-specific touch handling to a flick-capable list. Scrolling a row is refused while that
 * row shows its delete-animation message. Pressed highlights are cleared after a flick draws and
 * on touch up. A touch on a row with no mail behind it is given no target row. getPositionAt turns
 * window coordinates into an adapter position by subtracting row heights, and setConsumeAction can
 * switch actions off on top of the base class's own check.
 */
package jp.co.weltalin.android.ymail.nativeapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import app.mail.util.CrashReporter;
import app.ui.MailListAdapter;
import app.util.ViewUtils;

import jp.co.weltalin.android.common.widget.FlickableListView;
import jp.co.weltalin.android.ymail.R;

/**
 * フリックによるメール操作を追加したListView
 *
 */
public class YMailFlickableListView extends FlickableListView {

    /**
     * true の間はアクションを無効にする
     */
    private boolean consumeAction;
    
    /**
     * onLayout 時にコールバックされるリスナ
     */
    private ViewUtils.Callback onLayoutChangeListener;
    
    /**
     * コンストラクタ
     * @param context Context
     * @param attrs AttributeSet
     */
    public YMailFlickableListView(Context context, AttributeSet attrs) {    
        super(context, attrs);
    }
    
    @Override
    protected boolean handleScrollMove(View childView, MotionEvent ev, TouchState ts, int dp) {
        // A row counts as deleting only when its message view exists and isShown() is true, so a
        // missing or hidden view leaves the scroll to the base class.
        boolean isDeleteAnimation = false;
        View itemView = ts.getChildView();
        if (itemView != null) {
            View deleteAnimationTextView = itemView.findViewById(R.id.delete_animation_message_textview);
            if (deleteAnimationTextView != null && deleteAnimationTextView.isShown()) {
                isDeleteAnimation = true;
            }
        }

        // Returning false here means the base class never scrolls the row that is being deleted.
        if (isDeleteAnimation) {
            return false;
        }
        return super.handleScrollMove(childView, ev, ts, dp);
    }

    @Override
    protected boolean handleFlickMove(View childView, MotionEvent ev, TouchState ts, int dp) {
        boolean drawn = super.handleFlickMove(childView, ev, ts, dp);
        // フリック処理後は選択状態を解除しておく
        if (drawn) {
            clearItemState(ts);
        }
        return drawn;
    }

    @Override
    protected boolean handleTouchUp(View childView, MotionEvent event) {
        // Pressed state is cleared on every visible child, not only the touched one, before the
        // base class handles the release.
        clearChildrenState();
        return super.handleTouchUp(childView, event);
    }

    /**
     * 表示中のすべての childView の押下状態を解除する
     */
    public void clearChildrenState() {
      final int count = getChildCount();
      for (int index = 0; index < count; index++) {
          final View childView= getChildAt(index);
          MailListAdapter.setPressedState(childView, false);
      }
    }

    /**
     * Clears only the row held by the touch state; a null state does nothing.
     */
    protected void clearItemState(TouchState ts) {
        if (ts != null) {
            MailListAdapter.setPressedState(ts.getChildView(), false);
        }
    }

    @Override
    protected TouchState beginTouch(MotionEvent ev) {
        TouchState ts = super.beginTouch(ev);
        if (ts == null) {
            return null;
        }

        View childView = ts.getChildView();
        // When the touched row carries no mail, position -1 and a null child leave the touch with
        // no target row, but the state itself is still returned.
        if (MailListAdapter.getMailFromView(childView) == null) {
            ts.position = -1;
            ts.childView = null;
        }
        return ts;
    }

    /**
     * アクセシビリティサービスからのアクセスで発生した例外を報告する
     */
    @Override
    public void onInitializeAccessibilityNodeInfoForItem(View view, int position, AccessibilityNodeInfo info) {
        try {
            super.onInitializeAccessibilityNodeInfoForItem(view, position, info);
        } catch (IndexOutOfBoundsException e) {
            // A new exception with a fixed message is reported in place of the caught one, and the
            // node info keeps whatever the base call filled in before it threw.
            CrashReporter.recordException2(new IndexOutOfBoundsException("The ListView crashed due to async access by the accessibility service to the adapter"));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The listener runs before super.onLayout, so it still sees children at their positions
        // from the previous pass.
        if (onLayoutChangeListener != null) {
            onLayoutChangeListener.invoke();
        }
        super.onLayout(changed, l, t, r, b);
    }
    
    @Override
      public int getPositionAt(float rawX, float rawY) {
            final View child = getChildAt(0);
            if (child == null) {
                return -1;
            }
            
            final int dividerHeight = getDividerHeight();
            final int[] location = new int[2];
            getLocationInWindow(location);
            // y is the touch's distance below the top of the first visible child, whose top can be
            // negative when it is partly scrolled off.
            float y = rawY - location[1] - child.getTop();
            int actualIndex = 0;
            final int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View currentChild = getChildAt(i);
                if (currentChild != null) {
                    // Example: first child top 0, rows 100px, divider 2, y=250 gives 148, then 46,
                    // then -56, so the loop breaks at index 2, and the first visible position is
                    // added to that. A touch below every child gives one past the last visible
                    // row.
                    y -= currentChild.getHeight() + dividerHeight;
                }
                if (y <= 0) {
                    break;
                }
                actualIndex++;
            }
            actualIndex += getFirstVisiblePosition();
            
            return actualIndex;
      }
    
    /**
     * レイアウトが変更になったときに呼ばれるリスナーのセッタ
     * @param l Callback
     */
    public void setOnLayoutChangeListener(ViewUtils.Callback l) {
        onLayoutChangeListener = l;
    }
    
    @Override
    protected void initListeners(Context context) {
        super.initListeners(context);
        // These flags are set after super.initListeners so that the base setup cannot overwrite
        // them; right flicks and multi-touch stay off.
        rightEnabled = false;
        multiTouch = false;
    }

    @Override
    public boolean isEnableAction() {
        return super.isEnableAction() && !consumeAction;
    }

    public void setConsumeAction(boolean consumeAction) {
        this.consumeAction = consumeAction;
    }
}
