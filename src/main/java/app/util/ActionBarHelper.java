/*
 * Reaches into private fields of the AppCompat action bar by reflection to get internal views and
 * to restyle some of them. These views include the action-mode context view, the container, the
 * toolbar with its title and navigation views, and the overflow popups. Every lookup goes through
 * ReflectUtils, which turns a missing field or a wrong type into null, so each getter returns null
 * instead of throwing when a link in the chain is missing. getToolbar also changes the toolbar's
 * insets.
 */
package app.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.widget.MenuPopupWindow;
import androidx.appcompat.widget.Toolbar;

public final class ActionBarHelper {
    public static Object getActionMenuPresenter(Object abstractActionBarView) {
        Class<?> cls = loadCompatClass(abstractActionBarView, "widget.AbsActionBarView");
        if (cls == null) {
            return null;
        }
        // The presenter field is declared on the abstract base view, and ReflectUtils only
        // searches the exact class it is given, so the base class is loaded by name rather than
        // using the argument's runtime subclass.
        return ReflectUtils.getField(cls, abstractActionBarView, "mActionMenuPresenter");
    }

    public static View getCloseButton(ActionBar actionBar) {
        // A null context view leaves ReflectUtils with no class to search, so this returns null.
        return findView(null, getContextView(actionBar), "mClose");
    }

    public static View getOverflowMenuView(ActionBar actionBar) {
        View contextView = getContextView(actionBar);
        if (contextView == null) {
            return null;
        }
        Object fieldFrom = getActionMenuPresenter(contextView);
        if (fieldFrom == null) {
            return null;
        }
        // The chain goes from the context view to its menu presenter to the presenter's overflow
        // popup helper, which is then passed to getPopupWindowView.
        fieldFrom = ReflectUtils.getFieldFrom(fieldFrom, "mOverflowPopup");
        return getPopupWindowView(fieldFrom);
    }

    public static TextView getTitleView(ActionBar actionBar) {
        View contextView = getContextView(actionBar);
        if (contextView == null) {
            return null;
        }
        // This title comes from the action-mode context view; getTitleTextView reads the toolbar's
        // title instead.
        contextView = findView(null, contextView, "mTitleView");
        if (contextView instanceof TextView) {
            return (TextView) contextView;
        }
        return null;
    }

    private static View findToolbarView(ActionBar actionBar, String fieldName) {
        Toolbar toolbar = getToolbar(actionBar);
        if (toolbar != null) {
            return findView(null, toolbar, fieldName);
        }
        return null;
    }

    public static View getContainerView(ActionBar actionBar) {
        return findView(null, actionBar, "mContainerView");
    }

    public static View getContextView(ActionBar actionBar) {
        return findView(null, actionBar, "mContextView");
    }

    public static View getOverflowButton(ActionBar actionBar, boolean mActionModeOverflowView) {
        // True reads the action-mode context view's presenter, and false goes through the
        // container's action bar view instead.
        Object field = mActionModeOverflowView
                ? getActionMenuPresenter(getContextView(actionBar))
                : getActionMenuPresenter(ReflectUtils.getFieldFrom(getContainerView(actionBar), "mActionBarView"));
        if (field == null) {
            return null;
        }
        field = ReflectUtils.getFieldFrom(field, "mOverflowButton");
        if (field instanceof View) {
            return (View) field;
        }
        return null;
    }

    // Walks MenuPopupHelper -> MenuPopupWindow -> PopupWindow to reach the popup's content view.
    private static View getPopupWindowView(Object popupHelper) {
        // With a null helper, loadCompatClass gives null and ReflectUtils falls back to the
        // helper's own class, which is also missing, so the chain yields null.
        Object mPopup = ReflectUtils.getField(loadCompatClass(popupHelper, "view.menu.MenuPopupHelper"), popupHelper, "mPopup");
        // The inner popup is read from the runtime class of the first popup, and only a
        // MenuPopupWindow goes on.
        mPopup = ReflectUtils.getFieldFrom(mPopup, "mPopup");
        Object popupWindow;
        Class<PopupWindow> popupWindowClass = null;
        if (!(mPopup instanceof MenuPopupWindow)) {
            return null;
        }
        // The PopupWindow field is declared on ListPopupWindow, the superclass of MenuPopupWindow,
        // so that class is named explicitly.
        popupWindow = ReflectUtils.getField(ListPopupWindow.class, mPopup, "mPopup");
        if (popupWindow instanceof PopupWindow) {
            popupWindowClass = PopupWindow.class;
        }
        // If the field does not hold a PopupWindow, popupWindowClass stays null and the lookup
        // uses the object's runtime class instead.
        mPopup = ReflectUtils.getField(popupWindowClass, popupWindow, "mPopupView");
        if (mPopup == null) {
            mPopup = ReflectUtils.getField(popupWindowClass, popupWindow, "mBackgroundView");
        }
        if (mPopup instanceof View) {
            return (View) mPopup;
        }
        return null;
    }

