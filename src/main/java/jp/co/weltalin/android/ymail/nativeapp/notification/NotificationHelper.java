/*
 * Builds, posts and cancels the app's status-bar notifications: new mail, highlight mail, new
 * feature, promotion, remote, local, wake-up, download and several error notices. Most show paths
 * fill a private NotificationConfig, turn it into a NotificationCompat.Builder through
 * createNotificationBuilder or createBaseNotification, apply a style, icon and channel, then post
 * under a fixed or per-account id through NotificationManagerProvider and send a Tracker event.
 * Per-account state lives in AppPrefs: the random push notification id from resolveNotificationId,
 * the highlight account index and the list of posted highlight ids, which the cancel and count
 * methods read back. Several paths end by starting InitialSyncUseCase, and
 * createWakeUpNotificationBuilder returns its builder without posting it.
 */
package jp.co.weltalin.android.ymail.nativeapp.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.StyleSpan;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.appeal.SystemFolder;
import app.account.AccountUseCase;
import mail.browsing.InitialSyncUseCase;
import app.launch.LaunchType;
import app.mail.AccountConfigHolder;
import app.mail.YMailDataManager;
import app.mail.migration.GlobalConfig;
import app.mail.settings.ActionType;
import app.mail.util.AccountPrefsHelper;
import app.mail.util.AppUtils;
import app.mail4.PendingIntentFlags;
import app.mail4.ReturnFlowValueController;
import app.notification.LocalNotificationContent;
import app.notification.SyncOutcome;
import app.prefs.AppPreferences;
import app.prefs.AppPrefs;
import app.request.TaskExecutor;
import app.rule.RemoteNotificationAction;
import app.telemetry.NullKeyHolder;
import app.util.BitmapUtils;
import app.util.DigestUtils;
import app.util.NotificationManagerProvider;
import telrebex.TelreBexUtils;
import app.contract2.AppIdProvider;
import app.contract2.FidHolder;
import app.contract2.NameProvider;
import account.AccountModel;
import app.mail.apix.MailApis;
import protocol.ProtocolType;
import app.content.ContentState;

import com.google.gson.annotations.SerializedName;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.jsonconf.entities.YMailPromotionJsonModel;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IAccountProvider;
import jp.co.weltalin.android.ymail.nativeapp.notification.highlightNotification.HighlightNotificationData;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.StartActivity;
import jp.co.weltalin.android.ymail.receiver.WakeUpBroadcastReceiver;
import jp.co.weltalin.android.ymail.receiver.YMailBroadcastReceiver;

public final class NotificationHelper {
    /**
     * Vibration pattern in milliseconds, read the Android way: a 0 ms start delay, then 600 on,
     * 200 off, 600 on, 100 off, 600 on; applied to highlight mail below Android O.
     */
    public static final long[] vibratePatternLong = {0, 600, 200, 600, 100, 600};
    /**
     * Shorter pattern (500 on, 200 off, 300 on) that showOverviewNotification applies to ordinary
     * new-mail notifications below Android O.
     */
    private static final long[] vibratePatternShort = {0, 500, 200, 300};

    /**
     * Returns the per-account notification id, creating and saving one on first use; a null
     * account gives 0. A stored id below 11020001 counts as not yet assigned, so a fresh one comes
     * from generateUniqueId and is saved, and later calls return that same value. This keeps the
     * new-mail notice, the failed-push notice and the action-button request codes of one account
     * on one id. If generation throws, the account name's hashCode is saved and used instead.
     */
    private static int resolveNotificationId(String accountName) {
        if (accountName == null) {
            return 0;
        }
        final AppPrefs appPreferences = AccountConfigHolder.INSTANCE.resolveAccountStoreForApp(accountName);
        int notificationId = appPreferences.getPushNotificationId();
        if (notificationId < 11020001) {
            Context context = YMailApplication.requireApplication();
            // Every account's prefs are passed so the new id can be checked against the ids other
            // accounts already hold.
            List<AppPrefs> accountStoreList = AccountPrefsHelper.listAccountPrefs(context);
            try {
                notificationId = generateUniqueId(new SecureRandom(), accountStoreList);
            } catch (final Exception e) {
                // RNGのエラー
                notificationId = accountName.hashCode();
            }
            appPreferences.setPushNotificationId(notificationId);
        }
        return notificationId;
    }

    /**
     * SHA-1 digest of the text through DigestUtils; used as the per-account notification tag and,
     * through its hashCode, as an account-derived action type.
     */
    private static String sha1Hash(String text) {
        return DigestUtils.digestString("SHA-1", text);
    }

    /**
     * Small icon shared by every notification built in this class.
     */
    public static int getSmallIconResId() {
        return R.drawable.banner_icon;
    }

    /**
     * Counts the highlight notification ids recorded for the account; the list grows in
     * showHighlightNotification and shrinks in removeNotificationId and
     * clearAllNotificationsForAccount.
     */
    public static int getNotificationCount(final String accountName) {
        final AppPrefs appPreferences = AccountConfigHolder.INSTANCE.resolveAccountStoreForApp(accountName);
        final List<Integer> highlightNotificationIdList =
                new ArrayList<Integer>(appPreferences.getHighlightNotificationIdList());
        return highlightNotificationIdList.size();
    }

    /**
     * Posts a new-feature style notice; the SyncSkipped outcome makes notifyNewFeatureOrPromotion
     * post it under id 4, the id cancelNewFeatureNotification removes. Nothing is shown when no
     * account is selected or no builder can be made. The BigTextStyle attaches itself to the
     * builder through its constructor, and showNotificationWithImages replaces it with a
     * BigPictureStyle when a large image loads.
     */
    public static void showCustomNotification(final Context context, final String title, final String text, final String largeImageUrl, final String iconImageUrl, final String logName, final Intent customIntent, final PendingIntent cancelPendingIntent, final AccountUseCase accountUseCase) {
        final NotificationConfig config = new NotificationConfig(title, text, customIntent, 4, 4);
        config.useDownloadStyle();

        final AccountModel accountModel = ReturnFlowValueController.getSelectedAccountModel(accountUseCase);
        if (accountModel == null) {
            return;
        }
        // The account name must be on the config before createNotificationBuilder runs, because
        // the sub text (the display address) is only added when the config has an account name.
        NotificationConfig.setAccountName(config, accountModel.getAccountName());
        final NotificationCompat.Builder builder = createNotificationBuilder(context, config, accountModel.getDisplayAddress());
        if (builder == null) {
            return;
        }
        final SpannableString boldText = new SpannableString(text);
        boldText.setSpan(new StyleSpan(Typeface.BOLD), 0, NotificationConfig.getText(config).length(), 0);

        // The caller's PendingIntent fires when the user dismisses the notice.
        builder.setDeleteIntent(cancelPendingIntent);
        final NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle(builder);
        style.bigText(text);

        showNotificationWithImages(context, config, largeImageUrl, iconImageUrl, SyncOutcome.SyncSkipped.INSTANCE, logName, builder);
    }

