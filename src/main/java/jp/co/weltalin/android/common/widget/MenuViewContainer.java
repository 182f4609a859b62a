/*
 * Lays out a Menu's items as equal-width views in a row and turns clicks on them into popup menus.
 * populateMenu rebuilds the children from the menu and gives each view its item id, so later
 * lookups by id find it as a popup anchor. A click goes first to the external item listener. If
 * that listener declines, a sub-menu is copied into a PopupMenu, or a menu resource mapped to the
 * item id is inflated. showPopupMenu lets a per-item or default SubMenuPopupListener take over,
 * and otherwise dismisses the previous popup before showing the new one.
 */
package jp.co.weltalin.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.view.MenuItemCompat;

public class MenuViewContainer extends LinearLayout {
    /**
     * This is the popup shown last, which is dismissed before the next one is shown.
     */
    protected PopupMenu popupMenu;
    /**
     * Keyed by item id; getPopupListener falls back to defaultPopupListener.
     */
    protected SparseArray<SubMenuPopupListener> popupListeners;
    protected SubMenuPopupListener defaultPopupListener;

    /**
     * Maps an item id to a menu resource id; mapMenuResource fills it.
     */
    protected SparseIntArray menuResIds;
    protected LayoutInflater layoutInflater;

    protected MenuItem.OnMenuItemClickListener menuItemClickListener;

    /**
     * Returning true from onSubMenuPopup means the listener handles the popup itself, so
     * showPopupMenu does not show it.
     */
    public static interface SubMenuPopupListener extends PopupMenu.OnMenuItemClickListener {
        boolean onSubMenuPopup(PopupMenu popupMenu);
    }

    public MenuViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void populateMenu(Menu menu, int actionLayoutId) {
        // The views are cleared first, so a null menu or an invalid layout id leaves the container
        // empty.
        removeAllViews();

        if (menu == null || actionLayoutId <= 0) return;

        final int size = menu.size();
        if (size <= 0) return;

        MenuItem menuItem;
        for (int i = 0; i < size; i++) {
            menuItem = menu.getItem(i);
            addMenuItemView(menuItem, actionLayoutId);
        }
    }

    protected void addMenuItemView(MenuItem menuItem, int actionLayoutId) {
        if (menuItem == null) return;

        // An item's own action view is used first; the shared layout is inflated only for items
        // without one.
        View itemView = MenuItemCompat.getActionView(menuItem);

        if (itemView == null) {
            LayoutInflater inflater = getLayoutInflater();
            if (inflater == null) return;
            try {
                // The view is inflated against this container for its layout params but not
                // attached. A failed inflate skips this item.
                itemView = inflater.inflate(actionLayoutId, this, false);
            } catch (Exception e) {
                return;
            }
        }

        // The item id becomes the view id, and handleItemClick relies on that to find the anchor
        // with findViewById.
        itemView.setId(menuItem.getItemId());
        itemView.setOnClickListener(createClickListener(menuItem));
        bindMenuItem(itemView, menuItem);
        addItemView(itemView);
    }

    protected void bindMenuItem(View itemView, MenuItem menuItem) {
        if (itemView instanceof TextView) {
            TextView textView = (TextView) itemView;
            textView.setText(menuItem.getTitle());
            // The icon is drawn above the title.
            textView.setCompoundDrawablesWithIntrinsicBounds(null, menuItem.getIcon(), null, null);
        }
    }

    protected void addItemView(View itemView) {
        addView(itemView, createLayoutParams(itemView));
    }

    protected LinearLayout.LayoutParams createLayoutParams(View itemView) {
        ViewGroup.LayoutParams params;
        if (itemView != null) {
            params = itemView.getLayoutParams();
        } else {
            params = null;
        }
        LinearLayout.LayoutParams lp;
        if (params != null) {
            lp = new LinearLayout.LayoutParams(params);
            // Width 0 with weight 1 gives every item an equal share of the row, whatever layout
            // params the view had.
            lp.width = 0;
        } else {
            lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        }
        lp.weight = 1;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        return lp;
    }

