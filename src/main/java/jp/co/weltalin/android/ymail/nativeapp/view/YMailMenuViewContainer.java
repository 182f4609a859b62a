package jp.co.weltalin.android.ymail.nativeapp.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import app.util.ReflectUtils;
import app.util.ThemeUtils;
import app.util.ViewUtils;

import jp.co.weltalin.android.common.widget.MenuViewContainer;
import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IAccountProvider;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeApplier;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeDrawables;
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils;

/**
 * BottomNavのMenu項目を含むMenuViewContainer
 *
 */
public class YMailMenuViewContainer extends MenuViewContainer implements IAccountProvider {

    /**
     * コンテナビューの取得
     * @return View
     */
    private View getParentContainer() {
        // Null when the view is detached or its parent is not a View; applyBackground passes that
        // result on to ViewUtils as it is.
        final ViewParent parent = getParent();
        if (!(parent instanceof View)) {
            return null;
        }

        return (View)parent;
    }

    /**
     * Context を ContextThemeWrapper として取得する
     */
    private ContextThemeWrapper getThemeWrapper() {
        final Context context = getContext();
        // When this is null, bindMenuItem skips all styling and showPopupMenu skips the popup
        // theme.
        if (!(context instanceof ContextThemeWrapper)) {
            return null;
        }
        return (ContextThemeWrapper)context;
    }

