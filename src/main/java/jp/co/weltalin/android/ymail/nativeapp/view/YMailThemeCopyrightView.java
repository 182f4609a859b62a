package jp.co.weltalin.android.ymail.nativeapp.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.util.ViewUtils;

import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IAccountProvider;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeDrawables;
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils;

public class YMailThemeCopyrightView extends FrameLayout implements IAccountProvider {
    /**
     * Cached on first lookup; while the child is absent it stays null and is searched for again on
     * each call.
     */
    private ImageView mainCopyrightView;
    private ImageView subCopyrightView;
    private String accountName;

    public YMailThemeCopyrightView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeDrawables getThemeResourceManager() {
        return YMailDynamicThemeUtils.getCachedTheme(getAccountName());
    }

    /**
     * @return This object's context when instantiated as a ContextThemeWrapper, otherwise null.
     */
    private ContextThemeWrapper getThemeWrapper() {
        final Context context = getContext();
        if (context instanceof ContextThemeWrapper) {
            return (ContextThemeWrapper) context;
        }
        return null;
    }

    public boolean hasCopyright() {
        // Reads the drawables currently set, so it stays false until refreshCopyrights has loaded
        // one.
        return getMainCopyright() != null || getSubCopyright() != null;
    }

    public void applyTheme() {
        if (!hasCopyright()) {
            return;
        }
        final ContextThemeWrapper themeWrapper = getThemeWrapper();
        ViewUtils.setBackgroundDrawable(this, getThemeResourceManager().getErrorDrawable(themeWrapper));
    }

    public void refreshCopyrights() {
        final ContextThemeWrapper themeWrapper = getThemeWrapper();
        final ThemeDrawables resource = getThemeResourceManager();

        Drawable mainCopyright = null;
        ImageView mainCopyrightView = getMainCopyrightView();
        if (mainCopyrightView != null) {
            mainCopyright = resource.getNavDrawerDrawable(themeWrapper);
            mainCopyrightView.setImageDrawable(mainCopyright);
        }

        Drawable subCopyright = null;
        ImageView subCopyrightView = getSubCopyrightView();
        if (subCopyrightView != null) {
            subCopyright = resource.getTabDrawable(themeWrapper);
            subCopyrightView.setImageDrawable(subCopyright);
        }

        // Example: a main image with a null sub image gives VISIBLE; both null gives GONE.
        final int visibility = (mainCopyright == null && subCopyright == null) ? GONE : VISIBLE;
        this.setVisibility(visibility);
    }

    public int getCopyrightHeight() {
        final Drawable main = getMainCopyright();
        final Drawable sub = getSubCopyright();
        final int mainHeight = (main != null) ? main.getIntrinsicHeight() : 0;
        final int subHeight = (sub != null) ? sub.getIntrinsicHeight() : 0;
        // Example: a 40 px main and a 60 px sub give 60; with no drawables the result is 0.
        return Math.max(mainHeight, subHeight);
    }

    public Drawable getMainCopyright() {
        ImageView mainCopyrightView = getMainCopyrightView();
        if (mainCopyrightView != null) {
            return mainCopyrightView.getDrawable();
        }
        return null;
    }

    public ImageView getMainCopyrightView() {
        if (mainCopyrightView == null) {
            // Searches this frame's descendants; the result is kept only when found.
            mainCopyrightView = findViewById(R.id.green_theme_copyright_main);
        }
        return mainCopyrightView;
    }

    public Drawable getSubCopyright() {
        ImageView subCopyrightView = getSubCopyrightView();
        if (subCopyrightView != null) {
            return subCopyrightView.getDrawable();
        }
        return null;
    }

    public ImageView getSubCopyrightView() {
        if (subCopyrightView == null) {
            subCopyrightView = findViewById(R.id.green_theme_copyright_sub);
        }
        return subCopyrightView;
    }

    @Override
    public String getAccountName() {
        // Unlike the pull views, there is no yid fallback here: the value is null until
        // setAccountName is called.
        return accountName;
    }

    @Override
    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }
}