    protected View.OnClickListener createClickListener(final MenuItem menuItem) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MenuItem.OnMenuItemClickListener listener = menuItemClickListener;
                // When the listener returns true, the built-in popup handling is skipped.
                if (listener == null || listener.onMenuItemClick(menuItem) == false) {
                    handleItemClick(menuItem);
                }
            }
        };
    }

    protected void handleItemClick(MenuItem menuItem) {
        if (menuItem == null) return;
        final int itemId = menuItem.getItemId();

        // A real sub-menu takes precedence over any mapped resource.
        final SubMenu subMenu = menuItem.getSubMenu();
        if (subMenu != null) {
            showSubMenuPopup(subMenu, itemId);
            return;
        }

        // sub popup menu resource
        final SparseIntArray menuIds = this.menuResIds;
        if (menuIds != null) {
            final int menuResId = menuIds.get(itemId, -1);
            // The default -1 means no mapping, so nothing is shown.
            if (menuResId >= 0) {
                showMenuResource(menuResId, itemId);
            }
        }
    }

    protected void showMenuResource(int menuResId, int popupViewId) {
        View view = findViewById(popupViewId);
        if (view == null) return;

        PopupMenu popupMenu = new PopupMenu(getContext(), view);
        popupMenu.inflate(menuResId);

        showPopupMenu(popupMenu, popupViewId);
    }

    protected void showSubMenuPopup(Menu menu, int popupViewId) {
        if (menu == null) return;
        View view = findViewById(popupViewId);
        if (view == null) return;

        PopupMenu popupMenu = new PopupMenu(getContext(), view);
        copyMenuItems(popupMenu.getMenu(), menu);

        showPopupMenu(popupMenu, popupViewId);
    }

    protected void showPopupMenu(PopupMenu popupMenu, int popupViewId) {
        if (popupMenu == null) return;

        SubMenuPopupListener listener = getPopupListener(popupViewId);
        if (listener != null) {
            popupMenu.setOnMenuItemClickListener(listener);
            // When the listener takes over, the previous popup is neither dismissed nor replaced
            // in the field.
            if (listener.onSubMenuPopup(popupMenu)) return;
        }

        PopupMenu lastPopupMenu = this.popupMenu;
        if (lastPopupMenu != null) {
            lastPopupMenu.dismiss();
        }
        popupMenu.show();
        this.popupMenu = popupMenu;
    }

    protected void copyMenuItems(Menu toMenu, Menu fromMenu) {
        if (toMenu == null || fromMenu == null) return;

        final int count = fromMenu.size();
        MenuItem menuItem;
        for (int i = 0; i < count; i++) {
            menuItem = fromMenu.getItem(i);
            // Only the group, id, order and title are copied; icons and nested sub-menus are not.
            toMenu.add(menuItem.getGroupId(), menuItem.getItemId(), menuItem.getOrder(), menuItem.getTitle());
        }
    }

    protected SubMenuPopupListener getPopupListener(int popupViewId) {
        SparseArray<SubMenuPopupListener> listeners = this.popupListeners;
        if (listeners != null) {
            SubMenuPopupListener listener = listeners.get(popupViewId);
            if (listener != null) return listener;
        }
        return defaultPopupListener;
    }

    public void putPopupListener(int popupViewId, SubMenuPopupListener listener) {
        SparseArray<SubMenuPopupListener> listeners = this.popupListeners;
        if (listeners == null) {
            listeners = new SparseArray<SubMenuPopupListener>(2);
            this.popupListeners = listeners;
        }
        listeners.put(popupViewId, listener);
    }

    public void mapMenuResource(int popupViewId, int menuResId) {
        SparseIntArray menuIds = this.menuResIds;
        if (menuIds == null) {
            menuIds = new SparseIntArray(2);
            this.menuResIds = menuIds;
        }
        menuIds.put(popupViewId, menuResId);
    }

    protected LayoutInflater getLayoutInflater() {
        if (this.layoutInflater == null) {
            this.layoutInflater = LayoutInflater.from(getContext());
        }
        return this.layoutInflater;
    }

    public void setOnSubMenuPopupListener(SubMenuPopupListener listener) {
        this.defaultPopupListener = listener;
    }

    public void setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }
}
