/*
 * Static helpers that restyle Android screens from a named theme. Most calls fetch that theme's
 * cached ThemeDrawables and push its colors and drawables into action bars, toolbars, list views,
 * popup menus and image views. Many views are reached through ActionBarHelper or by reflective
 * field reads, and because some may not exist yet, work is deferred with TaskExecutor.postToMain
 * or postDelayed, while RetryingThemeTask polls for a target view every 10 ms.
 * applyActivityThemeStyles builds a fresh Resources.Theme from the account's color style, the
 * text-size style, an optional transparent style and the manifest theme, then copies it onto the
 * context. Other helpers build badge icons, round shapes, loading animations and tinted drawables.
 */
package jp.co.weltalin.android.ymail.nativeapp.theme;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.PopupMenu;

import account.AccountModel;
import app.badge.ScheduleBadge;
import app.mail.AccountConfigHolder;
import app.mail.migration.GlobalConfig;
import app.mail.util.BrowserLauncher;
import app.mail.util.WebUtils;
import app.prefs.AppPrefs;
import app.request.TaskExecutor;
import app.util.ActionBarHelper;
import app.util.DrawableUtils;
import app.util.IntentUtils2;
import app.util.ReflectUtils;
import app.util.ResourceUtils;
import app.util.ScreenUtils;
import app.util.ThemeUtils;
import app.util.ViewUtils;

import jp.co.weltalin.android.ymail.nativeapp.R;
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailMessageListActivity;
import jp.co.weltalin.android.ymail.nativeapp.model.YMailDynamicThemeResult;

/**
 * Only static members and one nested task class; no instance state is kept, so every method works
 * purely on its arguments and the theme cache.
 */
public final class ThemeApplier {

    /**
     * Reads one dimension attribute from the context's theme and converts it from pixels to scaled
     * pixels. For example, 24px at scaledDensity 1.5 gives 16. A missing attribute yields the
     * default -1 divided by density, which is negative. A null TypedArray yields 0. Both results
     * make applyTextSize leave the view unchanged.
     */
    private static float getTextSize1Resource(ContextThemeWrapper context, int resId) {
        float textSize;
        TypedArray typedArray = ThemeUtils.obtainStyledAttributes(context, new int[] {resId});
        if (typedArray != null) {
            DisplayMetrics metrics = typedArray.getResources().getDisplayMetrics();
            textSize = typedArray.getDimension(0, -1) / metrics.scaledDensity;
            // The TypedArray is recycled only after the value is read; reading it after recycle
            // would be invalid.
            typedArray.recycle();
        } else {
            textSize = 0;
        }
        return textSize;
    }

    /**
     * Maps the global display string size 0 to 3 onto four text-size styles. A null config or any
     * other size returns 0, which applyActivityThemeStyles treats as "apply no size style".
     */
    private static int getStringSizeStyleRes(GlobalConfig config) {
        if (config == null) {
            return 0;
        }

        switch (config.getDisplayStringSize()) {
            case 0:
                return 2131886111;
            case 1:
                return 2131886112;
            case 2:
                return 2131886113;
            case 3:
                return 2131886114;
            default:
                break;
        }
        return 0;
    }

    /**
     * Null prefs or an empty theme name fall back to one fixed style. Each of the eight known
     * color names maps to its own style. Any other non-empty name, including "default", returns 0.
     */
    public static int getLightThemeStyleRes(AppPrefs prefs) {
        if (prefs == null) {
            return 2131821911;
        }

        String selectedTheme = prefs.getCustomTheme();
        if (TextUtils.isEmpty(selectedTheme)) {
            return 2131821911;
        }

        switch (selectedTheme) {
            case "purple":
                return 2131821920;
            case "red":
                return 2131821921;
            case "blue":
                return 2131821910;
            case "pink":
                return 2131821919;
            case "black":
                return 2131821909;
            case "green":
                return 2131821914;
            case "lilac":
                return 2131821915;
            case "babypink":
                return 2131821908;
            default:
                break;
        }

        return 0;
    }

    /**
     * Unlike getLightThemeStyleRes, this checks only for null, so an empty name falls through the
     * switch and returns 0, just like an unknown name. The caller skips styling when it gets 0.
     */
    public static int getThemeStyleRes(AppPrefs prefs) {
        if (prefs == null) {
            return 0;
        }

        String selectedTheme = prefs.getCustomTheme();
        if (selectedTheme == null) {
            return 0;
        }

        switch (selectedTheme) {
            case "purple":
                return 2131886109;
            case "red":
                return 2131886110;
            case "blue":
                return 2131886105;
            case "pink":
                return 2131886108;
            case "black":
                return 2131886104;
            case "green":
                return 2131886106;
            case "lilac":
                return 2131886107;
            case "babypink":
                return 2131886103;
            default:
                break;
        }
        return 0;
    }

    /**
     * Only ACTION_UP starts the retrying overflow-menu restyle and reports the event as handled.
     * Down, move and cancel events return false, so the touch keeps its normal handling.
     */
    public static boolean refreshOnTouchUp(ContextThemeWrapper context, ActionBar actionBar, MotionEvent motionEvent, String theme) {
        if (motionEvent != null && motionEvent.getAction() == MotionEvent.ACTION_UP) {
            applyActionBarThemeRetrying(context, actionBar, theme);
            return true;
        }
        return false;
    }

    /**
     * URIs whose scheme WebUtils.isHttpUrl accepts go to BrowserLauncher. Any other scheme is sent
     * as an ACTION_VIEW intent in a new task. If no activity resolves that intent, nothing
     * happens, so no ActivityNotFoundException is raised.
     */
    public static void openUri(Activity activity, Uri uri) {
        if (activity == null || uri == null) {
            return;
        }

        if (WebUtils.isHttpUrl(uri.getScheme())) {
            BrowserLauncher.openInBrowser(activity, uri.toString(), 7, false, -1);
        } else {
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (IntentUtils2.isIntentResolvable(activity, i)) {
                activity.startActivity(i);
            }
        }
    }

