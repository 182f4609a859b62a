/*
 * A ScrollView that stops intercepting touches when its content fits, so child views receive them
 * directly.
 */
package jp.co.weltalin.android.ymail.nativeapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class OuterScrollView extends ScrollView {
    public OuterScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View firstChild = getChildAt(0);
        // The first child fits when it is no taller than this view. With no child, normal
        // interception applies.
        if (firstChild != null && firstChild.getHeight() <= getHeight()) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
