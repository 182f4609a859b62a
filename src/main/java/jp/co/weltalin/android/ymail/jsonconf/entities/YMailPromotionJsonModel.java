/*
 * Holds one promotion entry that Gson reads from JSON, and decides whether it applies to this
 * install and its accounts. isTarget needs a "date" object, then checks app and OS version through
 * the inherited target rules, then the account rules in Target.isTargetAccount, which read the
 * logged-in accounts and per-account prefs. The getters for display data go through the nested
 * Content and return null when "content" is absent. isTarget does not compare the current time
 * with the period; isInPeriodOfTime is a separate call for that.
 */
package jp.co.weltalin.android.ymail.jsonconf.entities;

import android.content.Context;
import android.os.Build;

import com.google.gson.annotations.SerializedName;

import app.util.StringUtils;
import app.util.PackageUtils;

import app.mail.util.AppUtils;

import app.setup.FeatureState;

import java.io.Serializable;
import java.util.List;

import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.jsonconf.entities.common.IJsonButtonContent;
import jp.co.weltalin.android.ymail.jsonconf.entities.common.impl.DefaultJsonButtonContent;
import jp.co.weltalin.android.ymail.jsonconf.entities.common.impl.DefaultJsonPeriods;
import jp.co.weltalin.android.ymail.jsonconf.entities.common.impl.DefaultJsonTarget;
import jp.co.weltalin.android.ymail.nativeapp.notification.YMailHighlightNotificationUtils;
import jp.co.weltalin.android.ymail.nativeapp.notification.highlightNotification.HighlightNotificationData;

import account.AccountModel;

import app.mail.AccountConfigHolder;

import notification.NotificationChannelManager;

import app.mail4.ReturnFlowValueController;

import app.account.AccountUseCase;

import app.prefs.AppPrefs;

public class YMailPromotionJsonModel implements IYMailJsonConfigResult, Serializable {

    /**
     * Account-side conditions of the "target" JSON object. isTargetAccount checks them in a fixed
     * priority order.
     */
    private static final class Target extends DefaultJsonTarget {

        @SerializedName("new_user")
        private boolean mOnlyNewUser;

        @SerializedName("imap_user")
        private boolean mIsIncludingImapUser;

        /**
         * These boxed Booleans stay null when their key is absent, and null means the rule is
         * skipped in isTargetAccount.
         */
        @SerializedName("exist_imap_user")
        private Boolean mIsExistImapUser = null;

        @SerializedName("is_added_ymail_domain")
        private Boolean mIsAddedYmailDomain = null;

        @SerializedName("imap_or_notification_disuse")
        private Boolean mIsImapOrNotificationDisuse = null;

        @SerializedName("is_used_highlight_notification")
        private Boolean mIsUsedHighlightNotification = null;

        public boolean getOnlyNewUser() {
            return mOnlyNewUser;
        }

        public boolean isIncludeActiveImapUser() {
            return mIsIncludingImapUser;
        }

        /**
         * Returns true when there is no logged-in IMAP account, or app notifications are off on
         * Android O and later, or no Yahoo account has notification state ENABLED or ON_ENABLING.
         * Example: one IMAP account, notifications on, and one Yahoo account in state ENABLED
         * gives false.
         */
        private boolean isImapOrNotificationDisuseTarget() {
            // Unboxing is safe only because isTargetAccount calls this method only after checking
            // that the field is non-null.
            if (!mIsImapOrNotificationDisuse) return false;

            final YMailApplication context = (YMailApplication) YMailApplication.requireApplication();
            final AccountUseCase useCase = context.getAccountUseCase().get();

            final List<AccountModel> imaps = ReturnFlowValueController.getLoginImapAccounts(useCase);
            if (imaps.size() <= 0) return true;

            final NotificationChannelManager notificationManager = NotificationChannelManager.from(context);
            // The app-wide notification switch is checked only from Android O on. Older devices go
            // straight to the per-account check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !notificationManager.areNotificationsEnabled()) {
                return true;
            }

