/*
 * ScrollView that forwards each scroll change to a registered ScrollChangeListener and lets
 * another view draw its scroll bars. Every draw first invalidates the view set by
 * setDrawScrollBarsView, and drawScrollBars exposes the protected onDrawScrollBars so that view
 * can paint this view's bars on a canvas it supplies.
 */
package jp.co.weltalin.android.ymail.nativeapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import app.web.ScrollChangeListener;
import app.web.ScrollSource;

public class YMailDetailTextScrollView extends ScrollView implements ScrollSource,
        YMailMessageDetailContainerLayout.ScrollBarsListener {
    private ScrollChangeListener scrollListener;
    private View scrollBarsView;

    public YMailDetailTextScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(final Canvas canvas) {
        // Invalidating the bars view on every draw makes it repaint whenever this view repaints.
        if (scrollBarsView != null) {
            scrollBarsView.invalidate();
        }
        super.draw(canvas);
    }

    @Override
    public void drawScrollBars(Canvas canvas) {
        // The superclass version is called directly, so the bars are painted with this view's
        // scroll state onto the caller's canvas.
        super.onDrawScrollBars(canvas);
    }

    @Override
    public void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, scroll changes reach only the superclass.
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void setDrawScrollBarsView(final View view) {
        scrollBarsView = view;
    }

    @Override
    public void setOnScrollChangeListener(ScrollChangeListener listener) {
        scrollListener = listener;
    }
}