    /**
     * In ARGB a pixel value of 0 is fully transparent black. Any other value, even a transparent
     * pixel with color bits, counts as content. Null or empty rows return false.
     */
    private static boolean hasNonZeroValue(int[] pixels) {
        if (pixels == null) {
            return false;
        }

        boolean result = false;
        for (int color : pixels) {
            if (color != 0) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Null, empty and the literal "default" all count as the default theme.
     */
    public static boolean isDefaultTheme(String theme) {
        return (TextUtils.isEmpty(theme) || "default".equals(theme));
    }

    // YMailMessageListActivity以外から呼ばれる可能性があるため
    protected static boolean consumeMessageListFlag(Activity activity) {
        boolean result = true;
        if (activity instanceof YMailMessageListActivity) {
            YMailMessageListActivity messageListActivity = (YMailMessageListActivity) activity;
            result = !messageListActivity.isLoadingMore();
            messageListActivity.setLoadingMessages(false);
        }
        return result;
    }

    // ダイナミックテーマ基本情報内の日付情報をチェックする（baseInfoがnullならtrue）
    public static boolean isBaseInfoAvailable(Context context, YMailDynamicThemeResult.YMailDynamicThemeBaseInfo baseInfo) {
        if (baseInfo != null) {
            // The third argument 0L is passed as is to the date-range check on the base info's
            // date data.
            return YMailDynamicThemeResult.isWithinDateRange(context, baseInfo.getDateInfo(), 0L);
        }
        return true;
    }

    /**
     * For a ListView, the divider and selector are styled on the list itself. The background uses
     * the selector drawable and goes on the parent view, or on the list when the parent is not a
     * View. For any other view, the divider drawable becomes the background, and a ListView is
     * styled only if it is the first child.
     */
    public static void applyThemeToView(ContextThemeWrapper context, View view, String theme) {
        if (view == null) {
            return;
        }
        if (view instanceof ListView) {
            ListView listView = (ListView) view;
            applyListDivider(context, listView, theme);
            ViewParent parent = view.getParent();
            view = (parent instanceof View ? (View) parent : view);
            ViewUtils.setBackgroundDrawable(view, getListSelectorDrawable(context, theme));
        } else {
            ViewUtils.setBackgroundDrawable(view, getListDividerDrawable(context, theme));
            ListView listView = findFirstChildListView(view);
            if (listView != null) {
                applyListDivider(context, listView, theme);
            }
        }
    }

    /**
     * The toolbar is looked up now, but the pressed background is set later through postToMain, on
     * the child with id l_base_frame.
     */
    public static void applyCustomViewTheme(final ContextThemeWrapper context, ActionBar actionBar, final String theme) {
        final View customView = ActionBarHelper.getToolbar(actionBar);
        if (customView == null) {
            return;
        }
        TaskExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                View root = customView.findViewById(R.id.l_base_frame);
                ThemeDrawables drawables = YMailDynamicThemeUtils.getCachedTheme(theme);
                ViewUtils.setBackgroundDrawable(root, drawables.getPressedDrawable(context));
            }
        });
    }

    /**
     * Waits 10 ms before attaching the listener, giving the overflow button time to be created.
     */
    public static void applyActionBarTouchDelayed(final Activity activity, final ActionBar actionBar, final View.OnTouchListener listener, final boolean tintActionIcon, final String theme) {
        TaskExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                applyActionBarTouchListener(activity, actionBar, listener, tintActionIcon, theme);
            }
        }, 10L);
    }

    /**
     * The overflow button is tinted only when it is an ImageView and tintActionIcon is set. The
     * touch listener is attached in either case once the button exists.
     */
    public static void applyActionBarTouchListener(Activity activity, ActionBar actionBar, View.OnTouchListener listener, boolean tintActionIcon, String theme) {
        View view = ActionBarHelper.getOverflowButton(actionBar, true);
        if (view == null) {
            return;
        }
        if ((view instanceof ImageView) && tintActionIcon) {
            applyImageTint(activity, (ImageView) view, theme);
        }
        view.setOnTouchListener(listener);
    }

    /**
     * styleId is used as the single attribute read from the theme. Only a positive size is
     * applied, and setTextSize treats the value as scaled pixels, which matches the conversion in
     * getTextSize1Resource.
     */
    public static void applyTextSize(ContextThemeWrapper context, TextView textView, int styleId) {
        if (textView == null) {
            return;
        }
        float textSize = getTextSize1Resource(context, styleId);
        if (textSize > 0) {
            textView.setTextSize(textSize);
        }
    }

    /**
     * isTopBar picks the action-mode context view instead of the toolbar as the search root. The
     * tint runs later on the main thread. For each id, the icon is read from the view's "mIcon"
     * field by reflection, tinted with color, and the view gets the theme's pressed background.
     * Null or empty id arrays do nothing.
     */
    public static void applyIconTint(final ContextThemeWrapper context, final ActionBar actionBar, final boolean isTopBar, final int color, final String theme, final int... id) {
        if (id == null || id.length <= 0) {
            return;
        }
        final View container = (isTopBar ? ActionBarHelper.getContextView(actionBar) : ActionBarHelper.getToolbar(actionBar));
        if (container == null) {
            return;
        }
        TaskExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                ThemeDrawables drawables = YMailDynamicThemeUtils.getCachedTheme(theme);
                for (int iconId : id) {
                    View iconView = container.findViewById(iconId);
                    Drawable icon = (Drawable) ReflectUtils.getFieldFrom(iconView, "mIcon");
                    ThemeUtils.tintDrawable(icon, color);
                    ViewUtils.setBackgroundDrawable(iconView, drawables.getPressedDrawable(context));
                }
            }
        });
    }

    /**
     * Selector, divider and list text color all come from the same cached theme, so the list
     * matches the theme in one step.
     */
    private static void applyListDivider(ContextThemeWrapper context, ListView listView, String theme) {
        if (listView == null) {
            return;
        }
        ThemeDrawables drawables = YMailDynamicThemeUtils.getCachedTheme(theme);
        Drawable divider = drawables.getListDivider(context);
        applyListStyleInternal(listView, drawables.getListSelector(context), divider, drawables.getListTextColor(context));
    }

    /**
     * A divider whose intrinsic height is below 1 (color drawables report -1) would draw nothing,
     * so the height is forced to 1px. Null selector or divider leaves the list's current one in
     * place. Title colors are set through postToMain, so the children that exist when that
     * runnable runs are the ones colored.
     */
    private static void applyListStyleInternal(final ListView listView, Drawable selector, Drawable divider, final int titleColor) {
        if (listView == null) {
            return;
        }
        if (divider != null) {
            listView.setDivider(divider);
            if (divider.getIntrinsicHeight() < 1) {
                listView.setDividerHeight(1);
            }
        }
        if (selector != null) {
            listView.setSelector(selector);
        }
        TaskExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                applyChildTitleTextColors(listView, titleColor);
            }
        });
    }

    /**
     * Only the right padding is replaced; left, top and bottom are read back first so they are
     * kept.
     */
    private static void applyTextColorAndPadding(TextView textView, int textColor, int paddingRight) {
        if (textView != null) {
            textView.setTextColor(textColor);
            int paddingLeft = textView.getPaddingLeft();
            int paddingTop = textView.getPaddingTop();
            int paddingBottom = textView.getPaddingBottom();
            textView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    /**
     * Only direct children whose tag equals the string resource get the theme's send icon as
     * background; deeper descendants are not searched. The same drawable object is used for every
     * match.
     */
    public static void applyTaggedChildrenTheme(ContextThemeWrapper context, ViewGroup container, String theme) {
        Resources resources = ResourceUtils.getResources(context);
        if (resources == null) {
            return;
        }
        String targetTag = resources.getString(2131821900);
        int count = container.getChildCount();
        ThemeDrawables drawables = YMailDynamicThemeUtils.getCachedTheme(theme);
        Drawable drawable = drawables.getSendIcon(context);
        for (int i = 0; i < count; i++) {
            View child = container.getChildAt(i);
            if (child == null || !targetTag.equals(child.getTag())) {
                continue;
            }
            ViewUtils.setBackgroundDrawable(child, drawable);
        }
    }

    /**
     * Polls for the overflow menu view. When found, it first gets the divider drawable as
     * background. If its first child is a ListView, that background is replaced with
     * backgroundDrawable and the list gets the given selector, divider and title color. Otherwise
     * only the divider background remains.
     */
    public static void applyThemeRetrying(final ContextThemeWrapper context, final ActionBar actionBar, final Drawable backgroundDrawable, final Drawable selector, final Drawable divider, final int titleColor, final String theme) {
        new RetryingThemeTask(context, theme) {
            @Override
            protected View findTargetView() {
                return ActionBarHelper.getOverflowMenuView(actionBar);
            }

            @Override
            protected void applyThemeToView(View view) {
                ViewUtils.setBackgroundDrawable(view, ThemeApplier.getListDividerDrawable(context, theme));
                ListView listView = ThemeApplier.findListView(view);
                if (listView == null) {
                    return;
                }
                ViewUtils.setBackgroundDrawable(view, backgroundDrawable);
                ThemeApplier.applyListStyleDirect(listView, selector, divider, titleColor);
            }
        }.run();
    }

    /**
     * Uses the default RetryingThemeTask behavior, so the found overflow menu view goes through
     * applyThemeToView.
     */
    public static void applyActionBarThemeRetrying(ContextThemeWrapper context, final ActionBar actionBar, String theme) {
        new RetryingThemeTask(context, theme) {
            @Override
            protected View findTargetView() {
                return ActionBarHelper.getOverflowMenuView(actionBar);
            }
        }.run();
    }

    /**
     * The title gets the theme's button color only when ActionBarHelper finds a title view.
     */
    public static void applyActionBarTitleColor(Activity activity, ActionBar actionBar, String theme) {
        TextView textView = ActionBarHelper.getTitleView(actionBar);
        if (textView != null) {
            ThemeDrawables drawables = YMailDynamicThemeUtils.getCachedTheme(theme);
            textView.setTextColor(drawables.getButtonColor(activity));
        }
    }

    /**
     * The close button's right margin is zeroed, its view tree is tinted with the theme's default
     * color, and it gets the pressed background. After that, every TextView anywhere under the
     * action-mode context view gets the button color, read once before the traversal.
     */
    public static void applyActionBarTheme(Activity activity, ActionBar actionBar, String theme) {
        if (activity == null) {
            return;
        }
        View contentView = ActionBarHelper.getCloseButton(actionBar);
        if (contentView != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.rightMargin = 0;
            }
        }
        ThemeDrawables drawables = YMailDynamicThemeUtils.getCachedTheme(theme);
        ThemeUtils.tintViewTree(contentView, drawables.getDefaultInt(activity));
        ViewUtils.setBackgroundDrawable(contentView, drawables.getPressedDrawable(activity));
        final int buttonColor = drawables.getButtonColor(activity);
        contentView = ActionBarHelper.getContextView(actionBar);
        if (contentView == null) {
            return;
        }
        ViewUtils.traverseViewTree(contentView, new ViewUtils.ViewVisitor() {
            @Override
            public void onViewTreeTraverse(View child) {
                if (child instanceof TextView) {
                    ((TextView) child).setTextColor(buttonColor);
                }
            }
        });
    }

    /**
     * Tints the drawable in place with the theme's padding color; the caller's drawable object
     * itself changes.
     */
    public static void applyDrawableColor(ContextThemeWrapper context, Drawable drawable, String theme) {
        ThemeDrawables drawables = YMailDynamicThemeUtils.getCachedTheme(theme);
        ThemeUtils.tintDrawable(drawable, drawables.getPaddingColor(context));
    }

    /**
     * Sets the given selector, uses the theme's avatar drawable as the divider, and sets the
     * divider height to 1dp in pixels. The height is set after setDivider, which would otherwise
     * reset it from the drawable.
     */
    public static void applyListSelector(ContextThemeWrapper context, ListView messageList, Drawable selectorDrawable, String theme) {
        if (context == null || messageList == null) {
            return;
        }
        messageList.setSelector(selectorDrawable);
        ThemeDrawables drawables = YMailDynamicThemeUtils.getCachedTheme(theme);
        messageList.setDivider(drawables.getAvatarDrawable(context));
        messageList.setDividerHeight(ScreenUtils.dpToPx(context, 1));
    }

    /**
     * Package-level access point so the anonymous retry task can reach the private first-child
     * lookup.
     */
    static ListView findListView(View view) {
        return findFirstChildListView(view);
    }

    /**
     * Uses the theme's alert drawable as the list selector and then follows applyListSelector for
     * the divider.
     */
    public static void applyListTheme(ContextThemeWrapper context, ListView listView, String theme) {
        if (context == null || listView == null) {
            return;
        }
        ThemeDrawables drawables = YMailDynamicThemeUtils.getCachedTheme(theme);
        applyListSelector(context, listView, drawables.getAlertDrawable(context), theme);
    }

    /**
     * Package-level access point used by the retry task for the private list styling routine.
     */
    static void applyListStyleDirect(ListView listView, Drawable selector, Drawable divider, int titleColor) {
        applyListStyleInternal(listView, selector, divider, titleColor);
    }

    /**
     * Tints the drawable in place with the theme's fab color.
     */
    public static void applyDrawableAccent(ContextThemeWrapper context, Drawable drawable, String theme) {
        ThemeDrawables drawables = YMailDynamicThemeUtils.getCachedTheme(theme);
        ThemeUtils.tintDrawable(drawable, drawables.getFabColor(context));
    }

    /**
     * Images without a drawable are left untouched, including their background. Otherwise the
     * drawable is tinted with the accent and the background becomes a color selector from
     * getDefaultIconDrawable.
     */
    public static void applyImageAccent(ContextThemeWrapper context, ImageView imageView, String theme) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return;
        }
        applyDrawableAccent(context, drawable, theme);
        ViewUtils.setBackgroundDrawable(imageView, getDefaultIconDrawable(context, theme));
    }

    /**
     * Runnable that re-posts itself until findTargetView returns a view or the attempt limit runs
     * out. Subclasses choose the target, and by default the found view is themed with the
     * enclosing applyThemeToView.
     */
    private abstract static class RetryingThemeTask implements Runnable {

        protected ContextThemeWrapper themeContext;

        protected String themeName;

        /**
         * Starts at -1, so the first run raises it to 0 and only schedules; lookups happen on
         * attempts 1 through 10.
         */
        protected int attempts = -1;

        public RetryingThemeTask(ContextThemeWrapper themeContext, String themeName) {
            this.themeContext = themeContext;
            this.themeName = themeName;
        }

        @Override
        public void run() {
            // 対象Viewが見つかるまで10ms間隔で最大10回リトライする
            if (++attempts > 10) {
                return;
            }
            if (attempts > 0) {
                View targetView = findTargetView();
                if (targetView != null) {
                    applyThemeToView(targetView);
                    return;
                }
            }
            TaskExecutor.postDelayed(this, 10L);
        }

        protected abstract View findTargetView();

        protected void applyThemeToView(View view) {
            ThemeApplier.applyThemeToView(themeContext, view, themeName);
        }
    }

    /**
     * Requires a non-null activity, action bar and activity theme. The order is: clear the bar's
     * themed context, set the context and bar backgrounds and the pressed nav button, color and
     * pad the title and subtitle with the button color and the dimension padding, color the
     * separate title view, then tint the nav button via applyActionBarColor.
     */
    public static void applyActionBarFullTheme(Activity activity, ActionBar actionBar, String theme) {
        if (activity == null || actionBar == null) {
            return;
        }
        if (activity.getTheme() == null) {
            return;
        }

        ThemeDrawables drawables = YMailDynamicThemeUtils.getCachedTheme(theme);
        ActionBarHelper.clearThemedContext(actionBar);
        ActionBarHelper.setContextBackground(actionBar, drawables.getBackgroundDrawable(activity));
        ActionBarHelper.setActionBarBackground(actionBar, drawables.getToolbarDrawable(activity));
        ActionBarHelper.setNavButtonDrawable(actionBar, drawables.getPressedDrawable(activity));

        int buttonColor = drawables.getButtonColor(activity);
        TextView textTitleView = ActionBarHelper.getTitleTextView(actionBar);
        int rightPadding = ResourceUtils.getDimensionPixelSize(activity, 2131166039);
        applyTextColorAndPadding(textTitleView, buttonColor, rightPadding);
        applyTextColorAndPadding(ActionBarHelper.getSubtitleView(actionBar), buttonColor, rightPadding);
        TextView titleView = ActionBarHelper.getTitleView(actionBar);
        if (titleView != null) {
            titleView.setTextColor(buttonColor);
        }
        applyActionBarColor(activity, actionBar, theme);
    }

    /**
     * Unlike applyImageAccent, this does not check for a missing drawable. It tints with the
     * theme's default color and sets the pressed background.
     */
    public static void applyImageTint(ContextThemeWrapper context, ImageView imageView, String theme) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        ThemeDrawables drawables = YMailDynamicThemeUtils.getCachedTheme(theme);
        ThemeUtils.tintDrawable(drawable, drawables.getDefaultInt(context));
        ViewUtils.setBackgroundDrawable(imageView, drawables.getPressedDrawable(context));
    }

    /**
     * Uses the activity's own component so its manifest theme is merged in
     * applyActivityThemeStyles.
     */
    public static void applyActivityTheme(Activity context, boolean isTransparent, String theme) {
        if (context == null) {
            return;
        }
        applyActivityThemeStyles(context, context.getComponentName(), isTransparent, theme);
    }

    /**
     * Reads each direct child's "mTitleView" field by reflection. Only children where that field
     * holds a TextView are recolored, and all others are skipped.
     */
    private static void applyChildTitleTextColors(ViewGroup listView, int titleColor) {
        if (listView == null) {
            return;
        }
        int childCount = listView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View messageView = listView.getChildAt(i);
            if (messageView == null) {
                continue;
            }
            Object object = ReflectUtils.getFieldFrom(messageView, "mTitleView");
            if (object instanceof TextView) {
                ((TextView) object).setTextColor(titleColor);
            }
        }
    }

    /**
     * Builds a new theme in layers. The account's color style is forced over existing values, the
     * text-size style fills only unset attributes, and the transparent style is forced. The
     * manifest theme is applied last without forcing, so it only fills attributes the earlier
     * styles left unset. setTo then replaces the context's theme. Any exception, such as an
     * unknown component, skips setTo, so the context's theme stays unchanged.
     */
    public static void applyActivityThemeStyles(ContextThemeWrapper context, ComponentName compName, boolean isTransparent, String theme) {
        if (context == null) {
            return;
        }
        try {
            Resources res = context.getResources();
            Resources.Theme baseTheme = res.newTheme();

            AccountConfigHolder configHolder = AccountConfigHolder.instance;
            GlobalConfig globalConfig = configHolder.getConfig();

            // The theme string selects which account's preferences supply the custom color name.
            AppPrefs appPrefs = configHolder.resolveAccountStoreForApp(theme);
            int themeResId = getThemeStyleRes(appPrefs);
            if (themeResId > 0) {
                baseTheme.applyStyle(themeResId, true);
            }

            int fontScale = getStringSizeStyleRes(globalConfig);
            if (fontScale > 0) {
                baseTheme.applyStyle(fontScale, false);
            }

            if (isTransparent) {
                baseTheme.applyStyle(2131886126, true);
            }

            ActivityInfo activityInfo = context.getPackageManager().getActivityInfo(compName, 0);

            baseTheme.applyStyle(activityInfo.theme, false);
            context.getTheme().setTo(baseTheme);
        } catch (Exception ex) {
        }
    }

    /**
     * Polls until the popup's menu view exists, then applies the default view theming to it.
     */
    public static void applyPopupMenuTheme(final ContextThemeWrapper themeContext, final PopupMenu popup, String theme) {
        new RetryingThemeTask(themeContext, theme) {
            @Override
            protected View findTargetView() {
                return ActionBarHelper.getPopupMenuView(popup);
            }
        }.run();
    }

    /**
     * Builds a 30dp square with a 15dp corner radius, which is a circle. At density 2 that is 60px
     * with radius 30. Null metrics, or a checkmark color of 0, return null and no shape is made.
     */
    public static Drawable createRoundedIconDrawable(ContextThemeWrapper context, String theme) {
        DisplayMetrics metrics = ScreenUtils.getDisplayMetrics(context);
        if (metrics == null) {
            return null;
        }

        ThemeDrawables drawables = YMailDynamicThemeUtils.getCachedTheme(theme);
        int color = drawables.getCheckmarkColor(context);
        if (color == 0) {
            return null;
        }

        int sizePx = (int) (30 * metrics.density);
        float radiusPx = (15 * metrics.density);
        return DrawableUtils.createRoundedRect(sizePx, sizePx, radiusPx, color);
    }

    /**
     * A supplied drawable replaces the image as is. Without one, resetDrawableId is loaded and
     * tinted with tintColor. Then, only under a FrameLayout parent, the layout gravity comes from
     * the bitmap's edge rows. Top gravity uses FIT_START, bottom uses FIT_END, and center keeps
     * FIT_CENTER, so the scaled image hugs the same edge as the layout gravity.
     */
    public static void applyImageViewDrawable(View headerView, int viewId, int resetDrawableId, Drawable drawable, int tintColor) {
        if (headerView == null) {
            return;
        }

        View child = headerView.findViewById(viewId);
        if (!(child instanceof ImageView)) {
            return;
        }

        ImageView imageView = (ImageView) child;
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        } else {
            imageView.setImageResource(resetDrawableId);
            ThemeUtils.tintDrawable(imageView.getDrawable(), tintColor);
        }
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        if (!(lp instanceof FrameLayout.LayoutParams)) {
            return;
        }
        ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
        // Gravity is computed from the supplied drawable, not the reset resource. When no bitmap
        // drawable comes back, getImageGravity returns bottom, which gives FIT_END.
        int gravity = getImageGravity(DrawableUtils.toBitmapDrawable(drawable));
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                scaleType = ImageView.ScaleType.FIT_START;
                break;
            case Gravity.BOTTOM:
                scaleType = ImageView.ScaleType.FIT_END;
                break;
        }
        ((FrameLayout.LayoutParams) lp).gravity = gravity;
        imageView.setScaleType(scaleType);
        imageView.requestLayout();
    }

    /**
     * Samples the last and first pixel rows. If both or neither contain content, the result is
     * CENTER. If only the top has content, the result is top-centered, and if only the bottom has
     * content, bottom-centered. Example: a picture with transparent top rows that reaches the
     * bottom edge aligns to the bottom. A missing drawable or bitmap defaults to bottom-centered.
     */
    private static int getImageGravity(BitmapDrawable drawable) {
        if (drawable == null) {
            return Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        }
        Bitmap bitmap = drawable.getBitmap();
        if (bitmap == null) {
            return Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        }
        int width = bitmap.getWidth();
        int[] pixels = new int[width];
        int y = bitmap.getHeight() - 1;

        // One row is copied into the reused buffer: stride width, starting at x 0, height 1. The
        // top row overwrites the same array only after the bottom result has been taken.
        bitmap.getPixels(pixels, 0, width, 0, y, width, 1);
        boolean hasBottom = hasNonZeroValue(pixels);
        bitmap.getPixels(pixels, 0, width, 0, 0, width, 1);
        boolean hasTop = hasNonZeroValue(pixels);
        if (hasTop == hasBottom) {
            return Gravity.CENTER;
        }
        if (hasTop) {
            return Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        }
        return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    /**
     * The base resource must be a bitmap drawable, because the badge path casts it. Without a
     * badge, the icon is tinted and returned directly. With a badge, a 1.4x transparent canvas
     * gets the icon centered and recolored via SRC_IN, which keeps its alpha but replaces its
     * color. A second bitmap scaled to 0.7x is then drawn near the top-right in its own colors.
     */
    public static Drawable createThemedIconDrawable(ContextThemeWrapper context, String theme, boolean hasBadge) {
        Resources resources = context.getResources();
        Drawable drawable = resources.getDrawable(2131230988);
        ThemeDrawables drawables = YMailDynamicThemeUtils.getCachedTheme(theme);
        int color = drawables.getDefaultInt(context);
        if (!hasBadge) {
            ThemeUtils.tintDrawable(drawable, color);
            return drawable;
        }
        // バッジ処理ここから
        float onBitWidthScale = 1.4f;
        float onBitHeightScale = 1.4f;
        float onBitSizeScale = 0.7f;
        float leftRightOffset = -4.5f;
        float topBottomOffset = 0;
        Bitmap nondyna_base_bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Example: a 48x48 base gives a 67x67 canvas, because 67.2 is truncated. The base is drawn
        // at (67-48)/2 = 9 on each axis, using integer division.
        int w = (int) (nondyna_base_bitmap.getWidth() * onBitWidthScale);
        int h = (int) (nondyna_base_bitmap.getHeight() * onBitHeightScale);

        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        float onBitScale = 1.0f;
        int btmap_w = (int) (nondyna_base_bitmap.getWidth() * onBitScale);
        int btmap_h = (int) (nondyna_base_bitmap.getHeight() * onBitScale);
        Bitmap base_bitmap = Bitmap.createScaledBitmap(nondyna_base_bitmap, btmap_w, btmap_h, true);
        // 中央に配置する計算
        canvas.drawBitmap(base_bitmap, (w - base_bitmap.getWidth()) / 2, (h - base_bitmap.getHeight()) / 2, paint);

        BitmapDrawable nondyna_icon_drawable = (BitmapDrawable) resources.getDrawable(2131231025);
        Bitmap nondyna_icon_bitmap = nondyna_icon_drawable.getBitmap();
        btmap_w = (int) (nondyna_icon_bitmap.getWidth() * onBitSizeScale);
        btmap_h = (int) (nondyna_icon_bitmap.getHeight() * onBitSizeScale);
        Bitmap icon_drawable = Bitmap.createScaledBitmap(nondyna_icon_bitmap, btmap_w, btmap_h, true);
        // 右上に配置する計算
        canvas.drawBitmap(icon_drawable, w - icon_drawable.getWidth() + leftRightOffset, topBottomOffset, new Paint());
        // バッジ処理ここまで

        return new BitmapDrawable(context.getResources(), bmp);
    }

    /**
     * When not in toolbar mode, an empty entry is cached for one attribute before the progress
     * drawable is read, so that read sees the change. If a drawable comes back, the search,
     * compose and more icons all use it untinted. Otherwise each resets to its own resource tinted
     * with the theme's background color. The header background is always set from the star
     * drawable.
     */
    public static void applyToolbarIcons(ContextThemeWrapper context, View headerView, boolean isToolbarMode, String theme) {

        if (headerView == null) {
            return;
        }

        ThemeDrawables drawables = YMailDynamicThemeUtils.getCachedTheme(theme);
        if (!isToolbarMode) {
            drawables.cacheDrawable(2130969549, null);
        }
        Drawable drawable = drawables.getProgressDrawable(context);

        int color = 0;
        if (drawable == null) {
            color = drawables.getBgColor(context);
        }

        applyImageViewDrawable(headerView, R.id.search, 2131231125, drawable, color);
        applyImageViewDrawable(headerView, R.id.compose, 2131231260, drawable, color);
        applyImageViewDrawable(headerView, R.id.more, 2131231259, drawable, color);

        Drawable backgroundDrawable = drawables.getStarDrawable(context);
        ViewUtils.setBackgroundDrawable(headerView, backgroundDrawable);
    }

    /**
     * Tint color comes from the theme named by the account name, not from the theme argument,
     * which goes only to ScheduleBadge. The canvas is the base size times the badge's width scale,
     * and the base icon is scaled by the height scale and centered with float division. The badge
     * for num is scaled by the size scale and drawn top-right, shifted by two dimension offsets.
     * The base resource must be a bitmap drawable.
     */
    public static Drawable createCompositeIconDrawable(ContextThemeWrapper context, String theme, AccountModel account, int num) {
        String eachTheme = account.getAccountName();
        Resources resources = context.getResources();
        Drawable drawable = resources.getDrawable(2131230988);
        ThemeDrawables drawables = YMailDynamicThemeUtils.getCachedTheme(eachTheme);
        int color = drawables.getDefaultInt(context);
        // バッジ処理ここから
        Bitmap base_bitmap = ((BitmapDrawable) drawable).getBitmap();
        ScheduleBadge sb = new ScheduleBadge(context, context.getResources(), YMailDynamicThemeUtils.getCachedTheme(account.getAccountName()), theme);
        float screenDensity = ScreenUtils.getDensity(context);
        float newWidthScale = sb.getWidthScale(screenDensity);
        // Example: a 48px base with width scale 1.5 gives a 72x72 canvas; with height scale 1.0
        // the icon is drawn at 12.0 on each axis.
        int w = (int) (base_bitmap.getWidth() * newWidthScale);
        int h = (int) (base_bitmap.getHeight() * newWidthScale);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // 基本アイコン
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        float onBitScale = sb.getHeightScale(screenDensity);
        int btmap_w = (int) (base_bitmap.getWidth() * onBitScale);
        int btmap_h = (int) (base_bitmap.getHeight() * onBitScale);
        Bitmap icon_drawable = Bitmap.createScaledBitmap(base_bitmap, btmap_w, btmap_h, true);
        // バッジサイズに合うようにもとアイコンも倍率
        canvas.drawBitmap(icon_drawable, (bmp.getWidth() - icon_drawable.getWidth()) / 2.0f, (bmp.getHeight() - icon_drawable.getHeight()) / 2.0f, paint);
        // スケジュールアイコン
        float onBitSizeScale = sb.getSizeScale(screenDensity);
        Bitmap nondyna_icon_drawable = sb.createBadge(num);
        Bitmap icon_bitmap = sb.createBadge(num);
        btmap_w = (int) (nondyna_icon_drawable.getWidth() * onBitSizeScale);
        btmap_h = (int) (nondyna_icon_drawable.getHeight() * onBitSizeScale);
        icon_drawable = Bitmap.createScaledBitmap(icon_bitmap, btmap_w, btmap_h, true);
        float leftRightOffset = resources.getDimension(2131165998);
        float topBottomOffset = resources.getDimension(2131165999);
        canvas.drawBitmap(icon_drawable, w - icon_drawable.getWidth() + leftRightOffset, topBottomOffset, new Paint());
        // バッジ処理ここまで

        return new BitmapDrawable(context.getResources(), bmp);
    }

    /**
     * Tints the drawable in place with the theme's fab color, the same color applyDrawableAccent
     * uses.
     */
    public static void applyDrawableHighlight(ContextThemeWrapper context, Drawable drawable, String theme) {
        ThemeDrawables drawables = YMailDynamicThemeUtils.getCachedTheme(theme);
        ThemeUtils.tintDrawable(drawable, drawables.getFabColor(context));
    }

    /**
     * A color selector built with base color 0 for its second state.
     */
    public static Drawable getDefaultIconDrawable(ContextThemeWrapper context, String theme) {
        return ThemeApplier.getTintedDrawable(context, 0, theme);
    }

    /**
     * If consumeMessageListFlag returns true (any non-list activity, or the list when not loading
     * more), the tint and invalidate go through postToMain. Otherwise they run immediately. Either
     * way the list's loading-messages flag has been cleared.
     */
    public static void applyActionBarBackgroundColor(Activity activity, ActionBar actionBar, final int color) {

        final View navButtonView = ActionBarHelper.getNavButtonView(actionBar);
        if (navButtonView == null) {
            return;
        }
        if (consumeMessageListFlag(activity)) {
            postInvalidateColor(navButtonView, color);
        } else {
            ThemeUtils.tintImageView(navButtonView, color);
            navButtonView.invalidate();
        }
    }

    /**
     * Combines the theme's second header color with fadeBaseColor into a selector via
     * DrawableUtils.createColorSelector.
     */
    public static Drawable getTintedDrawable(ContextThemeWrapper context, int fadeBaseColor, String theme) {
        ThemeDrawables drawables = YMailDynamicThemeUtils.getCachedTheme(theme);
        return DrawableUtils.createColorSelector(drawables.getHeaderColor2(context), fadeBaseColor);
    }

    /**
     * The nav button color comes from the theme's getRightCount value.
     */
    public static void applyActionBarColor(Activity activity, ActionBar actionBar, String theme) {
        if (activity == null) {
            return;
        }
        ThemeDrawables drawables = YMailDynamicThemeUtils.getCachedTheme(theme);
        applyActionBarBackgroundColor(activity, actionBar, drawables.getRightCount(activity));
    }

    /**
     * Starts as a square solid shape and switches to OVAL, so a square size gives a circle of
     * diameter sizePx.
     */
    public static GradientDrawable createOvalDrawable(int color, int sizePx) {
        GradientDrawable oval = DrawableUtils.createSolidRect(sizePx, sizePx, color);
        oval.setShape(GradientDrawable.OVAL);
        return oval;
    }

    /**
     * Sets the background immediately, but the tint and redraw are posted through postToMain.
     */
    public static void applyActionBarDrawable(ActionBar actionBar, final int color, Drawable navButtonDrawable) {
        final View navButtonView = ActionBarHelper.getNavButtonView(actionBar);
        if (navButtonView == null) {
            return;
        }
        ViewUtils.setBackgroundDrawable(navButtonView, navButtonDrawable);
        postInvalidateColor(navButtonView, color);
    }

    public static GradientDrawable createThemedOvalDrawable(ContextThemeWrapper context, int color) {
        int sizePx = ResourceUtils.getDimensionPixelSize(context, 2131166040);
        return ThemeApplier.createOvalDrawable(color, sizePx);
    }

    /**
     * Tinting and invalidating run together in one posted runnable, so the redraw shows the new
     * tint.
     */
    private static void postInvalidateColor(final View navButtonView, final int color) {
        TaskExecutor.postToMain(new Runnable() {
            @Override
            public void run() {

                ThemeUtils.tintImageView(navButtonView, color);
                navButtonView.invalidate();
            }
        });
    }

    /**
     * Tints a themed drawable with the theme's popup color; getListSelectorDrawable does the same
     * from a different base attribute.
     */
    public static Drawable getListDividerDrawable(ContextThemeWrapper context, String theme) {
        return getThemedDrawable(context, 2130968930, theme);
    }

    public static Drawable getListSelectorDrawable(ContextThemeWrapper context, String theme) {
        return getThemedDrawable(context, 2130968928, theme);
    }

    /**
     * Reads three theme colors in the order listed; the indices of the returned array follow that
     * order.
     */
    public static int[] getDynamicThemeAttrs(ContextThemeWrapper context) {
        return ThemeUtils.getThemeColors(context, new int[] {2130968720, 2130968721, 2130968728});
    }

    /**
     * Looks only at the child at index 0. A non-group view, an empty group, or a first child that
     * is not a ListView all give null, even if a ListView appears later.
     */
    private static ListView findFirstChildListView(View view) {
        if (!(view instanceof ViewGroup)) {
            return null;
        }
        ViewGroup viewGroup = (ViewGroup) view;
        View child = viewGroup.getChildAt(0);
        if (!(child instanceof ListView)) {
            return null;
        }
        return (ListView)child;
    }

    /**
     * MULTIPLY scales each color channel by the tint. A white source becomes exactly tintColor,
     * and black stays black. The filter is set on the drawable that was fetched, which is then
     * returned. A missing source returns null.
     */
    public static Drawable getTintedDrawableResource(ContextThemeWrapper context, int drawableId, int tintColor) {
        Drawable source = ThemeUtils.getThemeDrawable(context, drawableId);
        if (source == null) {
            return null;
        }
        source.setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);
        return source;
    }

    /**
     * White fill with a 1dp gray stroke, converted to pixels for the current density.
     */
    public static Drawable createBorderedBackground(Context context) {
        int dividerPx = ScreenUtils.dpToPx(context, 1);
        GradientDrawable rect = new GradientDrawable();
        rect.setColor(Color.WHITE);
        rect.setStroke(dividerPx, Color.GRAY);

        return rect;
    }

    public static int getThemeColor(ContextThemeWrapper context) {
        return ThemeUtils.getThemeColor(context, 2130968952);
    }

    /**
     * Reads two theme colors; the result keeps the order of the attribute array.
     */
    public static int[] getDynamicColorAttrs(ContextThemeWrapper context) {
        return ThemeUtils.getThemeColors(context, new int[] {2130969063, 2130969064});
    }

    /**
     * One id per menu position, with 0 for any null item. A null menu returns null, and an empty
     * menu returns an empty array.
     */
    public static int[] getMenuItemIds(Menu menu) {
        if (menu == null) {
            return null;
        }
        final int size = menu.size();
        int[] ids = new int[size];
        for (int i = 0; i < size; i++) {
            MenuItem item = menu.getItem(i);
            ids[i] = (item != null ? item.getItemId() : 0);
        }
        return ids;
    }

    /**
     * Loops forever through up to eight frames of 30 ms each, so a full cycle takes 240 ms. Each
     * frame is tinted with one theme color, and a frame whose tint result is null is skipped,
     * which shortens the cycle. A null context returns null.
     */
    public static AnimationDrawable createLoadingAnimation(ContextThemeWrapper context) {
        if (context == null) {
            return null;
        }

        int frameDurationMS = 30;
        int color = ThemeUtils.getThemeColor(context, 2130969546);
        AnimationDrawable result = new AnimationDrawable();
        result.setOneShot(false);
        Resources res = context.getResources();
        int[] ids = new int[] {
                2131231251, 2131231252, 2131231253, 2131231254,
                2131231255, 2131231256, 2131231257, 2131231258
        };
        for (int id : ids) {
            BitmapDrawable colored = DrawableUtils.tintDrawable(res.getDrawable(id), res, color);
            if (colored != null) {
                result.addFrame(colored, frameDurationMS);
            }
        }
        return result;
    }

    /**
     * Layers the theme color over white using DrawableUtils.createColorLayer.
     */
    public static Drawable createProgressDrawable(ContextThemeWrapper context) {
        return DrawableUtils.createColorLayer(Color.WHITE, ThemeUtils.getThemeColor(context, 2130969546));
    }

    /**
     * Same as getTintedDrawableResource, but the tint is the named theme's popup color, so the
     * result can be null when the base drawable is missing.
     */
    public static Drawable getThemedDrawable(ContextThemeWrapper context, int baseResource, String theme) {
        Drawable backgroundDrawable = ThemeApplier.getTintedDrawableResource(context, baseResource, YMailDynamicThemeUtils.getCachedTheme(theme).getPopupColor(context));
        return backgroundDrawable;
    }
}
