/*
 * Wraps another text selection ActionMode.Callback, forwarding each callback to it while theming
 * the action bar menu for an account. Creating or preparing the mode applies an icon tint, a
 * delayed touch listener and a posted action bar theme, but only when the theme wrapper is an
 * AppCompatActivity. The current ActionMode is kept from a successful onCreateActionMode until
 * onDestroyActionMode, which lets finishActionModeFor end it from the TextView holding this
 * callback.
 */
package jp.co.weltalin.android.ymail.nativeapp.view;

import android.annotation.SuppressLint;
import android.view.ActionMode;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeDrawables;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeApplier;
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils;

import app.request.TaskExecutor;

/**
 * A wrapper for a text selection ActionMode Callback
 * which enables theming of the context menu.
 */
public class TextSelectionActionModeCallback implements ActionMode.Callback {
    /**
     * Non-null only between a successful create and the matching destroy; isActionModeActive
     * relies on this.
     */
    private ActionMode actionMode;
    private ActionMode.Callback callback;
    private ContextThemeWrapper themeWrapper;
    private String accountName;
    /**
     * Created on the first theming pass and reused, so the same listener object is passed every
     * time.
     */
    private View.OnTouchListener touchListener;

    public TextSelectionActionModeCallback(final ContextThemeWrapper themeWrapper,
            final ActionMode.Callback callback, String accountName) {
        this.themeWrapper = themeWrapper;
        this.callback = callback;
        this.accountName = accountName;
    }

    private View.OnTouchListener createTouchListener(final ActionBar actionBar) {
        return new View.OnTouchListener() {

            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View view, MotionEvent event) {
                ThemeApplier.refreshOnTouchUp(themeWrapper, actionBar, event, accountName);
                return false; // leave the event unchanged
            }
        };
    }

    /**
     * Returns true whenever the TextView's custom callback is this class, even if no mode was
     * active to finish.
     */
    public static boolean finishActionModeFor(final TextView textView) {
        if (textView == null) {
            return false;
        }

        final ActionMode.Callback actionCallback = textView.getCustomSelectionActionModeCallback();
        if (actionCallback instanceof TextSelectionActionModeCallback) {
            ((TextSelectionActionModeCallback) actionCallback).finishActionMode();
            return true;
        }
        return false;
    }

    public void finishActionMode() {
        if (isActionModeActive()) {
            // finish leads to onDestroyActionMode, which clears actionMode.
            actionMode.finish();
        }
    }

    public ThemeDrawables getThemeResourceManager() {
        return YMailDynamicThemeUtils.getCachedTheme(accountName);
    }

    public boolean isActionModeActive() {
        return actionMode != null;
    }

    public void applyMenuTheme(Menu menu) {
        int[] stringIds = ThemeApplier.getMenuItemIds(menu);

        // This demands an AppCompat toolbar implementation
        if (!(themeWrapper instanceof AppCompatActivity)) {
            return;
        }

        AppCompatActivity activity = (AppCompatActivity) themeWrapper;
        ActionBar bar = activity.getSupportActionBar();

        // Tints the menu icons using the theme int read from the account's cached theme and the
        // menu item ids gathered above.
        ThemeApplier.applyIconTint(activity, bar, true, getThemeResourceManager().getThemeInt(themeWrapper, -1), accountName, stringIds);

        if (touchListener == null) {
            touchListener = createTouchListener(bar);
        }
        ThemeApplier.applyActionBarTouchDelayed(activity, bar, touchListener, true, accountName);

        // Posted to the main thread so the action bar theme is applied later; it reads
        // getSupportActionBar again when it runs.
        TaskExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                ThemeApplier.applyActionBarTheme(activity, activity.getSupportActionBar(), accountName);
            }
        });
    }

    // Delegate methods below.

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // With no wrapped callback, clicks are reported as unhandled.
        return callback != null && callback.onActionItemClicked(mode, item);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // A refusal from the wrapped callback aborts the mode before it is stored or themed; with
        // no wrapped callback, the mode is still created.
        if ((callback != null) && (!callback.onCreateActionMode(mode, menu))) {
            return false;
        }
        actionMode = mode;
        applyMenuTheme(menu);
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        if (callback != null) {
            callback.onDestroyActionMode(mode);
        }
        // Cleared after delegating, so finishActionMode becomes a no-op from here on.
        actionMode = null;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Theming runs on every prepare, even when the wrapped callback is null or returns false.
        applyMenuTheme(menu);
        return callback != null && callback.onPrepareActionMode(mode, menu);
    }
}
