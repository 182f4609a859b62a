/*
 * Decides whether an update notice from the JSON config should be shown, and handles the notice
 * dialog. A lazily created singleton loads the config through a ConfigLoader and registers itself
 * as listener, so onResult caches the latest update-notice result. getUpdateNoticeInfo refreshes
 * the config when needed, picks the target notice and filters out announce notices closed earlier.
 * Dialogs are built with request code 1064 and carry the notice and the caller's request info as
 * arguments, which hasPendingUpdate, onUpdateDialogResult and consumeRequestInfo read back.
 * recordUpdateNotice stores the closed notice's update time and the close date that the skip check
 * compares against.
 */
package app.mail.migration;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.dialog.DialogArguments;

import app.dialogs.MessageDialogBuilder;
import app.dialogs.Dialogs;

import app.mail.util.AppUtils;

import jsonconfig.ConfigLoader;
import jsonconfig.ConfigStore;
import jsonconfig.JsonConfigManager;

import app.mail.AccountConfigHolder;

import app.util.BundleUtils;
import app.util.FragmentUtils;
import app.util.IntentUtils2;
import app.util.ToastUtils;

import java.io.Serializable;

import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.jsonconf.entities.IYMailJsonConfigResult;
import jp.co.weltalin.android.ymail.jsonconf.entities.YMailUpdateNoticeResult;
import jp.co.weltalin.android.ymail.jsonconf.entities.YMailUpdateNoticeResult.ButtonContent;
import jp.co.weltalin.android.ymail.jsonconf.entities.YMailUpdateNoticeResult.UpdateNoticeInfo;

/**
 * アップデート案内の表示を管理する
 */
public final class UpdateNoticeManager implements JsonConfigManager.ConfigResultListener {

    private static UpdateNoticeManager sInstance;
    private ConfigLoader configManager;
    private YMailUpdateNoticeResult updateNoticeResult;
    private ConfigStore configStore;

    /**
     * コンストラクタ
     */
    private UpdateNoticeManager() {
    }

    /**
     * Returns true only when the positive button was pressed and an activity was found for the
     * link; every other path returns false without side effects.
     */
    public static boolean onUpdateDialogResult(Activity activity, DialogArguments<?> dialog, int result) {
        if (activity == null) {
            return false;
        }
        UpdateNoticeInfo info = getUpdateInfo(dialog);
        if (info == null) {
            return false;
        }
        ButtonContent button = info.getButton();
        if (button == null) {
            return false;
        }
        if (result != DialogInterface.BUTTON_POSITIVE) {
            return false;
        }
        return openUpdateLink(activity, button.getActionUri());
    }

    /**
     * A force-update notice finishes the activity and returns null without recording; any other
     * notice is recorded as closed, and the request info saved in the dialog arguments is
     * returned.
     */
    public static <T extends Serializable> T consumeRequestInfo(Activity activity, DialogArguments<?> dialog, Class<T> clazz) {
        UpdateNoticeInfo info = getUpdateInfo(dialog);
        if (info == null) {
            return null;
        }
        if (info.isForceUpdate()) {
            activity.finish();
            return null;
        }
        recordUpdateNotice(info);
        return BundleUtils.getSerializable(dialog.getArguments(), "suppress_request_info", clazz);
    }

    private static MessageDialogBuilder buildUpdateDialog(
            UpdateNoticeInfo info, Serializable requestInfo, int requestCode) {
        ButtonContent button = info.getButton();
        MessageDialogBuilder dialog = Dialogs.createLayoutDialog(
                info.getTitle(), info.getMessage(), button.getPositive(), button.getNegative(), requestCode);
        // Force-update dialogs can't be cancelled, so the user must use a button.
        dialog.setCancelable(!info.isForceUpdate());
        dialog.putArgument("suppress_request_info", requestInfo);
        dialog.putArgument("update_info", info);
        return dialog;
    }

    /**
     * 表示中のアップデートダイアログの種類を判定する。
     *
     * @param forceUpdateOnly 強制アップデートのみ判定
     *
     * @return 該当するアップデート案内を表示中なら true
     */
    public static boolean hasPendingUpdate(FragmentActivity fragmentActivity, boolean forceUpdateOnly) {
        // Looks up the fragment tagged "1064", which matches the request code the show methods
        // use.
        DialogArguments<?> dialog = FragmentUtils.findFragmentAs(
                fragmentActivity, String.valueOf(1064), DialogArguments.class);
        UpdateNoticeInfo info = getUpdateInfo(dialog);
        if (info == null) {
            return false;
        }
        if (forceUpdateOnly) {
            return info.isForceUpdate();
        } else {
            return info.isAnnounceUpdate();
        }
    }

    public static UpdateNoticeManager getInstance() {
        if (sInstance == null) {
            sInstance = new UpdateNoticeManager();
        }
        return sInstance;
    }

    private ConfigStore getConfigStore(Context context) {
        if (configStore == null) {
            // The store comes from the same loader that getConfigManager creates, so both share
            // one lazily built instance.
            configStore = getConfigManager(context).getStore();
        }
        return configStore;
    }