    private void applyCopyrightPadding(final View containerView) {
        if (containerView == null) {
            return;
        }

        final YMailThemeCopyrightView copyrightView = getCopyrightView();
        if (copyrightView == null) {
            return;
        }

        final int paddingLeft = containerView.getPaddingLeft();
        final int paddingTop = containerView.getPaddingTop();
        final int paddingRight = containerView.getPaddingRight();

        int paddingBottom = ((copyrightView.getVisibility() == View.VISIBLE) ? copyrightView.getCopyrightHeight() : 0);
        if (paddingBottom == 0) {
            paddingBottom = paddingTop;
        }

        containerView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    private Drawable getBackgroundDrawable(final ContextThemeWrapper contextWrapper) {
        final ThemeDrawables resourceManager = getThemeResourceManager();
        final Drawable drawable = resourceManager.getPressedDrawable(contextWrapper);
        return drawable;
    }

    private int getIconColor(final ContextThemeWrapper contextWrapper) {
        final ThemeDrawables resourceManager = getThemeResourceManager();
        final int defaultTint = resourceManager.getDefaultInt(contextWrapper);
        return defaultTint;
    }

    private static int getIconResId(final MenuItem item) {

        // Finds the icon resource id by reflection, first through the support-library wrapper's
        // wrapped object and otherwise on the item itself. Any non-Integer result gives 0, which
        // callers treat as no resource id.
        Object field = ReflectUtils.getField(ReflectUtils.forName("android.support.v7.view.menu.BaseWrapper"), item, "mWrappedObject");

        if (field == null) {
            field = item;
        }

        field = ReflectUtils.getFieldFrom(field, "mIconResId");

        if (field instanceof Integer) {
            return (Integer)field;
        } else {
            return 0;
        }
    }

    private int getTextColor(final ContextThemeWrapper contextWrapper) {
        final ThemeDrawables resourceManager = getThemeResourceManager();
        final int lineColor = resourceManager.getLineColor(contextWrapper);
        return lineColor;
    }

    private YMailThemeCopyrightView copyrightView;
    /**
     * Copyright情報の取得
     * @return CopyrightView
     */
    public YMailThemeCopyrightView getCopyrightView() {

        // Cached after the first successful lookup; while the parent holds no matching view, null
        // is returned and the lookup runs again on the next call.
        if (copyrightView != null) {
            return copyrightView;
        }

        final View parentContainer = getParentContainer();
        if (parentContainer == null) {
            return null;
        }

        final View view = parentContainer.findViewById(R.id.bottom_navigation_container);
        if (!(view instanceof YMailThemeCopyrightView)) {
            return copyrightView;
        }

        copyrightView = (YMailThemeCopyrightView)view;
        return copyrightView;
    }

    private void refreshCopyright() {
        final YMailThemeCopyrightView copyrightView = getCopyrightView();
        if (copyrightView == null) {
            return;
        }

        copyrightView.setAccountName(getAccountName());
        copyrightView.refreshCopyrights();
    }

    public ThemeDrawables getThemeResourceManager() {
        return YMailDynamicThemeUtils.getCachedTheme(getAccountName());
    }

    private String accountName;

    @Override
    public String getAccountName() {
        return accountName;
    }

    @Override
    public void setAccountName(final String accountName) {
        this.accountName = accountName;
    }

    /**
     * コンストラクタ
     * @param context Context
     * @param attrs AttributeSet
     */
    public YMailMenuViewContainer(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void showPopupMenu(final PopupMenu popup, final int order) {
        // The base class shows the popup first, and the theme is then applied to that same popup.
        super.showPopupMenu(popup, order);

        if (popup == null) {
            return;
        }

        final ContextThemeWrapper contextWrapper = getThemeWrapper();
        if (contextWrapper != null) {
            final String accountName = getAccountName();
            ThemeApplier.applyPopupMenuTheme(contextWrapper, popup, accountName);
        }
    }

    private static void setItemStyle(final TextView label, final ImageView icon, final Drawable drawable, final int textColor) {

        if (label != null) {
            label.setTextColor(textColor);
        }

        if (icon != null) {
            icon.setImageDrawable(drawable);
        }
    }

    private void applyItemTheme(final TextView label, final ImageView icon,
            final ContextThemeWrapper contextWrapper, final int resId, final int iconColor, final int textColor) {

        // Without a label nothing is styled, not even the icon.
        if (label == null) {
            return;
        }

        final ThemeDrawables resourceManager = getThemeResourceManager();

        Drawable drawable = resourceManager.loadCachedDrawable(contextWrapper, resId, iconColor);
        setItemStyle(label, icon, drawable, textColor);
    }

    @Override
    protected void bindMenuItem(final View itemView, final MenuItem menuItem) {

        if (itemView == null) {
            return;
        }

        final ContextThemeWrapper contextWrapper = getThemeWrapper();
        if (contextWrapper == null) {
            return;
        }

        applyCopyrightPadding(itemView);

        final TextView label = itemView.findViewById(R.id.item_label);
        final ImageView icon = itemView.findViewById(R.id.item_icon);

        label.setText(menuItem.getTitle());
        final int resId = getIconResId(menuItem);

        // The tag holds the resource id, 0 when there is none, so applyTheme can restyle the item
        // without reflection.
        itemView.setTag(resId);

        final int iconColor = getIconColor(contextWrapper);
        final int textColor = getTextColor(contextWrapper);
        ViewUtils.setBackgroundDrawable(itemView, getBackgroundDrawable(contextWrapper));

        // Without a resource id, the item's own icon drawable is tinted in place and shown.
        if (resId == 0) {
            final Drawable drawable = menuItem.getIcon();
            ThemeUtils.tintDrawable(drawable, iconColor);
            setItemStyle(label, icon, drawable, textColor);
            return;
        }

        applyItemTheme(label, icon, contextWrapper, resId, iconColor, textColor);
    }

    public void applyTheme(final ContextThemeWrapper contextWrapper, final boolean choiceModeSplit) {
        applyBackground(contextWrapper, choiceModeSplit);
        refreshCopyright();

        int childCount = getChildCount();
        if (childCount < 1) {
            return;
        }

        final int iconColor = getIconColor(contextWrapper);
        final int textColor = getTextColor(contextWrapper);

        for (int index = 0; index < childCount; index++) {
            final View child = getChildAt(index);

            if (child == null) {
                continue;
            }

            applyCopyrightPadding(child);

            final TextView label = child.findViewById(R.id.item_label);
            final ImageView icon = child.findViewById(R.id.item_icon);
            label.setTextColor(textColor);
            ViewUtils.setBackgroundDrawable(child, getBackgroundDrawable(contextWrapper));

            final Object resIdObj = child.getTag();
            final int resId = resIdObj instanceof Integer ? (int)resIdObj : 0;

            // Items without a resource id have their current image re-tinted in place instead of
            // being reloaded.
            if (resId == 0) {
                if (icon != null) {
                    ThemeUtils.tintDrawable(icon.getDrawable(), iconColor);
                }
                continue;
            }

            applyItemTheme(label, icon, contextWrapper, resId, iconColor, textColor);
        }

    }

    private SparseArray<LinearLayout.LayoutParams> itemLayoutParams;

    @Override
    protected LinearLayout.LayoutParams createLayoutParams(View itemView) {
        // Looks up params by the item view's id and falls back to the base class when none are
        // registered for it.
        if (itemView != null && itemLayoutParams != null) {
            final LinearLayout.LayoutParams params = itemLayoutParams.get(itemView.getId());
            if (params != null) {
                return params;
            }
        }

        return super.createLayoutParams(itemView);
    }

    /**
     * A later call with the same id replaces the earlier params.
     */
    public void setItemLayoutParams(int id, LinearLayout.LayoutParams itemLayoutParams) {
        if (this.itemLayoutParams == null) {
            this.itemLayoutParams = new SparseArray<LinearLayout.LayoutParams>();
        }

        this.itemLayoutParams.put(id, itemLayoutParams);
    }


    public void applyBackground(final ContextThemeWrapper contextWrapper, final boolean choiceModeSplit) {

        final ThemeDrawables resourceManager = getThemeResourceManager();

        // The chosen background goes on the parent container, not on this view.
        final Drawable background = choiceModeSplit ?
                resourceManager.getSplitBackground(contextWrapper) : resourceManager.getBackgroundDrawable(contextWrapper);

        ViewUtils.setBackgroundDrawable(getParentContainer(), background);
    }

    public void inflateMenu(final Menu menu) {
        refreshCopyright();
        populateMenu(menu, R.layout.bottom_navigation);
        if (menu != null) {
            // The menu is cleared only after populateMenu has built the item views from it.
            menu.clear();
        }
    }
}
