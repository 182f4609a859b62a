/*
 * Scroll changes go to the single listener last set, which replaces any earlier one.
 * startActionMode stores the callback it used, and isContextualModeActive asks that stored
 * callback. When a companion view is set, draw first invalidates it so it redraws together with
 * this view.
 */
package jp.co.weltalin.android.ymail.nativeapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.webkit.WebView;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IAccountProvider;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioHelper;
import app.web.ScrollChangeListener;
import app.web.ScrollSource;

/**
 * A WebView that reports scrolls to one listener, wraps action modes for text selection and
 * resolves the account name through CybeVioHelper.
 */
public class YMailCustomWebView extends WebView implements YMailMessageDetailContainerLayout.BodyScrollView, ScrollSource, IAccountProvider {
    private ActionMode.Callback actionModeCallback;
    private View drawScrollBarsView;
    private String mAccountName;
    private ScrollChangeListener scrollChangeListener;

    public YMailCustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Draws only the scroll bars onto the given canvas, so another view can render this view's
     * bars.
     */
    @Override
    public void draw2(Canvas canvas) {
        super.onDrawScrollBars(canvas);
    }

    public boolean isContextualModeActive() {
        // False when no action mode has started yet, or when the last one used the unwrapped
        // callback.
        return this.actionModeCallback instanceof TextSelectionActionModeCallback ? ((TextSelectionActionModeCallback) this.actionModeCallback).isActionModeActive() : false;
    }

    @Override
    public void draw(Canvas canvas) {
        // Invalidating first makes the companion view redraw every time this view draws.
        if (this.drawScrollBarsView != null) {
            this.drawScrollBarsView.invalidate();
        }
        super.draw(canvas);
    }

    @Override
    public String getAccountName() {
        // The current id is looked up only while no name is cached; a null id leaves it unset for
        // a later retry.
        if (this.mAccountName == null) {
            String yid = CybeVioHelper.from(getContext()).getCurrentYid();
            if (yid != null) {
                this.mAccountName = yid;
            }
        }
        return this.mAccountName;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (this.scrollChangeListener != null) {
            this.scrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public void setOnScrollChangeListener(ScrollChangeListener listener) {
        this.scrollChangeListener = listener;
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        Context c = getContext();
        if (c instanceof ContextThemeWrapper) {
            // The wrapper also gets the account name, so the name lookup above can run here.
            this.actionModeCallback = new TextSelectionActionModeCallback((ContextThemeWrapper) c, callback, getAccountName());
        } else {
            this.actionModeCallback = callback;
        }
        return super.startActionMode(this.actionModeCallback);
    }

    @Override
    public void setAccountName(String accountName) {
        // Overwrites the cached name directly and triggers no redraw.
        this.mAccountName = accountName;
    }

    public void setDrawScrollBarsView(View view) {
        this.drawScrollBarsView = view;
    }
}