            // A single Yahoo account with notifications enabled or being enabled excludes the
            // user. With no Yahoo accounts the loop ends and the result is true.
            for (final AccountModel account : ReturnFlowValueController.getLoginYahooAccounts(useCase)) {
                final AppPrefs prefs = AccountConfigHolder.INSTANCE.resolveAccountStoreForApp(account.getAccountName());
                final FeatureState serverSyncState = prefs.getNotificationState();
                if (serverSyncState == FeatureState.ENABLED || serverSyncState == FeatureState.ON_ENABLING) {
                    return false;
                }
            }
            return true;
        }

        /**
         * The first rule that applies decides the result, in this order: new_user,
         * exist_imap_user, is_added_ymail_domain, imap_user, imap_or_notification_disuse,
         * is_used_highlight_notification, then the fallback. Once an earlier rule applies, later
         * keys are ignored.
         */
        public boolean isTargetAccount(Context context, final long startTime, final long endTime) {
            // For new users, the stored initial server sync time must fall inside the promotion
            // window, which comes from getStartDate and getEndDate.
            if (getOnlyNewUser()) {
                return PackageUtils.isInTimeWindow(AccountConfigHolder.INSTANCE.getConfig().getInitialSyncServerTime(), startTime, endTime);
            }

            final YMailApplication app = (YMailApplication) YMailApplication.requireApplication();
            final AccountUseCase useCase = app.getAccountUseCase().get();

            if (mIsExistImapUser != null) {
                final List<AccountModel> imaps = ReturnFlowValueController.getLoginImapAccounts(useCase);
                // A true value targets everyone. A false value targets only users with no
                // logged-in IMAP account.
                return mIsExistImapUser ? true : imaps.size() <= 0;
            }

            final AccountModel selected = ReturnFlowValueController.getSelectedAccountModel(useCase);

            // This rule needs a selected account. Without one, the check falls through to the
            // later rules.
            if (mIsAddedYmailDomain != null && selected != null) {
                final AppPrefs prefs = AccountConfigHolder.INSTANCE.resolveAccountStoreForApp(selected.getAccountName());

                // Only accounts that are not mail-address based match, and only when their stored
                // domain flag equals the JSON value.
                return !selected.isMailAddressBased() && mIsAddedYmailDomain == prefs.isAddedYmailDomain();
            }

            // A true imap_user value makes the user a target at once. A false value only lets the
            // later rules run.
            if (isIncludeActiveImapUser()) return true;

            if (mIsImapOrNotificationDisuse != null) {
                return isImapOrNotificationDisuseTarget();
            }

            if (mIsUsedHighlightNotification != null && selected != null) {
                if (selected.isMailAddressBased()) {
                    return false;
                }

                final List<HighlightNotificationData> data = YMailHighlightNotificationUtils.loadHighlightNotifications(context, selected.getAccountName());

                // A true value requires at least one saved highlight notification, and a false
                // value requires none. Example: JSON false with an empty list gives true.
                return !mIsUsedHighlightNotification && data.isEmpty() || mIsUsedHighlightNotification && !data.isEmpty();
            }

            // With no rule keys set, any selected account that is not mail-address based is a
            // target.
            return selected != null && !selected.isMailAddressBased();
        }
    }

    /**
     * Display data for the promotion. Any field, including the URL arrays, is null when its key is
     * missing from the JSON.
     */
    private static final class Content implements Serializable {
        @SerializedName("title")
        private String mTitle;

        @SerializedName("button")
        private DefaultJsonButtonContent mButtonData;

        @SerializedName("url")
        private String mLinkUrl;

        @SerializedName("dialog_url")
        private String mDialogUrl;

        @SerializedName("allowed_url")
        private String[] mAllowedUrls;

        @SerializedName("forbidden_url")
        private String[] mForbiddenUrls;

        @SerializedName("screen_name")
        private String mScreenName;

        @SerializedName("notification")
        private PromotionNotification mNotification;

        public String[] getAllowedUrls() {
            return mAllowedUrls;
        }

        public IJsonButtonContent getButtonData() {
            return mButtonData;
        }

        public String getDialogUrl() {
            return mDialogUrl;
        }

        public String[] getForbiddenUrls() {
            return mForbiddenUrls;
        }

        public String getLinkUrl() {
            return mLinkUrl;
        }

        public PromotionNotification getNotification() {
            return mNotification;
        }

        public String getScreenName() {
            return mScreenName;
        }

        public String getTitle() {
            return mTitle;
        }
    }

    public static final class PromotionNotification implements Serializable {
        @SerializedName("summary")
        private String mSummary;

        @SerializedName("title")
        private String mTitle;

        @SerializedName("icon_image_url")
        private String mIconImage;

        @SerializedName("large_image_url")
        private String mLargeImage;

        @SerializedName("out_date_url")
        private String mOutDateUrl;

        @SerializedName("out_date_allowed_url")
        private String[] mOutDateAllowedUrls;

        @SerializedName("out_date_screen_name")
        private String mOutDateScreenName;

        public String getImageIcon() {
            return mIconImage;
        }

        public String getLargeIcon() {
            return mLargeImage;
        }

        public String[] getOutDateAllowedUrls() {
            return mOutDateAllowedUrls;
        }

        public String getOutDateScreenName() {
            return mOutDateScreenName;
        }

        public String getOutDateUrl() {
            return mOutDateUrl;
        }

        public String getSummary() {
            return mSummary;
        }

        public String getTitle() {
            return mTitle;
        }
    }

    /**
     * Returned as is by getUpdateTime and not used in any targeting check here.
     */
    @SerializedName("update_time")
    private long mUpdateTime;

    @SerializedName("target")
    private Target mTarget;

    @SerializedName("content")
    private Content mContent;

    /**
     * When "date" is absent, getStartDate and getEndDate return -1, and isTarget is then false.
     */
    @SerializedName("date")
    private DefaultJsonPeriods mPromotionPeriods;

    public String[] getAllowedUrls() {
        return mContent != null ? mContent.getAllowedUrls() : null;
    }

    public String getDialogUrl() {
        return mContent != null ? mContent.getDialogUrl() : null;
    }

    public long getEndDate() {
        return mPromotionPeriods != null ? StringUtils.parseRfc3339(mPromotionPeriods.getEnd()) : -1;
    }

    public String[] getForbiddenUrls() {
        return mContent != null ? mContent.getForbiddenUrls() : null;
    }

    public String getLinkUrl() {
        return mContent != null ? mContent.getLinkUrl() : null;
    }

    public String getNegativeButtonMessage() {
        if (mContent != null) {
            final IJsonButtonContent data = mContent.getButtonData();
            if (data != null) return data.getNegative();
        }
        return null;
    }

    public PromotionNotification getNotification() {
        return mContent != null ? mContent.getNotification() : null;
    }

    public String getPositiveButtonMessage() {
        if (mContent != null) {
            IJsonButtonContent data = mContent.getButtonData();
            if (data != null) return data.getPositive();
        }
        return null;
    }

    public String getScreenName() {
        return mContent != null ? mContent.getScreenName() : null;
    }

    public long getStartDate() {
        return mPromotionPeriods != null ? StringUtils.parseRfc3339(mPromotionPeriods.getStart()) : -1;
    }

    public String getTitle() {
        return mContent != null ? mContent.getTitle() : null;
    }

    /**
     * Passes -1 for both bounds when "date" is absent. The outcome then depends on
     * AppUtils.isWithinPeriod.
     */
    public boolean isInPeriodOfTime(Context context) {
        return AppUtils.isWithinPeriod(context, getStartDate(), getEndDate());
    }

    /**
     * The date and version checks run before isTargetAccount, so account lookups and pref reads
     * happen only when the earlier checks pass.
     */
    @Override
    public boolean isTarget(Context context) {
        final long startTime = getStartDate();
        final long endTime = getEndDate();

        return startTime != -1 && endTime != -1 &&
                mTarget != null && mTarget.isTargetAppVersion(context) &&
                mTarget.isTargetOsVersion() &&
                mTarget.isTargetAccount(context, startTime, endTime);
    }

    public long getUpdateTime() {
        return mUpdateTime;
    }

    /**
     * True only when the "content" key was present. Otherwise every content getter above returns
     * null.
     */
    public boolean hasContent() {
        return mContent != null;
    }
}
