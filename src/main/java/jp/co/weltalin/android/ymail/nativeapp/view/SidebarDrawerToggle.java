/*
 * Action bar drawer toggle that tints its home indicator with the account's theme, on creation and
 * again after configuration changes. When a home tap is about to open the drawer, it dismisses the
 * sidebar guide and sends an event log. It reads the superclass's private fields mSlider,
 * mDrawerLayout and mHomeAsUpIndicator through ReflectUtils, and does nothing with a field that is
 * not of the expected type. The account name falls back lazily to the current yid from
 * CybeVioHelper.
 */
package jp.co.weltalin.android.ymail.nativeapp.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import app.util.ReflectUtils;
import app.mail.util.GuideHelper;
import app.mail.AccountConfigHolder;
import app.mail.migration.GlobalConfig;

import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailMessageListActivity;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IAccountProvider;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeApplier;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioHelper;

public class SidebarDrawerToggle extends ActionBarDrawerToggle implements IAccountProvider {

    private Activity activity;
    /**
     * Taken once at construction; its guide suppression flag is read again on each home tap.
     */
    private GlobalConfig userPrefs;
    private String accountName;

    public SidebarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerDescription, int closeDrawerDescription) {
        super(activity, drawerLayout, openDrawerDescription, closeDrawerDescription);
        this.activity = activity;
        userPrefs = AccountConfigHolder.INSTANCE.getConfig();
        // The indicator must be set before updateDrawerImage reads mHomeAsUpIndicator; otherwise
        // there is nothing to tint.
        setHomeAsUpIndicator(drawerImageRes);
        updateDrawerImage();
        Object slider = ReflectUtils.getField(ActionBarDrawerToggle.class, this, "mSlider");
        if (slider instanceof Drawable) {
            ((Drawable) slider).setAlpha(255); // Instantiate with full opacity.
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the theme tint after the superclass has handled the configuration change.
        updateDrawerImage();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Runs before super toggles the drawer, so isDrawerOpen still reports the state from
        // before the tap.
        if (item.getItemId() == android.R.id.home) {
            Object drawerLayout = ReflectUtils.getField(ActionBarDrawerToggle.class, this, "mDrawerLayout");
            handleDrawerOpen(drawerLayout);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Dismisses the sidebar guide and logs it, unless the guide is suppressed.
     */
    private void handleDrawerOpen(Object drawerLayout) {
        // If the reflected field is not a DrawerLayout, the drawer is treated as closed and the
        // guide is handled.
        if (drawerLayout instanceof DrawerLayout) {
            // When the drawer is already open, the guide is left alone and nothing is logged.
            if (((DrawerLayout) drawerLayout).isDrawerOpen(Gravity.START)) {
                return;
            }
        }
        // Once the guide is suppressed, a home tap neither dismisses it nor logs anything.
        if (userPrefs.isSidebarGuideSuppressed()) {
            return;
        }
        GuideHelper.dismissGuide(activity, R.id.title_bar_toggle, GuideHelper.GuideType.SIDEBAR_GUIDE);
        // The event is sent only from the message list activity, using that activity's screen.
        if (activity instanceof YMailMessageListActivity) {
            Tracker tracker = Tracker.getInstance(YMailApplication.requireApplication());
            tracker.sendEventLog(((YMailMessageListActivity) activity).getScreen(), "sidebar_guide", "operate", null, null, true);
        }
    }

    /**
     * Tints the toggle image for the account's theme.
     */
    public void updateDrawerImage() {
        Object drawable = ReflectUtils.getField(ActionBarDrawerToggle.class, this, "mHomeAsUpIndicator");
        // A missing or non-Drawable indicator is left untinted.
        if (!(drawable instanceof Drawable)) {
            return;
        }
        Drawable drawer = (Drawable) drawable;
        // getAccountName may resolve the yid here, so tinting works even before setAccountName is
        // called.
        ThemeApplier.applyDrawableColor(activity, drawer, getAccountName());
    }

    @Override
    public void setAccountName(final String accountName) {
        this.accountName = accountName;
    }

    @Override
    public String getAccountName() {
        // After a yid is stored it is kept; while none is current, each call asks CybeVioHelper
        // again and may return null.
        if (accountName == null) {
            String yid = CybeVioHelper.from(activity).getCurrentYid();
            if (yid != null) {
                this.accountName = yid;
            }
        }
        return accountName;
    }

}
