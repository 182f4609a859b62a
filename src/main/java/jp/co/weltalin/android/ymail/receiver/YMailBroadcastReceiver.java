/*
 * Receives app broadcasts and sends each non-empty action string to a handler that shows, cancels
 * or logs a notification. The promotion and new-feature actions go ahead only once the Cybevio V2
 * migration stage is reached, a selected account qualifies and the new-feature setting is on. They
 * fetch a JSON config asynchronously and show a notification only when its update time differs
 * from the stored ones, then record that time. The delete actions either resolve an account from
 * the intent and cancel its notifications, or just send a tracker event. Shared state is the
 * lazily fetched notificationHandler and the GlobalConfig returned by getSettings.
 */
package jp.co.weltalin.android.ymail.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import app.mail.util.AppUtils;
import app.mail.util.CipherUtil;
import app.mail.util.DatabaseManager;
import app.mail.util.NewFeatureController;
import app.mail.util.ReminderScheduler;

import java.io.FileNotFoundException;

import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.jsonconf.entities.IYMailJsonConfigResult;
import jp.co.weltalin.android.ymail.jsonconf.entities.NewFeatureAnnouncementResult;
import jp.co.weltalin.android.ymail.jsonconf.entities.YMailPromotionJsonModel;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.notification.NotificationHelper;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.AccountTokenHelper;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.MigrationStage;

import servicemodel.BroadcastReceiverServiceModel;

import account.AccountModel;

import app.mail.AccountConfigHolder;

import app.account.AccountUseCase;

import app.di.UseCaseProvider;

import app.mail4.ReturnFlowValueController;

import app.mail.migration.GlobalConfig;

import app.entrypoint.EntryPoints;

import jsonconfig.JsonConfigManager;
import jsonconfig.ConfigLoader;

public class YMailBroadcastReceiver extends BroadcastReceiver {

    /**
     * Filled on the first broadcast this instance handles where the provider supplies it. It stays
     * null if the provider throws IllegalStateException, so every handler that uses it checks for
     * null first.
     */
    private BroadcastReceiverServiceModel notificationHandler;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents without an action are dropped here, so the switch below never receives null;
        // switching on a null String would throw NullPointerException.
        final String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // The provider is looked up from the context on every broadcast; only the handler below is
        // cached in a field.
        UseCaseProvider useCaseProvider = EntryPoints.get(context, UseCaseProvider.class);

        // An IllegalStateException is swallowed so the remaining actions still run; the handlers
        // that need notificationHandler then skip their work.
        try {
            if (notificationHandler == null) {
                notificationHandler = useCaseProvider.accountSettingsUseCase2();
            }
        } catch (IllegalStateException ignore) {
        }