    private ConfigLoader getConfigManager(Context context) {
        if (configManager == null) {
            configManager = new ConfigLoader(context.getApplicationContext());
            // The listener is registered once, when the loader is first created.
            configManager.addListener(this);
        }
        return configManager;
    }

    public static UpdateNoticeInfo getUpdateInfo(DialogArguments<?> dialog) {
        if (dialog != null) {
            return BundleUtils.getSerializable(dialog.getArguments(),
                    "update_info", UpdateNoticeInfo.class);
        }
        return null;
    }

    private static boolean openUpdateLink(Activity activity, String url) {
        Intent intent;
        boolean isStoreUrl;
        // A null URL falls back to the store page for this app's own package.
        if (url == null) {
            intent = IntentUtils2.createStoreIntent(
                    activity, activity.getPackageName());
            isStoreUrl = true;
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            isStoreUrl = AppUtils.isMarketUrl(url);
        }
        boolean isResolvable = IntentUtils2.isIntentResolvable(
                activity, intent);
        if (isResolvable) {
            activity.startActivity(intent);
        } else {
            // The failure message names the store app or the browser, depending on which kind of
            // link could not be opened.
            showOpenFailureMessage(activity, isStoreUrl);
        }
        return isResolvable;
    }

    private static void showOpenFailureMessage(Activity activity, boolean isStoreUrl) {
        int resId = isStoreUrl ? R.string.not_found_google_play_app : R.string.not_found_browser_application;
        ToastUtils.showShortToast(activity, resId);
    }

    /**
     * A notice with the same update time as the last closed one is skipped for good when its
     * interval is below 1, or for interval days after closing; for example, interval 3 closed on
     * day 10 is skipped until day 13. An older update time is always skipped, and a newer one is
     * shown.
     */
    private boolean shouldSkipUpdateNotice(UpdateNoticeInfo info) {
        long updateTime = info.getUpdateTime();
        GlobalConfig prefs = AccountConfigHolder.INSTANCE.getConfig();
        long oldUpdateTime = prefs.getClosedUpdateNotice();
        if (updateTime == oldUpdateTime) {
            int interval = info.getInterval();
            if (interval < 1) {
                return true;
            }
            long updateNoticeDate = prefs.getClosedUpdateNoticeDate();
            long currentTimeMillis = System.currentTimeMillis();
            long filterIntervalMillis = (long) interval * AlarmManager.INTERVAL_DAY;
            // Both comparisons are strict, so a close date later than now doesn't skip.
            if (updateNoticeDate < currentTimeMillis && currentTimeMillis < updateNoticeDate + filterIntervalMillis) {
                return true;
            }
        } else if (updateTime < oldUpdateTime) {
            return true;
        }
        return false;
    }

    public static void showUpdateDialog(Fragment fragment, UpdateNoticeInfo info, Serializable requestInfo) {
        MessageDialogBuilder dialog = buildUpdateDialog(
                info, requestInfo, 1064);
        Dialogs.showDialogFragment(fragment, dialog, 1064);
    }

    public static void showUpdateDialogFromActivity(FragmentActivity activity, UpdateNoticeInfo info, Serializable requestInfo) {
        MessageDialogBuilder dialog = buildUpdateDialog(
                info, requestInfo, 1064);
        // Unlike showUpdateDialog, this shows the dialog only if one with the same code isn't
        // already shown.
        Dialogs.showDialogIfNotShown(activity, dialog, 1064);
    }

    public static void recordUpdateNotice(UpdateNoticeInfo info) {
        GlobalConfig prefs = AccountConfigHolder.INSTANCE.getConfig();
        // These two values are what shouldSkipUpdateNotice compares later notices against.
        prefs.setClosedUpdateNotice(info.getUpdateTime());
        prefs.setClosedUpdateNoticeDate(System.currentTimeMillis());
    }

    @Override
    public void onError(Throwable ex, IYMailJsonConfigResult result) {
        // no-op
    }

    @Override
    public void onResult(IYMailJsonConfigResult result) {
        // Results of other config types are ignored.
        if (result instanceof YMailUpdateNoticeResult) {
            updateNoticeResult = (YMailUpdateNoticeResult) result;
        }
    }

    public UpdateNoticeInfo getUpdateNoticeInfo(Context context) {
        ConfigLoader configManager = getConfigManager(context);
        ConfigStore configStore = getConfigStore(context);
        if (configManager.shouldRefresh(configStore)) {
            configManager.refresh(configStore);
        }
        // Before any listener callback has arrived, the stored result is read directly; a result
        // of another type gives null.
        if (updateNoticeResult == null) {
            IYMailJsonConfigResult result = configManager.getResult(configStore);
            if(!(result instanceof YMailUpdateNoticeResult)) {
                return null;
            }
            updateNoticeResult = (YMailUpdateNoticeResult) result;
        }
        UpdateNoticeInfo info = updateNoticeResult.getTargetInfo(context);
        // Notices that aren't announce-type, and a null target, are returned without the
        // closed-notice check.
        if (info == null || !info.isAnnounceUpdate()) {
            return info;
        }
        if (shouldSkipUpdateNotice(info)) {
            return null;
        }
        return info;
    }
}
