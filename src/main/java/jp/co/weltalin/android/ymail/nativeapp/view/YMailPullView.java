/*
 * Measures itself at full screen width and at the height from getPullViewHeight, which the
 * pull-to-refresh view also uses as a fallback. That height is the intrinsic height of the themed
 * drawable when the context is a ContextThemeWrapper and the account's cached theme has an image
 * for the orientation's resource; otherwise it is a fraction of the screen height.
 */
package jp.co.weltalin.android.ymail.nativeapp.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;

import app.util.ScreenUtils;

import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IAccountProvider;
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioHelper;

public class YMailPullView extends FrameLayout implements IAccountProvider {

    private String accountName;

    public static int getPullViewHeight(final Context context, final String accountName) {
        // A null context falls back to the application.
        Context currentContext = context != null ? context : YMailApplication.requireApplication();
        final int resId;
        final float ratio;
        boolean isLandscapeOrientation = ScreenUtils.isLandscape(currentContext);
        if (isLandscapeOrientation) {
            resId = 2130969548;
            // Example: a 1000 px screen height gives 240 px in landscape; portrait uses 0.16 and
            // gives 160 px.
            ratio = 0.24f;
        } else {
            resId = 2130969547;
            ratio = 0.16f;
        }

        if (currentContext instanceof ContextThemeWrapper) {
            if (YMailDynamicThemeUtils.getCachedTheme(accountName).hasImage((ContextThemeWrapper) currentContext, resId)) {
                int theme_height = getThemeDrawableHeight(resId, accountName);
                // A drawable that is not cached (0) or has no intrinsic height (-1) falls through
                // to the ratio.
                if (theme_height > 0) {
                    return theme_height;
                }
            }
        }
        // The cast truncates: 1234 px times 0.16 is 197.44, which becomes 197.
        return (int) (ScreenUtils.getHeightPixels(currentContext) * ratio);
    }

    private static int getThemeDrawableHeight(final int resId, final String accountName) {
        Drawable drawable = YMailDynamicThemeUtils.getCachedTheme(accountName).findCachedDrawable(resId);
        return drawable != null ? drawable.getIntrinsicHeight() : 0;
    }

    public YMailPullView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures the children first; the frame's own size is then replaced regardless of
        // the specs the parent passed.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final Context context = getContext();
        int w = ScreenUtils.getWidthPixels(context);
        // Reads the field directly, so the yid fallback in getAccountName does not apply here.
        int h = getPullViewHeight(context, accountName);
        setMeasuredDimension(w, h);
    }

    @Override
    public String getAccountName() {
        if (accountName == null) {
            String yid = CybeVioHelper.from(getContext()).getCurrentYid();
            if (yid != null) {
                this.accountName = yid;
            }
        }
        return accountName;
    }

    @Override
    public void setAccountName(final String accountName) {
        this.accountName = accountName;
    }
}
