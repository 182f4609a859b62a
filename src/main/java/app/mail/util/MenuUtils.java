package app.mail.util;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.PopupMenu;

import jp.co.weltalin.android.common.widget.MenuViewContainer;
import jp.co.weltalin.android.ymail.nativeapp.view.YMailMenuViewContainer;
import jp.co.weltalin.android.ymail.nativeapp.view.YMailThemeCopyrightView;
import app.util.ViewUtils;

public final class MenuUtils {

    public static void clearMenu(final Activity activity, final Menu menu, final int menu_container_id, final String acc_name) {
        // The container's views and the Menu are cleared independently, so either one may be
        // missing.
        final YMailMenuViewContainer menuContainer = findMenuContainer(activity, menu_container_id, acc_name);
        if (menuContainer != null) {
            menuContainer.removeAllViews();
        }
        if (menu != null) {
            menu.clear();
        }
    }

    public static YMailMenuViewContainer setupMenuContainer(final Activity activity, final Menu menu, final int menu_container_id, final MenuItem.OnMenuItemClickListener listener, final MenuViewContainer.SubMenuPopupListener callback, final String acc_name) {
        // Listeners are set first and the menu is inflated into the container afterwards; a
        // missing activity or container gives null.
        final YMailMenuViewContainer menuContainer = findMenuContainer(activity, menu_container_id, acc_name);
        if (menuContainer == null) {
            return null;
        }
        menuContainer.setOnMenuItemClickListener(listener);
        menuContainer.setOnSubMenuPopupListener(callback);

        menuContainer.inflateMenu(menu);

        return menuContainer;
    }

    public static YMailMenuViewContainer findMenuContainer(final Activity activity, final int menu_container_id, final String account) {
        if (activity == null) {
            return null;
        }
        // The cast throws ClassCastException if the id belongs to a view of another type.
        final YMailMenuViewContainer menuContainer = (YMailMenuViewContainer) activity.findViewById(menu_container_id);
        if (menuContainer == null) {
            return null;
        }

        // Set on each lookup, so the container carries the account name from the latest call.
        menuContainer.setAccountName(account);

        return menuContainer;
    }

    public static MenuItem.OnMenuItemClickListener createOptionsMenuListener(final Activity activity) {
        if (activity == null) {
            return null;
        }
        // A null activity yields a null listener, which setupMenuContainer passes to the container
        // unchanged.
        return menuItem -> activity.onOptionsItemSelected(menuItem);
    }

    public static MenuItem.OnMenuItemClickListener createActionMenuListener(final ActionMode mode, final ActionMode.Callback callback) {
        if (callback == null) {
            return null;
        }

        return menuItem -> invokeActionItemClicked(callback, mode, menuItem);
    }

    public static MenuViewContainer.SubMenuPopupListener createPopupCallback(final ActionMode mode, final ActionMode.Callback callback) {
        if (callback == null) {
            return null;
        }

        return new MenuViewContainer.SubMenuPopupListener() {
            @Override
            public boolean onSubMenuPopup(PopupMenu srcMenu) {
                // Runs onPrepareActionMode on the popup's own menu before it shows, so the
                // action-mode callback can adjust submenu items as well; clicks go to
                // onActionItemClicked with the same mode.
                return callback.onPrepareActionMode(mode, srcMenu.getMenu());
            }

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return callback.onActionItemClicked(mode, item);
            }
        };
    }

    public static void hideCopyright(final Activity activity, final int menu_container_id, final String acc_name) {
        final YMailMenuViewContainer container = findMenuContainer(activity, menu_container_id, acc_name);
        if (container == null) {
            return;
        }

        final YMailThemeCopyrightView copyright = container.getCopyrightView();
        if (copyright == null) {
            return;
        }

        ViewUtils.setVisibility(copyright, View.GONE);
    }

    private static boolean invokeActionItemClicked(final ActionMode.Callback callback, final ActionMode mode, final MenuItem menuItem) {
        return callback.onActionItemClicked(mode, menuItem);
    }
}