    /**
     * Posts or refreshes the new-mail notification for the message's account under its per-account
     * id. The order matters: setMailContent fills text, title, intent, line count and type into
     * the config before showOverviewNotification reads them. notificationType is expected to come
     * from resolveNotificationType, and notificationMails supplies the inbox lines when more than
     * one mail is unread.
     */
    public static void showNewMailNotification(final Context context, final int totalUnreadCount, final MailMessage newMailMessage, final int notificationType, final List<MailMessage> notificationMails, final AccountUseCase accountUseCase, final boolean isMailAddressBasedAccountLog) {
        final String accountName = newMailMessage.getAccountName();
        if (accountName == null) {
            return;
        }
        AccountModel accountModel = ReturnFlowValueController.getAccountModel(accountUseCase, accountName);
        if (accountModel == null) {
            return;
        }

        // This constructor carries no intent or text yet; the DELETE_NEW_MAIL action is stored as
        // the config tag and later becomes the action of the dismiss broadcast.
        final NotificationConfig config = new NotificationConfig(context, R.string.notification_title_new_mail, R.string.text_inbox_name
                , "jp.co.weltalin.android.ymail.action.DELETE_NEW_MAIL", accountName, resolveNotificationId(accountName));

        setMailContent(context, config, totalUnreadCount, newMailMessage, notificationType, accountUseCase);

        showOverviewNotification(context, config, notificationMails, accountModel);

        //タスクバーに表示するメール通知の各タイプが表示されるたびにログを送る。
        if (totalUnreadCount >= 1) {
            // Mail-address-based accounts log a separate IMAP event; the others log which style
            // was shown, read from the overview preference. With isMailAddressBasedAccountLog set,
            // a simple notification logs NullKeyHolder's key in place of a style name.
            if (accountModel.isMailAddressBased()) {
                // NewMailNotificationLog
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.ImapNewMailNotification.INSTANCE,
                        "imap_new_mail_notification", "show", null, null, false);
            } else {
                final AppPreferences prefs = AccountConfigHolder.INSTANCE.resolveAccountStoreForApp(accountModel.getAccountName());
                final String notificationTypeForLog;
                if (isMailAddressBasedAccountLog) {
                    notificationTypeForLog = prefs.isOverviewNotification() ? "overview" : NullKeyHolder.getKEY();
                } else {
                    notificationTypeForLog = prefs.isOverviewNotification() ? "overview_v1" : "simple_v1";
                }
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.MailNotification.INSTANCE,
                        "notification_new_mail", "show", notificationTypeForLog, null, false);
            }
        }
    }

    /**
     * The fixed ids cancelled here match those used when posting: 4 new feature, 36 promotion and
     * 39 remote (chosen in notifyNewFeatureOrPromotion), 35 suspended sync and 7 migration notice.
     */
    public static void cancelNewFeatureNotification(final Context context) {
        NotificationManagerProvider.cancelNotification(context, 4);
    }

    public static void cancelPromotionNotification(final Context context) {
        NotificationManagerProvider.cancelNotification(context, 36);
    }

    public static void cancelRemoteNotification(final Context context) {
        NotificationManagerProvider.cancelNotification(context, 39);
    }

    public static void cancelAccountNotification(final Context context, final AccountUseCase accountUseCase, final AccountModel accountModel) {
        cancelNotification(context, accountUseCase, accountModel, true);
    }

    /**
     * Removes the account's new-mail notification by its per-account id; resolveNotificationId
     * assigns and saves an id if the account has none yet. An initial sync follows only when
     * startSync is true.
     */
    public static void cancelNotification(final Context context, final AccountUseCase accountUseCase, final AccountModel accountModel, final boolean startSync) {
        NotificationManagerProvider.cancelNotification(context, resolveNotificationId(accountModel.getAccountName()));
        if (startSync) {
            InitialSyncUseCase.startInitialSync(context, accountUseCase, accountModel);
        }
    }

    /**
     * Cancels every id the account's highlight block can hold. getMailNotificationId puts an
     * account with index i in 10020001 + 10000·i up to 10030000 + 10000·i, so the loop issues
     * 10000 cancel calls; index 2, for example, covers 10040001 to 10050000. Index 0 means no
     * block was ever allocated, so there is nothing to cancel.
     */
    public static void cancelHighlightNotifications(final Context context, final String accountName) {
        final AppPrefs appPreferences = AccountConfigHolder.INSTANCE.resolveAccountStoreForApp(accountName);
        final int highlightAccountIndex = appPreferences.getHighlightAccountIndex();
        if (highlightAccountIndex == 0) {
            return;
        }
        final int highlightAccountIndexOffset = 10000 * highlightAccountIndex;
        for (int id = 10020001 + highlightAccountIndexOffset; id < 10030001 + highlightAccountIndexOffset; id++) {
            NotificationManagerProvider.cancelNotification(context, id);
        }
    }

    public static void cancelPushSubscribeNotification(final Context context, final String accountName) {
        // Tag and id must match showPushSubscribeFailure, which posts with tag
        // sha1Hash(accountName) and id 6.
        NotificationManagerProvider.cancelNotificationTag(context, sha1Hash(accountName), 6);
    }

    public static void cancelSuspendInitialSyncNotification(final Context context) {
        NotificationManagerProvider.cancelNotification(context, 35);
    }

    public static void cancelCybeVioMigrationNotification(final Context context) {
        NotificationManagerProvider.cancelNotification(context, 7);
    }

    /**
     * Posts a local notification in a rotating slot taken from GlobalConfig, logs it, then
     * advances the slot. Slot n (0 to 14) gives notification id n + 20 and action type n, so at
     * most 15 local notifications keep separate ids and the sixteenth reuses the oldest one's id.
     * A non-empty screen name wins over the URL as the launch target.
     */
    public static void showLocalNotification(final Context context, final AccountModel accountModel, final LocalNotificationContent localNotificationContent, final int unreadCount) {
        final GlobalConfig globalConfig = AccountConfigHolder.INSTANCE.getConfig();
        final int localNotificationId = globalConfig.getLocalNotificationId();
        final String url;
        final String screenName;
        final String launch;
        if (localNotificationContent.getUnreadDisplay()) {
            String text = localNotificationContent.getText();
            // When unreadDisplay is set the text is a format string receiving the count, so "%d
            // unread" with 3 gives "3 unread"; the result is written back into the content object
            // before the config reads it.
            text = String.format(text, unreadCount);
            localNotificationContent.setText(text);
        }
        if (!TextUtils.isEmpty(localNotificationContent.getScreenName())) {
            launch = "load_screen_transition";
            url = null;
            screenName = localNotificationContent.getScreenName();
        } else {
            launch = "load_external_site";
            screenName = null;
            url = localNotificationContent.getUrl();
        }
        final NotificationConfig config = new NotificationConfig(
                context,
                localNotificationContent,
                launch,
                screenName,
                url,
                localNotificationId + 20,
                localNotificationId
        );
        config.useDownloadStyle();
        NotificationConfig.setAccountName(config, accountModel.getAccountName());
        showLocalNotificationContent(context, config, localNotificationContent, accountModel.getDisplayAddress());
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(
                Screen.LocalNotification.INSTANCE,
                "local_notification", "show", localNotificationContent.getId(), null, false);
        // CyclicIndex moves 14 back to 0, keeping the slot within 0 to 14.
        globalConfig.setLocalNotificationId(CyclicIndex.nextIndex(localNotificationId));
    }

    /**
     * The notice is ongoing, so it cannot be swiped away; cancelCybeVioMigrationNotification
     * removes it by id 7. It is posted even when no account is selected; only the log needs one.
     */
    public static void showCybeVioMigrationNotice(final Context context, final AccountUseCase accountUseCase) {
        Intent actionIntent = new Intent(context, CybeVioV2MigrationNoticeService.class);
        actionIntent.setAction("jp.co.weltalin.android.ymail.action.ACTION_CYBEVIO_V2_MIGRATION_NOTICE_NOTIFICATION");
        actionIntent.putExtra("extra_launch", "load_mail_push_cybevio_migration_start");
        // Request code 0 with FLAG_UPDATE_CURRENT means each call refreshes one shared service
        // PendingIntent with this intent's extras.
        final PendingIntent clickIntent = PendingIntent.getService(context, 0, actionIntent, PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
        final String title = context.getString(R.string.notification_title_cybevio_migration_notice);
        final String text = context.getString(R.string.notification_text_cybevio_migration_notice);
        final NotificationConfig config = new NotificationConfig(title, text, actionIntent, 7, 7);
        config.useDownloadStyle();
        final NotificationCompat.Builder builder = createBaseNotification(context, config);
        if (builder == null) {
            return;
        }
        // A tap goes to the service PendingIntent built above.
        builder.setContentIntent(clickIntent);
        builder.setOngoing(true);
        final NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        final SpannableString boldText = new SpannableString(text);
        boldText.setSpan(new StyleSpan(Typeface.BOLD), 0, NotificationConfig.getText(config).length(), 0);
        style.bigText(text);
        builder.setStyle(style);
        setLargeIcon(context, builder, NotificationConfig.getLargeIconResId(config));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("new_feature_channel_id");
        }
        NotificationManagerProvider.showNotification(context, builder, 7);
        final AccountModel accountModel = ReturnFlowValueController.getSelectedAccountModel(accountUseCase);
        if (accountModel == null) {
            return;
        }
        Screen screen = Screen.CybeVioV2MigrationNoticeNotification.INSTANCE;
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(screen, "app_launch", "launch_push_notification_" + "cybevio_migration_start", null, null, false);
    }

    /**
     * Runs on a TaskExecutor thread because Picasso's get() loads synchronously. A large image
     * goes in as BigPictureStyle, replacing the style already on the builder; otherwise the icon
     * image becomes the large icon. An IOException while loading falls back to the config's
     * default large icon, and the notification is posted in either case.
     */
    private static void loadImageAndNotify(final boolean useLarge, final String largeImageUrl, final NotificationCompat.Builder builder, final String iconImageUrl, final Context context, final NotificationConfig config, final String log, final SyncOutcome outcome) {
        try {
            if (useLarge) {
                final Bitmap bitmap = Picasso.get().load(largeImageUrl).get();
                final NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
                style.bigPicture(bitmap);
                builder.setStyle(style);
            } else {
                final Bitmap bitmap = Picasso.get().load(iconImageUrl).get();
                builder.setLargeIcon(bitmap);
            }
            notifyNewFeatureOrPromotion(builder, context, config, log, outcome);
        } catch (final IOException e) {
            // 画像データが取得できなかった場合は、エラーとして、デフォルトの画像を使う
            setLargeIcon(context, builder, NotificationConfig.getLargeIconResId(config));
            notifyNewFeatureOrPromotion(builder, context, config, log, outcome);
        }
    }

    /**
     * Chooses between background loading and posting at once. A non-null large URL takes
     * precedence and the icon URL is then ignored; with both null the config's default large icon
     * is set and the post happens on the calling thread.
     */
    private static void showNotificationWithImages(final Context context, final NotificationConfig config, final String largeImageUrl, final String iconImageUrl, final SyncOutcome outcome, final String log, final NotificationCompat.Builder builder) {
        if (largeImageUrl != null || iconImageUrl != null) {
            final boolean useLarge = (largeImageUrl != null);
            TaskExecutor.execute(() -> loadImageAndNotify(useLarge, largeImageUrl, builder, iconImageUrl, context, config, log, outcome));
        } else {
            // 画像がなかったら、デフォルトの画像を使う
            setLargeIcon(context, builder, NotificationConfig.getLargeIconResId(config));
            notifyNewFeatureOrPromotion(builder, context, config, log, outcome);
        }
    }

    /**
     * Promotion notice, posted under id 36 through the SyncFailed outcome;
     * createDeletePromotionIntent uses request code 36 to match. accountModel must be non-null,
     * and no log name is passed.
     */
    public static void showPromotionAction(final Context context, final String title, final String text, final String largeImageUrl, final String iconImageUrl, final Intent clickIntent, final PendingIntent cancelPendingIntent, final AccountModel accountModel) {
        final NotificationConfig config = new NotificationConfig(title, text, clickIntent, 36, 36);
        config.useDownloadStyle();
        NotificationConfig.setAccountName(config, accountModel.getAccountName());
        final NotificationCompat.Builder builder = createNotificationBuilder(context, config, accountModel.getDisplayAddress());
        if (builder == null) {
            return;
        }
        final SpannableString boldText = new SpannableString(text);
        boldText.setSpan(new StyleSpan(Typeface.BOLD), 0, NotificationConfig.getText(config).length(), 0);

        builder.setDeleteIntent(cancelPendingIntent);
        final NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle(builder);
        style.bigText(text);

        showNotificationWithImages(context, config, largeImageUrl, iconImageUrl, SyncOutcome.SyncFailed.INSTANCE, null, builder);
    }

    /**
     * Does nothing for a null context or builder or a resource id of 0, so callers may pass a
     * config whose large icon was never chosen.
     */
    private static void setLargeIcon(final Context context, final NotificationCompat.Builder builder, final int largeIconResId) {
        if (context == null || builder == null || largeIconResId == 0) {
            return;
        }
        final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), largeIconResId);
        builder.setLargeIcon(bitmap);
    }

    /**
     * Reports a failed push update under the account's per-account id, so it replaces that
     * account's new-mail notification if one is shown. Empty or null account names are ignored,
     * and without a selected account nothing is posted or logged.
     */
    public static void showFailedPushAction(final Context context, final String accountName, final AccountUseCase accountUseCase) {
        if (TextUtils.isEmpty(accountName)) {
            return;
        }

        final Intent clickIntent = NotificationHelper.createLaunchIntent(context, "load_failed_push_action");
        NotificationHelper.putAccountExtras(clickIntent, accountName);

        final int notificationId = resolveNotificationId(accountName);

        final NotificationConfig config = new NotificationConfig(
                context.getString(R.string.notification_title_failed_push_update),
                context.getString(R.string.notification_text_failed_push_update),
                clickIntent, notificationId, notificationId
        );
        config.useDownloadStyle();
        NotificationConfig.setAccountName(config, accountName);
        final AccountModel accountModel = ReturnFlowValueController.getSelectedAccountModel(accountUseCase);
        if (accountModel != null) {
            showAccountNotification(context, config, accountModel);
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.MailNotification.INSTANCE,
                    "notification_failed_over_view_notification_action", "show", null, null, false);
        }
    }

    /**
     * Posts the suspended-initial-sync notice under the fixed id 35, so one such notice is shown
     * at a time across accounts. The action type is the hashCode of the SHA-1 of the account name
     * plus "35". The constructor used here turns the second string resource into the body text.
     */
    public static void showSuspendInitialSync(final Context context, final AccountModel accountModel) {
        final String TAG_SUSPEND_INITIAL_SYNC = sha1Hash(accountModel.getAccountName() + "35");
        final int tagId = TAG_SUSPEND_INITIAL_SYNC.hashCode();
        final NotificationConfig config = new NotificationConfig(context, R.string.notification_title_suspend_initial_sync, R.string.notification_text_suspend_initial_sync
                , "load_suspend_initial_sync", tagId, 35);
        config.useDownloadStyle();
        final NotificationCompat.Builder builder = NotificationManagerProvider.buildActivityNotification(context, NotificationConfig.getIntent(config),
                NotificationConfig.getTitle(config), NotificationConfig.getText(config), NotificationConfig.getSmallIconResId(config), NotificationConfig.getActionType(config), PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
        if (builder == null) {
            return;
        }
        builder.setTicker(NotificationConfig.getSubText(config));
        final NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        builder.setStyle(style);
        builder.setAutoCancel(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("error_notification_channel_id");
        }
        setLargeIcon(context, builder, R.drawable.notification_banner_image);
        NotificationManagerProvider.showNotification(context, builder, NotificationConfig.getNotificationId(config));
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(
                Screen.SuspendInitialSyncNotification.INSTANCE, "suspend_initial_sync_notification", "show", null, null, false);
    }

    /**
     * Posts the push subscription failure under tag sha1Hash(accountName) and id 6; the tag keeps
     * one notice per account, and cancelPushSubscribeNotification removes one account's notice by
     * that pair. The action type is derived from the account name plus "6", and useErrorStyle
     * selects the failure drawable as large icon.
     */
    public static void showPushSubscribeFailure(final Context context, final AccountModel accountModel) {
        final String accountName = accountModel.getAccountName();
        final String TAG_PUSH_SUBSCRIPTION_FAILURE = sha1Hash(accountName + "6");
        final int tagId = TAG_PUSH_SUBSCRIPTION_FAILURE.hashCode();
        final NotificationConfig config = new NotificationConfig(context, R.string.notification_title_failed_push_subscribe, R.string.notification_text_failed_push_subscribe
                , "load_failed_push_subscribe", tagId, 6);
        // Account extras go on the config intent before createNotificationBuilder receives that
        // intent.
        putAccountExtras(NotificationConfig.getIntent(config), accountName);
        NotificationConfig.setAccountName(config, accountName);
        config.useErrorStyle();
        final NotificationCompat.Builder builder = createNotificationBuilder(context, config, accountModel.getDisplayAddress());
        if (builder == null) {
            return;
        }
        final NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle(builder);
        final SpannableString boldText = new SpannableString(NotificationConfig.getText(config));
        boldText.setSpan(new StyleSpan(Typeface.BOLD), 0, NotificationConfig.getText(config).length(), 0);
        style.bigText(NotificationConfig.getText(config));
        setLargeIcon(context, builder, NotificationConfig.getLargeIconResId(config));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and above the account's common channel is used, so that channel's settings
            // apply.
            builder.setChannelId("channel_" + AccountConfigHolder.INSTANCE.resolveAccountStoreForApp(NotificationConfig.getAccountName(config)).getNotificationChannelCommonId());
        }
        NotificationManagerProvider.showTaggedNotification(context, builder, sha1Hash(accountName), 6);
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(
                Screen.GeneralNotification.INSTANCE, "notification_failed_push_subscription", "show", null, null, false);
    }

    /**
     * Posts a download-complete notice whose tap broadcasts a PREVIEW intent carrying the file URI
     * and MIME type to FilePreviewLauncherReceiver.
     */
    public static void showDownloadNotification(final Context context, final Uri uri, final String text, final String type) {
        final Intent intent = new Intent(context, FilePreviewLauncherReceiver.class);
        intent.setAction("jp.co.weltalin.android.ymail.action.PREVIEW");
        intent.setDataAndType(uri, type);
        final PendingIntent clickIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_CANCEL_CURRENT));

        final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_banner_image);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "download_notification_channel_id")
                .setSmallIcon(getSmallIconResId())
                .setLargeIcon(bitmap)
                .setContentTitle(context.getString(R.string.notification_title_download))
                .setContentText(text)
                .setContentIntent(clickIntent)
                .setAutoCancel(true);

        // A random id under the shared "download" tag lets several download notices stand side by
        // side; these ids are not stored, so no method here cancels them.
        final Random random = new Random();
        final int tagId = random.nextInt();
        NotificationManagerProvider.showTaggedNotification(context, builder, "download", tagId);
    }

    /**
     * Posts a server-driven notice under id 39 through the SyncCompleted outcome. Tap and dismiss
     * intents both carry the notify's log name, and images follow the large-over-normal rule of
     * showNotificationWithImages.
     */
    public static void showRemoteAction(Context context, AccountModel accountModel, RemoteNotificationAction.Notify notify) {
        final Intent clickIntent = createRemoteIntent(context, notify.getLaunchType(), notify.getLogName());
        final PendingIntent cancelPendingIntent = createDeleteRemoteIntent(context, notify.getLogName());
        final NotificationConfig config = new NotificationConfig(notify.getTitle(),
                                                                notify.getSummary(),
                                                                clickIntent,
                                                                39,
                                                                39);
        config.useDownloadStyle();
        NotificationConfig.setAccountName(config, accountModel.getAccountName());
        final NotificationCompat.Builder builder = createNotificationBuilder(context, config, accountModel.getDisplayAddress());
        if (builder == null) {
            return;
        }

        builder.setDeleteIntent(cancelPendingIntent);

        final NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle(builder);
        final SpannableString boldText = new SpannableString(notify.getSummary());
        boldText.setSpan(new StyleSpan(Typeface.BOLD), 0, NotificationConfig.getText(config).length(), 0);
        style.bigText(notify.getSummary());
        showNotificationWithImages(context, config, notify.getLargeImageUrl(), notify.getNormalImageUrl(), SyncOutcome.SyncCompleted.INSTANCE, notify.getLogName(), builder);
    }

    /**
     * Id for one highlight notification: the account's index picks a block of 10000 ids starting
     * at 10020001 + 10000·index, and the tag's hash picks the slot within it. Example: index 1
     * with a tag hash of 123456 gives 10030001 + 3456 = 10033457. An account without an index gets
     * one allocated first.
     */
    public static int getMailNotificationId(final Context context, final String accountName, final String tag) {
        final AppPrefs appPreferences = AccountConfigHolder.INSTANCE.resolveAccountStoreForApp(accountName);
        int highlightAccountIndex = appPreferences.getHighlightAccountIndex();
        if (highlightAccountIndex == 0) {
            // ハイライト通知を表示したアカウントではない場合は新たにインデックスを振る
            highlightAccountIndex = YMailHighlightNotificationUtils.allocateAccountIndex(context, accountName);
        }
        return 10000 * highlightAccountIndex + 10020001 + Math.abs(tag.hashCode()) % 10000;
    }

    /**
     * Picks the type read by setMailContent and showOverviewNotification. With overview
     * notifications on, zero or one unread gives 4 and more gives 5. Otherwise zero or one gives
     * 1, and more gives 3 when any listed message sits in a folder other than folderName, else 2;
     * an empty list with more than one unread gives 2.
     */
    public static int resolveNotificationType(final List<MailMessage> messages, final int unreadCount, final String folderName, final String accountName) {
        if (AccountConfigHolder.INSTANCE.resolveAccountStoreForApp(accountName).isOverviewNotification()) {
            if (unreadCount <= 1) {
                return 4;
            }
            return 5;
        }
        if (unreadCount <= 1) {
            return 1;
        }
        // 別フォルダのメールが混ざっていればアカウント単位の通知にする
        for (final MailMessage message : messages) {
            if (!TextUtils.equals(folderName, message.getFolderName())) {
                return 3;
            }
        }
        return 2;
    }

    /**
     * Posts one highlight notification with a custom layout, records its id in the account's list
     * and starts an initial sync. The id from bumpNotificationIdIndex is also the request code of
     * the click and delete PendingIntents, so each notification keeps its own extras.
     */
    public static void showHighlightNotification(final Context context, final HighlightNotificationData data, final MailMessage message, final AccountUseCase accountUseCase) {
        final String accountName = message.getAccountName();
        if (accountName == null) {
            return;
        }
        final AccountModel accountModel = ReturnFlowValueController.getAccountModel(accountUseCase, accountName);
        if (accountModel == null) {
            return;
        }

        final int notificationId = YMailHighlightNotificationUtils.bumpNotificationIdIndex(context, data, accountName);

        Intent intent = createMailIntent(context, message, "load_mail_push_message", accountModel);
        intent.putExtra("extra_key_highlight_notification_id", notificationId);
        intent.putExtra("extra_key_notification_style", "extra_value_notification_style_highlight");
        final PendingIntent clickIntent = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
        final int smallIconResId = NotificationHelper.getSmallIconResId();
        final RemoteViews expandedView = new RemoteViews(context.getPackageName(), R.layout.highlight_notification);
        // One RemoteViews serves as both the collapsed and expanded view, so the texts set below
        // appear in both.
        final RemoteViews contractView = expandedView;
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(smallIconResId)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCustomContentView(contractView)
                .setCustomBigContentView(expandedView)
                .setGroup("not_grouping")
                .setGroupSummary(false)
                .setContentIntent(clickIntent)
                .setAutoCancel(true);

        // On Android 12 and above the decorated style wraps the custom views in the system's
        // standard frame.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        }

        expandedView.setTextViewText(R.id.custom_notification_from, NotificationHelper.getSenderName(message));
        expandedView.setTextViewText(R.id.custom_notification_subject, message.getSubject());
        // The time shown is the moment of building, formatted month/day with the hour in 1 to 24
        // form.
        expandedView.setTextViewText(R.id.custom_notification_time, DateFormat.format("M/d k:mm", Calendar.getInstance()));
        // The layout icon is a badge with count 1.
        expandedView.setImageViewBitmap(R.id.icon, createBadgeBitmap(context, 1));

        // On O and above sound, vibration and lights come from the channel; below O they are set
        // on each notification from the highlight data.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(data.getChannelId());
        } else {
            // LED, バイブレーション設定
            final Uri deliverySoundUri = Uri.parse(data.getSound());
            // Sound is cleared first; it is set only when RingtoneManager can resolve the URI.
            builder.setSound(null);
            if (deliverySoundUri != null && RingtoneManager.getRingtone(context, deliverySoundUri) != null) {
                // 有効な通知音が設定されていた場合だけデフォルトのものを上書きする
                builder.setSound(deliverySoundUri, AudioManager.STREAM_NOTIFICATION);
            }

            if (data.getVibration()) {
                builder.setVibrate(vibratePatternLong);
            } else {
                // A single 0 entry means no vibration.
                builder.setVibrate(new long[]{0});
            }

            final int led = data.getLed();
            // An LED value of 4 skips setLights; other values go through getLedColor.
            if (led != 4) {
                setLed(builder, led);
            }
        }

        final PendingIntent deletePendingIntent = createHighlightDeleteIntent(context, accountName, notificationId);
        builder.setDeleteIntent(deletePendingIntent);
        NotificationManagerProvider.showNotification(context, builder, notificationId);

        // The stored list is copied into an ArrayList, appended and written back.
        final AppPrefs appPreferences = AccountConfigHolder.INSTANCE.resolveAccountStoreForApp(accountName);
        final List<Integer> highlightNotificationIdList = new ArrayList<Integer>(appPreferences.getHighlightNotificationIdList());
        highlightNotificationIdList.add(notificationId);
        appPreferences.setHighlightNotificationIdList(highlightNotificationIdList);

        InitialSyncUseCase.startInitialSync(context, accountUseCase, accountModel);
    }

    /**
     * Builds, but does not post, the wake-up notification; null comes back when no builder could
     * be made. The launch type decides the extras: Screen passes a screen name, WebView a URL with
     * its allowed URLs (null when that list is empty), Browser a URL with an empty array, and any
     * other type none of them.
     */
    public static NotificationCompat.Builder createWakeUpNotificationBuilder(final Context context, final ContentState.Content data, final Bitmap image) {
        final String accountName = data.getAccountName();
        final LaunchType launchType = data.getLaunch().getType();
        final String screenName;
        final String url;
        final String[] allowedUrls;
        if (launchType instanceof LaunchType.Screen) {
            screenName = data.getLaunch().getScreen().getValue();
            url = null;
            allowedUrls = null;
        } else if (launchType instanceof LaunchType.WebView) {
            url = data.getLaunch().getUrl().getValue();
            final List<?> urlList = data.getLaunch().getAllowedUrl().getValue();
            allowedUrls = !urlList.isEmpty() ? urlList.toArray(new String[urlList.size()]) : null;
            screenName = null;
        } else if (launchType instanceof LaunchType.Browser) {
            url = data.getLaunch().getUrl().getValue();
            allowedUrls = new String[0];
            screenName = null;
        } else {
            screenName = null;
            url = null;
            allowedUrls = null;
        }
        final Intent intent = new Intent(context, StartActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra_launch", "load_wake_up_notification");
        intent.putExtra("wake_up_screen", screenName);
        intent.putExtra("wake_up_url", url);
        intent.putExtra("wake_up_allowed_urls", allowedUrls);
        intent.putExtra("wake_up_log_name", data.getLog().getValue());
        final NotificationConfig config = new NotificationConfig(data.getTitle().toString(), data.getSummary().toString(), intent, 37, 37);
        config.useDownloadStyle();
        NotificationConfig.setAccountName(config, accountName);
        // Here the sub text is the account name, where the other paths pass the display address.
        final NotificationCompat.Builder builder = createNotificationBuilder(context, config, accountName);
        if (builder == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("new_feature_channel_id");
        }
        // A given image becomes a big picture when the content has a large-icon URL and the large
        // icon otherwise; without an image no large icon is set.
        if (image != null) {
            if (data.getLargeIconUrl() != null) {
                builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(image));
            } else {
                builder.setLargeIcon(image);
            }
        }
        final Intent deleteIntent = new Intent(context, WakeUpBroadcastReceiver.class);
        final WakeUpBroadcastReceiver.Companion receiver = WakeUpBroadcastReceiver.Companion;
        deleteIntent.setAction(receiver.getDeleteAction());
        deleteIntent.putExtra(receiver.getLogNameExtraKey(), data.getLog().getValue());
        // Request code 37 matches the notification id, and FLAG_CANCEL_CURRENT drops the earlier
        // delete PendingIntent so the new log name extra is used.
        builder.setDeleteIntent(PendingIntent.getBroadcast(context, 37, deleteIntent, PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_CANCEL_CURRENT)));
        return builder;
    }

    /**
     * Drops the first list entry equal to the given id and saves the list; an id not in the list
     * leaves it unchanged, though the list is still saved and a sync still starts.
     */
    public static void removeNotificationId(final Context context, final AccountUseCase accountUseCase, final AccountModel accountModel, final int notificationIdToRemove) {
        final AppPrefs appPreferences = AccountConfigHolder.INSTANCE.resolveAccountStoreForApp(accountModel.getAccountName());
        final List<Integer> highlightNotificationIdList = new ArrayList<Integer>(appPreferences.getHighlightNotificationIdList());
        for (final Iterator<Integer> iterator = highlightNotificationIdList.iterator(); iterator.hasNext();) {
            if (notificationIdToRemove == iterator.next()) {
                iterator.remove();
                break;
            }
        }
        appPreferences.setHighlightNotificationIdList(highlightNotificationIdList);

        InitialSyncUseCase.startInitialSync(context, accountUseCase, accountModel);
    }

    /**
     * Cancels every recorded highlight id, then saves an empty list and starts a sync.
     */
    public static void clearAllNotificationsForAccount(final Context context, final AccountUseCase accountUseCase, final AccountModel accountModel) {
        final AppPrefs appPreferences = AccountConfigHolder.INSTANCE.resolveAccountStoreForApp(accountModel.getAccountName());
        final List<Integer> highlightNotificationIdList = new ArrayList<Integer>(appPreferences.getHighlightNotificationIdList());
        for (final Integer notificationId : highlightNotificationIdList) {
            NotificationManagerProvider.cancelNotification(context, notificationId);
        }
        appPreferences.setHighlightNotificationIdList(Collections.emptyList());
        InitialSyncUseCase.startInitialSync(context, accountUseCase, accountModel);
    }

    /**
     * Deletes the account's stored notification records through YMailDataManager by account id,
     * then starts a sync.
     */
    public static void clearAccountNotifications(final Context context, final AccountUseCase accountUseCase, final AccountModel accountModel) {
        YMailDataManager.deleteNotificationByAccountId(context, accountModel.getAccountId().getValue());
        InitialSyncUseCase.startInitialSync(context, accountUseCase, accountModel);
    }

    private static void setLed(final NotificationCompat.Builder builder, final int detailMode) {
        // Lights blink 800 ms on and 4000 ms off.
        builder.setLights(NotificationHelper.getLedColor(detailMode), 800, 4000);
    }

    /**
     * Maps the stored LED setting to a colour: 1 green, 2 magenta, 3 white, anything else cyan.
     * Callers in this class skip setLed for 4, so 4 never reaches the default through them.
     */
    public static int getLedColor(final int detailMode) {
        switch (detailMode) {
            case 1:
                return Color.GREEN;
            case 2:
                return Color.MAGENTA;
            case 3:
                return Color.WHITE;
            default:
                return Color.CYAN;
        }
    }

    /**
     * Posts a config on the account's channel with the config's large icon; showFailedPushAction
     * uses it.
     */
    private static void showAccountNotification(final Context context, final NotificationConfig config, final AccountModel accountModel) {
        final NotificationCompat.Builder builder = createNotificationBuilder(context, config, accountModel.getDisplayAddress());
        if (builder == null) {
            return;
        }

        setLargeIcon(context, builder, NotificationConfig.getLargeIconResId(config));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("channel_" + AccountConfigHolder.INSTANCE.resolveAccountStoreForApp(NotificationConfig.getAccountName(config)).getNotificationChannelCommonId());
        }
        NotificationManagerProvider.showNotification(context, builder, NotificationConfig.getNotificationId(config));
    }

    /**
     * Maps the outcome to id, event and screen: SyncSkipped gives 4 (new feature), SyncFailed 36
     * (promotion), SyncCompleted 39 (remote), and any other outcome returns without posting. All
     * three use the new-feature channel on O and above. A promotion posted without an account name
     * is shown but not logged.
     */
    public static void notifyNewFeatureOrPromotion(final NotificationCompat.Builder builder, final Context context, final NotificationConfig config, final String log, final SyncOutcome outcome) {
        final Screen screen;
        final String event;
        final int notificationId;
        if (outcome instanceof SyncOutcome.SyncSkipped) {
            notificationId = 4;
            event = "new_feature_notification";
            screen = Screen.NewFeatureNotification.INSTANCE;
        } else if (outcome instanceof SyncOutcome.SyncFailed) {
            notificationId = 36;
            event = "promotion_notification";
            screen = Screen.PromotionNotification.INSTANCE;
        } else if (outcome instanceof SyncOutcome.SyncCompleted) {
            notificationId = 39;
            event = "remote_notification";
            screen = Screen.RemoteNotification.INSTANCE;
        } else {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("new_feature_channel_id");
        }
        NotificationManagerProvider.showNotification(context, builder, notificationId);
        if (NotificationConfig.getAccountName(config) == null && outcome instanceof SyncOutcome.SyncFailed) {
            return;
        }
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(screen, event, "show", log, null, false);
    }

    /**
     * Draws an id from 11020001 up to 11020001 + 2136463645 = 2147483646, one below
     * Integer.MAX_VALUE, so the sum cannot overflow. If any account already stores the drawn value
     * it recurses and draws again; a null list skips the check.
     */
    private static int generateUniqueId(SecureRandom secureRandom, List<AppPrefs> list) {
        int id = 11020001 + secureRandom.nextInt(2136463646);
        if (list != null) {
            Iterator<AppPrefs> iterator = list.iterator();
            while (iterator.hasNext()) {
                if (id == iterator.next().getPushNotificationId()) {
                    return generateUniqueId(secureRandom, list);
                }
            }
        }
        return id;
    }

    /**
     * Adds delete and mark-read buttons whose intents start YMailNotificationActionService. Type
     * 5, several unread in overview mode, uses the plural labels.
     */
    private static void addActionButtons(Context context, NotificationCompat.Builder builder, NotificationConfig notificationConfig) {
        if (context != null && notificationConfig != null) {
            int deleteLabelResId;
            int readLabelResId;
            PendingIntent deleteIntent = createActionPendingIntent(context, notificationConfig, ActionType.TRASH);
            PendingIntent readIntent = createActionPendingIntent(context, notificationConfig, ActionType.READ);
            if (NotificationConfig.getNotificationType(notificationConfig) == 5) {
                deleteLabelResId = R.string.button_label_delete_all_unread_messages;
                readLabelResId = R.string.button_label_read_messages;
            } else {
                deleteLabelResId = R.string.button_label_delete_message;
                readLabelResId = R.string.button_label_read_message;
            }
            builder.addAction(2131231191, context.getString(deleteLabelResId), deleteIntent).addAction(2131231192, context.getString(readLabelResId), readIntent);
        }
    }

    /**
     * Draws the count onto a badge drawable sized for one, two or three digits and returns a new
     * ARGB_8888 bitmap; the source drawable is recycled once copied. Counts of 100 or more show
     * "99+", so 150 draws "99+" on the three-digit badge, and counts of 9 or less, 0 included, use
     * the one-digit badge.
     */
    public static Bitmap createBadgeBitmap(Context context, int count) {
        int badgeResId;
        int textBottom;
        int textRight;
        String label;
        if (count <= 9) {
            badgeResId = R.drawable.banner_number_1keta;
        } else if (count <= 99) {
            badgeResId = R.drawable.banner_number_2keta;
        } else {
            badgeResId = R.drawable.banner_number_3keta;
        }
        Resources resources = context.getResources();
        Bitmap badge = BitmapFactory.decodeResource(resources, badgeResId);
        int width = badge.getWidth();
        Bitmap result = Bitmap.createBitmap(width, badge.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(badge, 0.0f, 0.0f, null);
        badge.recycle();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(resources.getDimensionPixelSize(R.dimen.badge_text_size));
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // The text's left x is the right edge minus badge_text_margin_right; for one digit the
        // right edge is the full width, for two or three it is first pulled in by the
        // digit-specific margin. Example: width 60, two-digit margin 10 and base margin 20 give x
        // = 60 − 10 − 20 = 30.
        if (count <= 9) {
            label = String.valueOf(count);
        } else if (count <= 99) {
            int marginRight = width - resources.getDimensionPixelSize(R.dimen.badge_text_margin_right_2keta);
            label = String.valueOf(count);
            textRight = marginRight;
            textBottom = resources.getDimensionPixelSize(R.dimen.badge_text_margin_bottom);
            canvas.drawText(label, (float) (textRight - resources.getDimensionPixelSize(R.dimen.badge_text_margin_right)), (float) textBottom, paint);
            return result;
        } else {
            int marginRight = width - resources.getDimensionPixelSize(R.dimen.badge_text_margin_right_3keta);
            label = "99+";
            textRight = marginRight;
            textBottom = resources.getDimensionPixelSize(R.dimen.badge_text_margin_bottom);
            canvas.drawText(label, (float) (textRight - resources.getDimensionPixelSize(R.dimen.badge_text_margin_right)), (float) textBottom, paint);
            return result;
        }
        textRight = width;
        textBottom = resources.getDimensionPixelSize(R.dimen.badge_text_margin_bottom);
        canvas.drawText(label, (float) (textRight - resources.getDimensionPixelSize(R.dimen.badge_text_margin_right)), (float) textBottom, paint);
        return result;
    }

    /**
     * Fills text, title, intent, line count, action type and type into the config for the given
     * type, then starts an initial sync. Nothing is filled when the account model cannot be found,
     * and an unknown type returns before any field is set. Type 1 opens the message, 2 the folder,
     * 3 the account, 4 the message in single overview mode with sender as title and subject as
     * text, and 5 the folder under a count title.
     */
    private static void setMailContent(Context context, NotificationConfig notificationConfig, int unreadCount, MailMessage mailMessage, int notificationType, AccountUseCase accountUseCase) {
        if (context != null && notificationConfig != null) {
            String accountName = mailMessage.getAccountName();
            AccountModel accountModel = ReturnFlowValueController.getAccountModel(accountUseCase, accountName);
            if (accountModel != null) {
                String folderName = mailMessage.getFolderName();
                // Auto-organised mail in the inbox is labelled as the main folder when
                // TelreBexUtils disallows organisation for the account.
                if (!TextUtils.isEmpty(accountName) && SystemFolder.INBOX.getEncodedFid().equals(folderName) && MailMessage.isAutoOrganizeFlag(mailMessage) && !TelreBexUtils.isOrganizationAllowed(accountModel.getAccountName())) {
                    folderName = SystemFolder.MAIN.getFolderName();
                }
                String text;
                Intent intent;
                if (notificationType == 1) {
                    intent = createMailIntent(context, mailMessage, "load_mail_push_message", accountModel);
                    if (TextUtils.isEmpty(folderName)) {
                        text = context.getString(R.string.general_notification_text, new Object[]{Integer.valueOf(unreadCount)});
                    } else {
                        folderName = getFolderLabel(context, folderName);
                        text = context.getString(R.string.notification_text_new_mail, new Object[]{folderName});
                    }
                } else if (notificationType == 2) {
                    intent = createMailIntent(context, mailMessage, "load_mail_push_folder", accountModel);
                    if (TextUtils.isEmpty(folderName)) {
                        text = context.getString(R.string.general_notification_text, new Object[]{Integer.valueOf(unreadCount)});
                    } else {
                        folderName = getFolderLabel(context, folderName);
                        text = context.getString(R.string.notification_text_another_new_mail, new Object[]{folderName, Integer.valueOf(unreadCount)});
                    }
                } else if (notificationType == 3) {
                    intent = createMailIntent(context, mailMessage, "load_mail_push_account", accountModel);
                    text = context.getString(R.string.general_notification_text, new Object[]{Integer.valueOf(unreadCount)});
                } else if (notificationType == 4) {
                    Intent singleIntent = createMailIntent(context, mailMessage, "load_mail_push_message", accountModel);
                    singleIntent.putExtra("extra_key_single_overview_new_mail", true);
                    text = mailMessage.getSubject();
                    NotificationConfig.setBigText(notificationConfig, mailMessage.getBody());
                    NotificationConfig.setTitle(notificationConfig, getSenderName(mailMessage));
                    intent = singleIntent;
                } else if (notificationType != 5) {
                    return;
                } else {
                    intent = createMailIntent(context, mailMessage, "load_mail_push_folder", accountModel);
                    text = getNotificationText(mailMessage);
                    NotificationConfig.setTitle(notificationConfig, context.getString(R.string.new_mail_notification_title_multiline, new Object[]{Integer.valueOf(unreadCount)}));
                }
                NotificationConfig.setText(notificationConfig, text);
                // The line count is the unread count; showOverviewNotification uses it for the
                // number and badge, and setStyle switches to InboxStyle above 1.
                NotificationConfig.setLineCount(notificationConfig, unreadCount);
                NotificationConfig.setIntent(notificationConfig, intent);
                NotificationConfig.setActionType(notificationConfig, NotificationConfig.getNotificationId(notificationConfig));
                NotificationConfig.setNotificationType(notificationConfig, notificationType);
                InitialSyncUseCase.startInitialSync(context, accountUseCase, accountModel);
            }
        }
    }

    /**
     * One sender-and-subject line per message; a null list adds nothing.
     */
    private static void addInboxLines(NotificationCompat.InboxStyle inboxStyle, List<MailMessage> list) {
        if (list != null) {
            for (MailMessage mailMessage : list) {
                inboxStyle.addLine(getNotificationText(mailMessage));
            }
        }
    }

    private static String getNotificationText(MailMessage mailMessage) {
        if (mailMessage == null) {
            return null;
        }
        // Sender and subject are joined with a full-width colon (U+FF1A).
        return getSenderName(mailMessage) + "\uff1a" + mailMessage.getSubject();
    }

    /**
     * Display name when non-empty, else the from address.
     */
    private static String getSenderName(MailMessage mailMessage) {
        String displayName = mailMessage.getDisplayName();
        if (!TextUtils.isEmpty(displayName)) {
            return displayName;
        }
        return mailMessage.getFrom();
    }

    /**
     * The inbox fid gets the inbox label built from the inbox's folder name; any other name goes
     * through the generic folder format. Without a context it returns null.
     */
    private static String getFolderLabel(Context context, String folderName) {
        if (context == null) {
            return null;
        }
        SystemFolder systemFolder = SystemFolder.INBOX;
        if (TextUtils.equals(folderName, systemFolder.getEncodedFid())) {
            return context.getString(R.string.general_folder_name_inbox, new Object[]{systemFolder.getFolderName()});
        }
        return context.getString(R.string.push_folder_name_format, new Object[]{folderName});
    }

    /**
     * More than one line gives an InboxStyle with the config title and one line per message;
     * otherwise a BigTextStyle showing the config text. Both attach themselves to the builder
     * through their constructor.
     */
    private static void setStyle(NotificationCompat.Builder builder, NotificationConfig notificationConfig, List<MailMessage> list) {
        if (NotificationConfig.getLineCount(notificationConfig) > 1) {
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle(builder);
            inboxStyle.setBigContentTitle(NotificationConfig.getTitle(notificationConfig));
            addInboxLines(inboxStyle, list);
            return;
        }
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(builder);
        bigTextStyle.bigText(NotificationConfig.getText(notificationConfig));
    }

    /**
     * The request code is the account's notification id plus 11 for TRASH or 12 for any other
     * action, so the two buttons of one account get separate PendingIntents that
     * FLAG_UPDATE_CURRENT refreshes. With id 11020001 the codes are 11020012 and 11020013.
     */
    private static PendingIntent createActionPendingIntent(Context context, NotificationConfig notificationConfig, ActionType actionType) {
        Intent intent = new Intent(context, YMailNotificationActionService.class);
        String accountName = NotificationConfig.getAccountName(notificationConfig);
        intent.putExtra("extra_account_name", accountName);
        intent.putExtra("extra_notification_action_type_id", actionType.getId());
        int resolveNotificationId = resolveNotificationId(accountName);
        if (actionType == ActionType.TRASH) {
            resolveNotificationId += 11;
        } else {
            resolveNotificationId += 12;
        }
        return PendingIntent.getService(context, resolveNotificationId, intent, PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Request code 36 matches the promotion notification id; flags 0 keep an existing matching
     * PendingIntent.
     */
    public static PendingIntent createDeletePromotionIntent(final Context context) {
        final Intent intent = new Intent(context, YMailBroadcastReceiver.class);
        intent.setAction("jp.co.weltalin.android.ymail.action.DELETE_PROMOTION_NOTIFICATION");
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 36,
                intent, PendingIntentFlags.withImmutableFlag(0));
        return pendingIntent;
    }

    /**
     * Like createNotificationBuilder but leaves the sub text unset; a null config or a null result
     * from buildActivityNotification gives null.
     */
    private static NotificationCompat.Builder createBaseNotification(final Context context, final NotificationConfig config) {
        if (config == null) {
            return null;
        }
        final NotificationCompat.Builder builder = NotificationManagerProvider.buildActivityNotification(context, NotificationConfig.getIntent(config),
                NotificationConfig.getTitle(config), NotificationConfig.getText(config), NotificationConfig.getSmallIconResId(config),
                NotificationConfig.getActionType(config), PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
        if (builder != null) {
            builder.setTicker(NotificationConfig.getSubText(config));
            if (NotificationConfig.isAutoCancel(config)) {
                builder.setAutoCancel(true);
            }
        }
        return builder;
    }

    /**
     * Builds the common builder from the config's intent, title, text, small icon and action type,
     * with the ticker from its sub text, the given sub text only when the config has an account
     * name, and auto-cancel when the config asks. Returns null for a null config or when
     * buildActivityNotification gives none, and every caller returns early then.
     */
    private static NotificationCompat.Builder createNotificationBuilder(final Context context, final NotificationConfig config, String subText) {
        if (config == null) {
            return null;
        }
        final NotificationCompat.Builder builder = NotificationManagerProvider.buildActivityNotification(context, NotificationConfig.getIntent(config),
                NotificationConfig.getTitle(config), NotificationConfig.getText(config), NotificationConfig.getSmallIconResId(config),
                NotificationConfig.getActionType(config), PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
        if (builder == null) {
            return null;
        }
        builder.setTicker(NotificationConfig.getSubText(config));
        if (NotificationConfig.getAccountName(config) != null) {
            builder.setSubText(subText);
        }
        if (NotificationConfig.isAutoCancel(config)) {
            builder.setAutoCancel(true);
        }
        return builder;
    }

    /**
     * Request code 39 matches the remote notification id; with flags 0 an existing matching
     * PendingIntent is kept along with its earlier extras.
     */
    public static PendingIntent createDeleteRemoteIntent(final Context context, final String log) {
        final Intent intent = new Intent(context, YMailBroadcastReceiver.class);
        intent.setAction("jp.co.weltalin.android.ymail.action.DELETE_REMOTE_NOTIFICATION");
        intent.putExtra("remote_notification_data", log);
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 39,
                intent, PendingIntentFlags.withImmutableFlag(0));
        return pendingIntent;
    }

    /**
     * リモート通知のアクションから後続処理を行う Intent を作成する
     * @param context Context
     * @param launchType LaunchType
     * @param logName ログの名前
     * @return Intent
     */
    public static Intent createRemoteIntent(final Context context, final LaunchType launchType, final String logName) {
        final Intent intent = createLaunchIntent(context, "remote_notification");
        intent.putExtra("remote_notification_launch_type", launchType);
        intent.putExtra("remote_notification_log", logName);
        return intent;
    }

    /**
     * Intent to StartActivity in a new task that clears activities above it; the launch extra is
     * added only for a non-empty value.
     */
    public static Intent createLaunchIntent(Context context, String launch) {
        Intent intent = new Intent(context, StartActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!TextUtils.isEmpty(launch)) {
            intent.putExtra("extra_launch", launch);
        }
        return intent;
    }

    private static void putAccountExtras(final Intent intent, final String accountName) {
        intent.putExtra("extra_account_name", accountName);
        intent.putExtra("relogin_yid", accountName);
    }

    /**
     * Intent for opening mail from a notification, carrying the creation time, the serialized
     * message and the account extras. The folder extra is the encoded folder name under the
     * CASCADE protocol and the message fid otherwise.
     */
    public static Intent createMailIntent(final Context context, final MailMessage message, final String launch, final AccountModel accountModel) {
        final Intent intent = createLaunchIntent(context, launch);
        intent.putExtra("extra_notice_time", System.currentTimeMillis());
        intent.putExtra("fcm_message", message);
        putAccountExtras(intent, accountModel.getAccountName());
        intent.putExtra("extra_fid", MailApis.getApiModeForAccount(context, accountModel) == ProtocolType.CASCADE
                ? encodeFolderId(message.getFolderName()) : message.getFid());
        return intent;
    }

    /**
     * The request code is the account's notification id, so accounts do not share one broadcast
     * PendingIntent.
     */
    public static PendingIntent createAccountBroadcastIntent(Context context, String action, String accountName) {
        Intent intent = new Intent(context, YMailBroadcastReceiver.class);
        intent.setAction(action);
        intent.putExtra("extra_account_name", accountName);
        return PendingIntent.getBroadcast(context, resolveNotificationId(accountName), intent, PendingIntentFlags.withImmutableFlag(0));
    }

    public static Intent createNewFeatureIntent(final Context context, final Uri uri, final String type) {
        final Intent intent = createLaunchIntent(context, "load_new_feature");
        if (intent != null) {
            intent.putExtra("load_new_feature_uri", uri);
            intent.putExtra("new_feature_notification_type", type);
        }
        return intent;
    }

    /**
     * Request code 4 matches the new-feature id; flags 0 keep any existing matching PendingIntent
     * with its extras.
     */
    public static PendingIntent createNewFeatureDeleteIntent(final Context context, final String type) {
        final Intent intent = new Intent(context, YMailBroadcastReceiver.class);
        intent.setAction("jp.co.weltalin.android.ymail.action.DELETE_NEW_FEATURE_NOTIFICATION");
        intent.putExtra("new_feature_notification_type", type);
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 4, intent, PendingIntentFlags.withImmutableFlag(0));
        return pendingIntent;
    }

    /**
     * Bundles the promotion's out-date URL, allowed URLs, screen name and start and end dates into
     * a PromotionNotificationActionModel extra; without a notification block the intent carries
     * only the launch extra, and a missing allowed-URL array gives an empty list.
     */
    public static Intent createPromotionIntent(final Context context, final YMailPromotionJsonModel model) {
        final Intent intent = createLaunchIntent(context, "load_promotion_notification");
        final YMailPromotionJsonModel.PromotionNotification notification = model.getNotification();
        if (notification != null) {
            List<String> urlList = new ArrayList<String>();
            if (notification.getOutDateAllowedUrls() != null) {
                urlList = Arrays.asList(notification.getOutDateAllowedUrls());
            }
            final PromotionNotificationActionModel actionModel = new PromotionNotificationActionModel(notification.getOutDateUrl(), urlList, notification.getOutDateScreenName(), model.getStartDate(), model.getEndDate());
            intent.putExtra("promotion_data", actionModel);
        }
        return intent;
    }

    /**
     * Encodes a folder id for CASCADE mail intents; the inbox fid passes through unchanged and
     * other ids must not be null. Each character is encoded on its own: space, hyphen, underscore
     * and the full-width hyphen and tilde get fixed replacements, since URLEncoder turns a space
     * into "+" and leaves "-" and "_" as they are. Every other character goes through URLEncoder
     * with EUC-JP, and encoded output is lowercased, so "a b/c" gives "a%20b%2fc".
     */
    public static String encodeFolderId(final String folderId) {
        if (TextUtils.equals(folderId, SystemFolder.INBOX.getEncodedFid())) {
            return folderId;
        }
        // folderIdをEncodeして送る。
        final StringBuilder builder = new StringBuilder(folderId.length());
        final int length = folderId.length();
        for (int i = 0; i < length; ++i) {
            final String original = String.valueOf(folderId.charAt(i));
            final String replacement;
            switch (original) {
                case " ": // U+0020
                    replacement = "%20";
                    break;
                case "-": // U+002D 半角
                    replacement = "%2d";
                    break;
                case "\uff0d": // U+FF0D 全角
                    replacement = "%a1%dd";
                    break;
                case "_": // U+005F
                    replacement = "%5f";
                    break;
                case "\uff5e": // U+FF5E 全角
                    replacement = "%a1%c1";
                    break;
                default:
                    try {
                        replacement = URLEncoder.encode(original, "EUC-JP");
                    } catch (final Exception e) {
                        // A character that fails to encode is dropped from the output.
                        continue;
                    }
                    break;
            }
            // Characters URLEncoder leaves alone, such as letters, digits, "." and "*", are
            // appended as they are.
            if (TextUtils.equals(original, replacement)) {
                builder.append(original);
            } else {
                builder.append(replacement.toLowerCase());
            }
        }
        return builder.toString();
    }

    /**
     * The request code is the notification id, so each highlight notification keeps its own delete
     * PendingIntent with its own id extra even though the flags are 0.
     */
    public static PendingIntent createHighlightDeleteIntent(final Context context, final String accountName, final int notificationId) {
        final Intent intent = new Intent(context, YMailBroadcastReceiver.class);
        intent.setAction("jp.co.weltalin.android.ymail.action.DELETE_HIGHLIGHT_NOTIFICATION");
        intent.putExtra("extra_account_name", accountName);
        intent.putExtra("extra_key_highlight_notification_id", notificationId);
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntentFlags.withImmutableFlag(0));
        return pendingIntent;
    }

    /**
     * Intent for a local notification tap; the local notification id travels as a string extra
     * beside the screen name or URL.
     */
    public static Intent createLocalNotificationIntent(final Context context, final String launchType, final String scene, final String url, final String localNotificationId) {
        final Intent intent = new Intent(context, StartActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("local_notification_id", localNotificationId);
        intent.putExtra("extra_launch", launchType);
        intent.putExtra("key_dest_screen_name", scene);
        intent.putExtra("key_dest_url", url);
        return intent;
    }

    /**
     * Builds and posts the new-mail notification. For types 4 and 5 it adds the expanded style and
     * action buttons, cancels the account's current notification and logs whether several lines
     * are shown. The line count sets the number and badge bitmap, and the config tag, when
     * present, becomes the action of the dismiss broadcast. Sound, vibration and LED come from the
     * account prefs below O and from the account's channel on O and above.
     */
    private static void showOverviewNotification(Context context, NotificationConfig notificationConfig, List<MailMessage> list, AccountModel accountModel) {
        NotificationCompat.Builder builder = createNotificationBuilder(context, notificationConfig, accountModel.getDisplayAddress());
        if (builder != null) {
            String accountName = NotificationConfig.getAccountName(notificationConfig);
            int lineCount = NotificationConfig.getLineCount(notificationConfig);
            if (NotificationConfig.getNotificationType(notificationConfig) == 4 || NotificationConfig.getNotificationType(notificationConfig) == 5) {
                setStyle(builder, notificationConfig, list);
                addActionButtons(context, builder, notificationConfig);
                // The id cancelled here is the same per-account id the builder is posted under
                // below, so the shown notification is removed before it is posted again.
                NotificationManagerProvider.cancelNotification(context, resolveNotificationId(accountName));
                String countType = lineCount > 1 ? "multiple" : null;
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.MailNotification.INSTANCE, "over_view_mail_notification", "show", countType, null, false);
            }
            if (lineCount > 0) {
                builder.setNumber(lineCount);
            }
            if (NotificationConfig.getTag(notificationConfig) != null) {
                builder.setDeleteIntent(createAccountBroadcastIntent(context, NotificationConfig.getTag(notificationConfig), accountName));
            }
            builder.setLargeIcon(createBadgeBitmap(context, lineCount));
            AppPreferences appPreferences = AccountConfigHolder.INSTANCE.resolveAccountStoreForApp(accountName);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "channel_" + AccountConfigHolder.INSTANCE.resolveAccountStoreForApp(NotificationConfig.getAccountName(notificationConfig)).getNotificationChannelCommonId();
                builder.setChannelId(channelId);
            } else {
                Uri notificationSoundUri = appPreferences.getNotificationSoundUri();
                builder.setSound(null);
                if (notificationSoundUri != null && RingtoneManager.getRingtone(context, notificationSoundUri) != null) {
                    builder.setSound(notificationSoundUri, AudioManager.STREAM_NOTIFICATION);
                }
                if (appPreferences.isNotificationVibrate()) {
                    builder.setVibrate(vibratePatternShort);
                } else {
                    builder.setVibrate(new long[]{0});
                }
                int notificationLedIndex = appPreferences.getNotificationLedIndex();
                if (notificationLedIndex != 4) {
                    setLed(builder, notificationLedIndex);
                }
            }
            NotificationManagerProvider.showNotification(context, builder, NotificationConfig.getNotificationId(notificationConfig));
        }
    }

    /**
     * Image downloads run synchronously on the calling thread and only when the network is
     * reported available; a failed download just leaves that image out.
     */
    private static void showLocalNotificationContent(final Context context, final NotificationConfig config, final LocalNotificationContent localNotificationContent, final String subText) {
        final NotificationCompat.Builder builder = createNotificationBuilder(context, config, subText);
        if (builder == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("new_feature_channel_id");
        }
        // A resource id of 0 makes setLargeIcon return at once, so no default large icon is set
        // here.
        setLargeIcon(context, builder, 0);
        if (AppUtils.isNetworkAvailable(context)) {
            if (!TextUtils.isEmpty(localNotificationContent.getIconImageUrl())) {
                final Bitmap iconImage = downloadBitmap(localNotificationContent.getIconImageUrl());
                if (iconImage != null) {
                    builder.setLargeIcon(iconImage);
                }
            }
            if (!TextUtils.isEmpty(localNotificationContent.getLargeImageUrl())) {
                final Bitmap largeImage = downloadBitmap(localNotificationContent.getLargeImageUrl());
                if (largeImage != null) {
                    final NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                    bigPictureStyle.bigPicture(largeImage);
                    builder.setStyle(bigPictureStyle);
                }
            }
        }
        // Local notifications share one group, and none of them is the group summary.
        builder.setGroup("local_notification_group_id");
        builder.setGroupSummary(false);
        NotificationManagerProvider.showNotification(context, builder, NotificationConfig.getNotificationId(config));
    }

    /**
     * Opens the URL and decodes the stream, which try-with-resources closes; any exception, a
     * malformed URL included, yields null.
     */
    public static Bitmap downloadBitmap(final String imageUrl) {
        Bitmap bitmap = null;
        try {
            final URL url = new URL(imageUrl);
            try (final InputStream inputStream = url.openStream()) {
                bitmap = BitmapUtils.decodeStream(inputStream, null);
            }
        } catch (final Exception exception) {
            // 取得できなければ null を返す
        }
        return bitmap;
    }

    /**
     * Advances the local notification slot: 0 to 13 step up by one, and 14 or more maps to 0.
     */
    public static class CyclicIndex {
        public static int nextIndex(final int index) {
            final int INDEX_OF_LOCAL_NOTIFICATION_ID = 15;
            final int newIndex = index + 1;
            if (newIndex >= INDEX_OF_LOCAL_NOTIFICATION_ID) {
                return 0;
            } else {
                return newIndex;
            }
        }
    }

    /**
     * Mutable bundle of the values the show methods pass between setMailContent, the builder
     * helpers and the posting calls. The constructors that delegate to the five-argument one set
     * autoCancel; the first constructor does not, and it leaves intent and text for setMailContent
     * to fill.
     */
    private static class NotificationConfig {

        private Intent intent;
        private int smallIconResId;
        private int largeIconResId;
        private CharSequence subText;
        private CharSequence bigText;
        private CharSequence text;
        private CharSequence title;
        private int notificationId;
        /**
         * Unread count from setMailContent; it drives the style, the badge and the number.
         */
        private int lineCount;
        /**
         * Passed to buildActivityNotification on each build; callers set it to the notification id
         * or to an account-derived hash.
         */
        private int actionType;
        /**
         * Type from resolveNotificationType; 0 until setMailContent sets it.
         */
        private int notificationType;
        private boolean autoCancel;
        private String accountName;
        /**
         * Broadcast action for the dismiss intent in showOverviewNotification; only the first
         * constructor sets it.
         */
        private String tag;

        NotificationConfig(final Context context, final int titleResId, final int subTextResId, String tag, String accountName, final int notificationId) {
            this.title = context.getString(titleResId);
            this.subText = context.getString(subTextResId);
            this.smallIconResId = NotificationHelper.getSmallIconResId();
            this.notificationId = notificationId;
            this.accountName = accountName;
            this.tag = tag;
        }

        /**
         * The second resource becomes the body text, and the intent launches StartActivity with
         * launchName.
         */
        NotificationConfig(final Context context, final int titleResId, final int subTextResId, final String launchName, final int actionType, final int notificationId) {
            this(context.getString(titleResId), context.getString(subTextResId), NotificationHelper.createLaunchIntent(context, launchName), actionType, notificationId);
        }

        /**
         * Note the order: the sixth argument is the notification id and the seventh the action
         * type, the reverse of the delegated constructor.
         */
        NotificationConfig(final Context context, final LocalNotificationContent localNotificationContent, final String launchName, final String screenName, final String url, final int notificationId, final int actionType) {
            this(localNotificationContent.getTitle(), localNotificationContent.getText()
                    , NotificationHelper.createLocalNotificationIntent(context, launchName, screenName, url, localNotificationContent.getId()), actionType, notificationId);
        }

        NotificationConfig(final String title, final String text, final Intent intent, final int actionType, final int notificationId) {
            this.title = title;
            this.text = text;
            this.autoCancel = true;
            this.intent = intent;
            this.actionType = actionType;
            this.notificationId = notificationId;
        }

        /**
         * Failure drawable as large icon, for error notices.
         */
        public void useErrorStyle() {
            this.smallIconResId = NotificationHelper.getSmallIconResId();
            this.largeIconResId = R.drawable.notification_failed;
        }

        /**
         * Banner image as large icon, the default for most notices.
         */
        public void useDownloadStyle() {
            this.smallIconResId = NotificationHelper.getSmallIconResId();
            this.largeIconResId = R.drawable.notification_banner_image;
        }

        static CharSequence getTitle(final NotificationConfig config) {
            return config.title;
        }
        static void setTitle(final NotificationConfig config, final CharSequence title) {
            config.title = title;
        }

        static CharSequence getText(final NotificationConfig config) {
            return config.text;
        }

        static void setText(final NotificationConfig config, final CharSequence text) {
            config.text = text;
        }
        static CharSequence getSubText(final NotificationConfig config) {
            return config.subText;
        }

        static boolean isAutoCancel(final NotificationConfig config) {
            return config.autoCancel;
        }

        static Intent getIntent(final NotificationConfig config) {
            return config.intent;
        }

        static void setBigText(final NotificationConfig config, final CharSequence bigText) {
            config.bigText = bigText;
        }

        static int getSmallIconResId(final NotificationConfig config) {
            return config.smallIconResId;
        }

        static int getLargeIconResId(final NotificationConfig config) {
            return config.largeIconResId;
        }

        static String getAccountName(final NotificationConfig config) {
            return config.accountName;
        }

        static void setAccountName(final NotificationConfig config, final String accountName) {
            config.accountName = accountName;
        }

        static String getTag(final NotificationConfig config) {
            return config.tag;
        }

        static int getNotificationId(final NotificationConfig config) {
            return config.notificationId;
        }
        static void setNotificationType(final NotificationConfig config, final int notificationType) {
            config.notificationType = notificationType;
        }

        static int getNotificationType(final NotificationConfig config) {
            return config.notificationType;
        }

        static int getLineCount(final NotificationConfig config) {
            return config.lineCount;
        }

        static void setLineCount(final NotificationConfig config, final int lineCount) {
            config.lineCount = lineCount;
        }

        static int getActionType(final NotificationConfig config) {
            return config.actionType;
        }

        static void setActionType(final NotificationConfig config, final int actionTypeId) {
            config.actionType = actionTypeId;
        }

        static void setIntent(final NotificationConfig config, final Intent intent) {
            config.intent = intent;
        }
    }

    /**
     * Push payload for one mail, read by Gson through the SerializedName keys and put into intents
     * as a Serializable extra. accountName has no annotation, so Gson uses the field name for it;
     * showNewMailNotification and showHighlightNotification return early when it is null.
     */
    public static class MailMessage implements Serializable, IAccountProvider, AppIdProvider, NameProvider, FidHolder {
        @SerializedName("display_name")
        private String displayName;

        @SerializedName("from")
        private String from;

        @SerializedName("subject")
        private String subject;

        @SerializedName("assortments")
        private String[] assortments;

        @SerializedName("body")
        private String body;

        @SerializedName("folder_name")
        private String folderName;

        @SerializedName("id_hash")
        private String idHash;

        @SerializedName("mid")
        private String messageId;

        @SerializedName("auto_organize")
        private boolean autoOrganize;

        @SerializedName("fid")
        private String fid;

        private String accountName;

        /**
         * Static accessor that setMailContent uses for the auto-organise flag.
         */
        static boolean isAutoOrganizeFlag(final MailMessage message) {
            return message.autoOrganize;
        }

        @Override
        public String getAccountName() {
            return accountName;
        }

        @Override
        public String getFid() {
            return fid;
        }

        @Override
        public void setAccountName(String accountName) {
            this.accountName = accountName;
        }

        @Override
        public void setFid(String fid) {
            this.fid = fid;
        }

        @Override
        public String getDisplayName() {
            return displayName;
        }

        /**
         * The sender's name is the nickname NameProvider asks for; the address stays in from.
         */
        @Override
        public String getNickname() {
            return displayName;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(final String from) {
            this.from = from;
        }

        public void setDisplayName(final String displayName) {
            this.displayName = displayName;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(final String subject) {
            this.subject = subject;
        }

        public void setAssortments(final String[] assortments) {
            this.assortments = assortments;
        }

        /**
         * First assortment, or null when the array is null or empty.
         */
        public String getFirstAssortment() {
            if (assortments != null && assortments.length > 0) {
                return assortments[0];
            }
            return null;
        }

        public String getBody() {
            return body;
        }

        public void setBody(final String body) {
            this.body = body;
        }

        public String getFolderName() {
            return folderName;
        }

        public void setFolderName(final String folderName) {
            this.folderName = folderName;
        }

        public String getIdHash() {
            return idHash;
        }

        public void setIdHash(final String idHash) {
            this.idHash = idHash;
        }

        public String getMessageId() {
            return messageId;
        }

        public void setMessageId(String messageId) {
            this.messageId = messageId;
        }

        public boolean isAutoOrganize() {
            return autoOrganize;
        }

        public void setAutoOrganize(final boolean autoOrganize) {
            this.autoOrganize = autoOrganize;
        }
    }
}