        AccountUseCase accountUseCase = useCaseProvider.accountUseCase();
        // Actions not listed fall through with no effect. For promotion and new-feature actions,
        // the reschedule call runs right after the handler returns, even when the handler bailed
        // out early or its config fetch is still pending.
        switch (action) {
            case "jp.co.weltalin.android.ymail.action.ACTION_PROMOTION_NOTIFICATION": {
                handlePromotionAction(context, accountUseCase);
                refreshPromotionState(context);
                break;
            }
            case "jp.co.weltalin.android.ymail.action.ACTION_NEW_FEATURE_NOTIFICATION": {
                handleNewFeatureAction(context, accountUseCase);
                refreshNewFeatureState(context);
                break;
            }
            case "jp.co.weltalin.android.ymail.action.ACTION_LOCAL_NOTIFICATION": {
                handleLocalNotification(context, intent);
                break;
            }
            case "jp.co.weltalin.android.ymail.action.DELETE_NEW_MAIL": {
                handleNewMailDelete(context, accountUseCase, intent);
                break;
            }
            case "jp.co.weltalin.android.ymail.action.DELETE_HIGHLIGHT_NOTIFICATION": {
                handleHighlightDelete(context, intent, accountUseCase);
                break;
            }
            case "jp.co.weltalin.android.ymail.action.DELETE_QUICK_TOOL": {
                handleDeleteTelvaTra();
                break;
            }
            case "jp.co.weltalin.android.ymail.action.DELETE_NEW_FEATURE_NOTIFICATION": {
                handleNewFeatureDelete(context, intent, accountUseCase);
                break;
            }
            case "jp.co.weltalin.android.ymail.action.DELETE_PROMOTION_NOTIFICATION": {
                handlePromotionDelete();
                break;
            }
            case "jp.co.weltalin.android.ymail.action.DELETE_REMOTE_NOTIFICATION": {
                handleRemoteDelete(intent);
                break;
            }
            case "android.security.STORAGE_CHANGED": {
                handleStorageChanged(context);
                break;
            }
        }
    }

    /**
     * Loads the content for the id in the local_notification_id extra and shows it from the
     * callback. Nothing happens before migration, when the id extra is missing, or when no handler
     * could be obtained.
     */
    private void handleLocalNotification(Context context, Intent intent) {
        // Stages ordered at or after CYBEVIO_V2_MIGRATION_COMPLETED count as migrated.
        final boolean isCybevioV2Migrated = getSettings().getCybevioV2MigrationState().compareTo(MigrationStage.CYBEVIO_V2_MIGRATION_COMPLETED) >= 0;
        final String id = intent.getStringExtra("local_notification_id");
        if (isCybevioV2Migrated && context != null && id != null && notificationHandler != null) {
            notificationHandler.loadLocalNotificationContent(id,
                    localNotification -> showLocalNotification(context, localNotification));
        }
    }

    /**
     * Passes the account, the content and the unread count from the loaded model to
     * NotificationHelper, which builds the visible notification.
     */
    private static void showLocalNotification(Context context, BroadcastReceiverServiceModel.LocalNotificationModel localNotification) {
        NotificationHelper.showLocalNotification(context, localNotification.getAccountModel(), localNotification.getLocalNotificationContent(), localNotification.getUnreadCount());
    }

    /**
     * The database is regenerated only when the cipher store has entries; with an empty store the
     * storage change is ignored.
     */
    private void handleStorageChanged(Context context) {
        if (!CipherUtil.getCipherStore(context).isEmpty()) {
            DatabaseManager.regenerate(context);
        }
    }

    /**
     * Resolves the account named in the intent and removes that account's highlight notification;
     * with no name or no matching account it returns without logging. The id defaults to 0 when
     * the extra is absent, and 0 is then passed on as the id to remove.
     */
    private void handleHighlightDelete(Context context, Intent intent, AccountUseCase accountUseCase) {
        String accountName = AppUtils.getAccountNameFromIntent(intent);
        if (accountName == null) {
            return;
        }
        AccountModel accountModel = ReturnFlowValueController.getAccountModel(accountUseCase, accountName);
        if (accountModel == null) {
            return;
        }
        final int notificationId = intent.getIntExtra("extra_key_highlight_notification_id", 0);
        NotificationHelper.removeNotificationId(context, accountUseCase, accountModel, notificationId);
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(
                Screen.HighlightNotification.INSTANCE,
                "highlight_notification",
                "delete_notify",
                null, null, true);
    }

    /**
     * The selected account is only checked for presence: with none selected the delete event is
     * not logged. The notification type comes from the intent extra and is sent as is, which may
     * be null.
     */
    private void handleNewFeatureDelete(Context context, Intent intent, AccountUseCase accountUseCase) {
        if (context == null || intent == null) {
            return;
        }
        AccountModel accountModel = ReturnFlowValueController.getSelectedAccountModel(accountUseCase);
        if (accountModel == null) {
            return;
        }
        final String notificationType = intent.getStringExtra("new_feature_notification_type");
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(
                Screen.NewFeatureNotification.INSTANCE,
                "new_feature_notification",
                "delete",
                notificationType, null, false);
    }

    /**
     * Logs the promotion dismissal unconditionally; no account or intent data is consulted.
     */
    private void handlePromotionDelete() {
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(
                Screen.PromotionNotification.INSTANCE,
                "promotion_notification",
                "delete",
                null, null, false);
    }

    /**
     * Cancels every notification for the account named in the intent, then asks the handler, if
     * one was obtained, to refresh the quick tool. It stops early when the name or account cannot
     * be resolved.
     */
    private void handleNewMailDelete(Context context, AccountUseCase accountUseCase, Intent intent) {
        String accountName = AppUtils.getAccountNameFromIntent(intent);
        if (accountName == null) {
            return;
        }
        AccountModel accountModel = ReturnFlowValueController.getAccountModel(accountUseCase, accountName);
        if (accountModel == null) {
            return;
        }
        NotificationHelper.cancelAccountNotification(context, accountUseCase, accountModel);
        if (notificationHandler != null) {
            notificationHandler.refreshTelvaTra();
        }
    }

    /**
     * Logs dismissal of the quick tool under the "quick_tool" category; nothing is cancelled here.
     */
    private void handleDeleteTelvaTra() {
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(
                Screen.TelvaTra.INSTANCE,
                "quick_tool",
                "delete",
                null, null, true);
    }

    /**
     * The remote_notification_data extra is sent as the event label unchanged, so a missing extra
     * gives a null label.
     */
    private void handleRemoteDelete(Intent intent) {
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(
                Screen.RemoteNotification.INSTANCE,
                "remote_notification",
                "delete",
                intent.getStringExtra("remote_notification_data"),
                null, true);
    }

    /**
     * The gates are checked in order: migration stage, a selected account, the new-feature
     * setting, and then that the account is mail-address based or has a valid secret. Only after
     * all pass does fetchConfig start, and the result arrives later through the callback.
     */
    private void handleNewFeatureAction(Context context, AccountUseCase accountUseCase) {
        final boolean isCybevioV2Migrated = getSettings().getCybevioV2MigrationState().compareTo(MigrationStage.CYBEVIO_V2_MIGRATION_COMPLETED) >= 0;
        if (!isCybevioV2Migrated) {
            return;
        }
        AccountModel accountModel = ReturnFlowValueController.getSelectedAccountModel(accountUseCase);
        if (context == null || accountModel == null || !getSettings().isNewFeatureNotificationEnabled() ||
                !(accountModel.isMailAddressBased() || AccountTokenHelper.from(context).isSecretValid(accountModel))) {
            return;
        }

        new NewFeatureController((result, icon) -> showNewFeatureFromCallback(context, accountUseCase, result, icon)).fetchConfig(context);
    }

    /**
     * The fetched icon is not used; only the result reaches the notification builder.
     */
    private void showNewFeatureFromCallback(Context context, AccountUseCase accountUseCase,
                                            NewFeatureAnnouncementResult result, Drawable icon) {
        showNewFeatureNotification(context, result, accountUseCase);
    }

    /**
     * Uses the same gates as the new-feature action, including the new-feature setting flag. After
     * that it loads the promotion JSON config and forwards a successful result to
     * showPromotionNotification.
     */
    private void handlePromotionAction(final Context context, AccountUseCase accountUseCase) {
        if (context == null) {
            return;
        }
        final boolean isCybevioV2Migrated = getSettings().getCybevioV2MigrationState().compareTo(MigrationStage.CYBEVIO_V2_MIGRATION_COMPLETED) >= 0;
        if (!isCybevioV2Migrated) {
            return;
        }
        AccountModel accountModel = ReturnFlowValueController.getSelectedAccountModel(accountUseCase);
        if (accountModel == null || !getSettings().isNewFeatureNotificationEnabled() ||
                !(accountModel.isMailAddressBased() || AccountTokenHelper.from(context).isSecretValid(accountModel))) {
            return;
        }

        // The listener is added before refresh() so the result has somewhere to go.
        final ConfigLoader configLoader = new ConfigLoader(context, YMailPromotionJsonModel.class);
        final AccountModel model = accountModel;
        configLoader.addListener(new JsonConfigManager.ConfigResultListener() {
            @Override
            public void onError(Throwable throwable, IYMailJsonConfigResult result) {
                // Only a FileNotFoundException cancels an already shown promotion; any other error
                // leaves the current notification untouched.
                if (throwable instanceof FileNotFoundException) {
                    NotificationHelper.cancelPromotionNotification(context);
                }
            }

            @Override
            public void onResult(IYMailJsonConfigResult result) {
                // Results of any other type are ignored, so no notification is shown or cancelled
                // for them.
                if (result instanceof YMailPromotionJsonModel) {
                    forwardPromotion(YMailBroadcastReceiver.this, context, (YMailPromotionJsonModel) result, model);
                }
            }
        });

        // Starts loading from the loader's own store; the listener added above receives the
        // outcome.
        configLoader.refresh(configLoader.getStore());
    }

    /*package*/ static void forwardPromotion(YMailBroadcastReceiver receiver, Context context, YMailPromotionJsonModel json, AccountModel model) {
        receiver.showPromotionNotification(context, json, model);
    }

    /**
     * Cancels the promotion when the notification section is missing, the title or summary is
     * empty, or the current time is outside the start and end dates.
     */
    private void showPromotionNotification(final Context context, YMailPromotionJsonModel json, AccountModel model) {
        YMailPromotionJsonModel.PromotionNotification notification = json.getNotification();
        if (notification == null) {
            NotificationHelper.cancelPromotionNotification(context);
            return;
        }
        final long updateTime = json.getUpdateTime();
        final String title = notification.getTitle();
        final String summary = notification.getSummary();
        final String largeIcon = notification.getLargeIcon();
        final String imageIcon = notification.getImageIcon();
        final long startDate = json.getStartDate();
        final long endDate = json.getEndDate();

        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(summary) || !AppUtils.isWithinPeriod(context, startDate, endDate)) {
            NotificationHelper.cancelPromotionNotification(context);
            return;
        }

        // Shows the notification only when the JSON targets this device and its update time
        // matches neither the stored JSON time nor the last notified time. For example, with a
        // stored notified time of 200, an update time of 200 is skipped, while 201 is shown and
        // 201 is then stored.
        GlobalConfig settings = getSettings();
        if (json.isTarget(context) && settings.getPromotionsJsonUpdateTime() != updateTime
                && settings.getPromotionsAlreadyNotified() != updateTime) {
            NotificationHelper.showPromotionAction(
                    context,
                    title,
                    summary,
                    largeIcon,
                    imageIcon,
                    NotificationHelper.createPromotionIntent(context, json),
                    NotificationHelper.createDeletePromotionIntent(context),
                    model);

            // Recording the update time is what stops the same promotion version from being shown
            // again on the next broadcast.
            settings.setPromotionsAlreadyNotified(updateTime);
        }
    }

    /**
     * Cancels the new-feature notification when the title, summary or slk is empty, or the uri
     * fails the hierarchical check. The conditions are evaluated left to right, so toString is
     * reached only after isHierarchicalUri passes.
     */
    private void showNewFeatureNotification(Context context, NewFeatureAnnouncementResult result,
                                            AccountUseCase accountUseCase) {
        if (context == null || result == null) {
            return;
        }
        long updateTime = result.getUpdateTime(context);
        String title = result.getTitle(context);
        String summary = result.getSummary(context);
        String largeImage = result.getLargeImageUrl(context);
        String iconName = result.getIconImageUrl(context);
        Uri uri = result.getUri(context);
        String slk = result.getSlk(context);

        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(summary) ||
                TextUtils.isEmpty(slk) || !AppUtils.isHierarchicalUri(uri) || TextUtils.isEmpty(uri.toString())) {
            NotificationHelper.cancelNewFeatureNotification(context);
            return;
        }

        GlobalConfig settings = getSettings();
        // It shows only when the result targets this device and its update time equals neither the
        // closed time nor the last notified time. The notified time is then set to updateTime, so
        // repeat broadcasts for the same version are skipped.
        if (result.isTarget(context) && settings.getClosedNewFeature() != updateTime &&
                settings.getNewFeatureNotify() != updateTime) {
            NotificationHelper.showCustomNotification(
                    context,
                    title,
                    summary,
                    largeImage,
                    iconName,
                    slk,
                    NotificationHelper.createNewFeatureIntent(context, uri, slk),
                    NotificationHelper.createNewFeatureDeleteIntent(context, slk),
                    accountUseCase);

            settings.setNewFeatureNotify(updateTime);
        }
    }

    /**
     * Schedules the next new-feature check whenever a context is present, whatever the outcome of
     * the current attempt.
     */
    private void refreshNewFeatureState(Context context) {
        if (context != null) {
            ReminderScheduler.scheduleNewFeatureNotification(context);
        }
    }

    /**
     * Schedules the next promotion check whenever a context is present, whatever the outcome of
     * the current attempt.
     */
    private void refreshPromotionState(Context context) {
        if (context != null) {
            ReminderScheduler.schedulePromotionNotification(context);
        }
    }

    /**
     * Each call returns AccountConfigHolder.getInstance(); the handlers read migration state,
     * flags and stored update times through it and write new update times back.
     */
    public GlobalConfig getSettings() {
        return AccountConfigHolder.getInstance();
    }

}