    public static View getPopupMenuView(Object mPopHelper) {
        return getPopupWindowView(ReflectUtils.getFieldFrom(mPopHelper, "mPopup"));
    }

    public static TextView getSubtitleView(ActionBar actionBar) {
        View toolbarView = findToolbarView(actionBar, "mSubtitleTextView");
        if (toolbarView instanceof TextView) {
            return (TextView) toolbarView;
        }
        return null;
    }

    // Picks the support-library or androidx package depending on the object's own class name.
    private static Class<?> loadCompatClass(Object object, String radical) {
        if (object == null) {
            return null;
        }
        // Objects whose class name starts with the old support prefix get that package, and
        // everything else gets the androidx package.
        return loadClassForPackage(radical, object.getClass().getName().startsWith("android.support.v7."));
    }

    private static Class<?> loadClassForPackage(String radical, boolean isSupport) {
        if (isSupport) {
            return ReflectUtils.forName("android.support.v7." + radical);
        }
        return ReflectUtils.forName("androidx.appcompat." + radical);
    }

    public static TextView getTitleTextView(ActionBar actionBar) {
        View toolbarView = findToolbarView(actionBar, "mTitleTextView");
        if (toolbarView instanceof TextView) {
            return (TextView) toolbarView;
        }
        return null;
    }

    public static Toolbar getToolbar(ActionBar actionBar) {
        View findView = findView(null, ReflectUtils.getFieldFrom(actionBar, "mDecorToolbar"), "mToolbar");
        if (!(findView instanceof Toolbar)) {
            return null;
        }
        Toolbar toolbar = (Toolbar) findView;
        // Whenever the start inset is non-zero, this sets both relative insets and all padding to
        // 0, so every caller of getToolbar changes the toolbar layout, including the title and
        // navigation lookups.
        if (toolbar.getContentInsetStart() != 0) {
            toolbar.setContentInsetsRelative(0, 0);
            toolbar.setPadding(0, 0, 0, 0);
        }
        return toolbar;
    }

    public static View getNavButtonView(ActionBar actionBar) {
        return findToolbarView(actionBar, "mNavButtonView");
    }

    private static View findView(Class<?> cls, Object object, String name) {
        // With a null class, the field is looked up on the object's runtime class only; a missing
        // field or a value that is not a View gives null.
        Object field = ReflectUtils.getField(cls, object, name);
        if (field instanceof View) {
            return (View) field;
        }
        return null;
    }

    public static void clearThemedContext(ActionBar actionBar) {
        // The boolean result of setFieldOn is ignored, so a missing field goes unnoticed.
        ReflectUtils.setFieldOn(actionBar, "mThemedContext", null);
    }

    public static void setContextBackground(ActionBar actionBar, Drawable background) {
        ViewUtils.setBackgroundDrawable(getContextView(actionBar), background);
    }

    public static void setActionBarBackground(ActionBar actionBar, Drawable background) {
        if (actionBar == null) {
            return;
        }
        ViewUtils.setBackgroundDrawable(getContainerView(actionBar), background);
        // The container gets the drawable directly, and then setBackground is called if the action
        // bar's own class declares it; invokeQuietlyOn swallows the case where it is missing.
        ReflectUtils.invokeQuietlyOn(actionBar, "setBackground", new Class[]{Drawable.class}, background);
    }

    public static void setNavButtonDrawable(ActionBar actionBar, Drawable background) {
        ViewUtils.setBackgroundDrawable(findToolbarView(actionBar, "mNavButtonView"), background);
    }
}
