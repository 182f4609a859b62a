/*
 * Holds a Gson-mapped list of new-feature announcements and exposes the one that currently
 * applies. getTargetFeature scans the list, keeps the targeted entry with the highest update_time,
 * and caches it in mTargetFeature. Every public getter reads through that cache and returns null,
 * or 0 for the update time, when nothing is cached and the list is missing or empty. An entry
 * applies only when its target matches, it was updated after the closed announcement recorded in
 * the account config, and the current time falls inside its date period.
 */
package jp.co.weltalin.android.ymail.jsonconf.entities;

import android.content.Context;
import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import app.mail.AccountConfigHolder;

import app.mail.util.AppUtils;

import app.util.StringUtils;

import jp.co.weltalin.android.ymail.jsonconf.entities.common.impl.DefaultJsonPeriods;

public final class NewFeatureAnnouncementResult implements IYMailJsonConfigResult {
    /**
     * Parsed from the JSON "info" array; it is null when the key is absent.
     */
    @SerializedName("info")
    private NewFeature[] mFeatures;
    /**
     * Cache of the chosen entry. It is set by getTargetFeature or copyTargetFeature and cleared by
     * clearTargetFeatureCache, which makes the next access scan again.
     */
    private NewFeature mTargetFeature;

    private static class NewFeatureNotificationContent {
        @SerializedName("icon_image_url")
        private String mIconImageUrl;
        @SerializedName("large_image_url")
        private String mLargeImageUrl;
        @SerializedName("summary")
        private String mSummary;
        @SerializedName("title")
        private String mTitle;

        private String getIconImageUrl() {
            return this.mIconImageUrl;
        }

        private String getLargeImageUrl() {
            return this.mLargeImageUrl;
        }

        private String getSummary() {
            return this.mSummary;
        }

        private String getTitle() {
            return this.mTitle;
        }
    }

    private static class NewFeatureContent {
        @SerializedName("button")
        private String mButtonText;
        @SerializedName("icon_url")
        private String mIconUrl;
        @SerializedName("notification")
        private NewFeatureNotificationContent mNotificationContent;
        @SerializedName("screen_name")
        private String mScreenName;
        @SerializedName("slk")
        private String mSlk;
        @SerializedName("text")
        private String mText;
        @SerializedName("uri")
        private String mUri;

        private String getButtonText() {
            return this.mButtonText;
        }

        /**
         * The notification getters read from the nested notification object and return null when
         * it is absent.
         */
        private String getIconImageUrl() {
            if (this.mNotificationContent != null) {
                return this.mNotificationContent.getIconImageUrl();
            }
            return null;
        }

        private String getIconUrl() {
            return this.mIconUrl;
        }

        private String getLargeImageUrl() {
            if (this.mNotificationContent != null) {
                return this.mNotificationContent.getLargeImageUrl();
            }
            return null;
        }

        private String getScreenName() {
            return this.mScreenName;
        }

        private String getSlk() {
            return this.mSlk;
        }

        private String getSummary() {
            if (this.mNotificationContent != null) {
                return this.mNotificationContent.getSummary();
            }
            return null;
        }

        private String getText() {
            return this.mText;
        }

        private String getTitle() {
            if (this.mNotificationContent != null) {
                return this.mNotificationContent.getTitle();
            }
            return null;
        }

        private String getUri() {
            return this.mUri;
        }
    }

    private static class NewFeature {
        private static final long DEFAULT_UPDATE_TIME = -1;
        @SerializedName("content")
        private NewFeatureContent mContent;
        /**
         * The "date" object supplies the start and end strings used by isInPeriodOfTime.
         */
        @SerializedName("date")
        private DefaultJsonPeriods mPeriods;
        @SerializedName("target")
        private NewFeatureAnnouncementTarget mTarget;
        @SerializedName("update_time")
        private long mUpdateTime;
        /**
         * Closed-announcement time read lazily from the account config; -1 marks it as not yet
         * read.
         */
        private long mUpdateTimeFeatureClosed = -1;

        /**
         * Each content getter returns null when the entry has no content object, as in the
         * placeholder entry built by getTargetFeature.
         */
        private String getButtonText() {
            return this.mContent != null ? this.mContent.getButtonText() : null;
        }

        /**
         * Returns -1 when the entry has no date object; otherwise it parses the end string as RFC
         * 3339.
         */
        private long getEndDate() {
            if (this.mPeriods != null) {
                return StringUtils.parseRfc3339(this.mPeriods.getEnd());
            }
            return -1;
        }

        private String getIconImageUrl() {
            return this.mContent != null ? this.mContent.getIconImageUrl() : null;
        }

        private String getIconUrl() {
            return this.mContent != null ? this.mContent.getIconUrl() : null;
        }

        private String getLargeImageUrl() {
            return this.mContent != null ? this.mContent.getLargeImageUrl() : null;
        }

        private String getScreenName() {
            return this.mContent != null ? this.mContent.getScreenName() : null;
        }

        private String getSlk() {
            return this.mContent != null ? this.mContent.getSlk() : null;
        }

        private long getStartDate() {
            if (this.mPeriods != null) {
                return StringUtils.parseRfc3339(this.mPeriods.getStart());
            }
            return -1;
        }

        private String getSummary() {
            return this.mContent != null ? this.mContent.getSummary() : null;
        }

        private String getText() {
            return this.mContent != null ? this.mContent.getText() : null;
        }

        private String getTitle() {
            return this.mContent != null ? this.mContent.getTitle() : null;
        }

        private long getUpdateTime() {
            // Forces shouldRepop() to reload the closed time from the config
            this.mUpdateTimeFeatureClosed = -1;
            return this.mUpdateTime;
        }

        /**
         * Returns null when the content or its uri string is absent; otherwise it returns
         * Uri.parse of the string.
         */
        private Uri getUri() {
            if (this.mContent != null) {
                String uriString = this.mContent.getUri();
                if (uriString != null) {
                    return Uri.parse(uriString);
                }
            }
            return null;
        }

        /**
         * Passes the parsed bounds to AppUtils.isWithinPeriod; each bound is -1 when there is no
         * date object.
         */
        private boolean isInPeriodOfTime(Context context) {
            return AppUtils.isWithinPeriod(context, getStartDate(), getEndDate());
        }

        private boolean isTarget(Context context) {
            // The checks run in order and stop at the first failure, so the account config is read
            // only for entries whose target matches.
            if (this.mTarget == null || !this.mTarget.isTarget(context) || !shouldRepop() || !isInPeriodOfTime(context)) {
                return false;
            }
            return true;
        }

        /**
         * Shows the entry again only when it was updated strictly after the closed time:
         * update_time 9 passes against a closed time of 8 but fails against 9.
         */
        private boolean shouldRepop() {
            if (this.mUpdateTimeFeatureClosed == -1) {
                this.mUpdateTimeFeatureClosed = AccountConfigHolder.INSTANCE.getConfig().getClosedNewFeature();
            }
            return this.mUpdateTime > this.mUpdateTimeFeatureClosed;
        }
    }

    public void clearTargetFeatureCache() {
        this.mTargetFeature = null;
    }

    /**
     * Caches the first entry without checking its target or period. With a null or empty list, the
     * cache is left unchanged.
     */
    public void copyTargetFeature() {
        if (this.mFeatures != null && this.mFeatures.length != 0) {
            this.mTargetFeature = this.mFeatures[0];
        }
    }

    public String getButtonText(Context context) {
        NewFeature targetFeature = getTargetFeature(context);
        return targetFeature != null ? targetFeature.getButtonText() : null;
    }

    public String getIconImageUrl(Context context) {
        NewFeature targetFeature = getTargetFeature(context);
        return targetFeature != null ? targetFeature.getIconImageUrl() : null;
    }

    public String getIconUrl(Context context) {
        NewFeature targetFeature = getTargetFeature(context);
        return targetFeature != null ? targetFeature.getIconUrl() : null;
    }

    public String getLargeImageUrl(Context context) {
        NewFeature targetFeature = getTargetFeature(context);
        return targetFeature != null ? targetFeature.getLargeImageUrl() : null;
    }

    public String getScreenName(Context context) {
        NewFeature targetFeature = getTargetFeature(context);
        return targetFeature != null ? targetFeature.getScreenName() : null;
    }

    public String getSlk(Context context) {
        NewFeature targetFeature = getTargetFeature(context);
        return targetFeature != null ? targetFeature.getSlk() : null;
    }

    public String getSummary(Context context) {
        NewFeature targetFeature = getTargetFeature(context);
        return targetFeature != null ? targetFeature.getSummary() : null;
    }

    public String getText(Context context) {
        NewFeature targetFeature = getTargetFeature(context);
        return targetFeature != null ? targetFeature.getText() : null;
    }

    public String getTitle(Context context) {
        NewFeature targetFeature = getTargetFeature(context);
        return targetFeature != null ? targetFeature.getTitle() : null;
    }

    public long getUpdateTime(Context context) {
        NewFeature targetFeature = getTargetFeature(context);
        return targetFeature != null ? targetFeature.getUpdateTime() : 0;
    }

    public Uri getUri(Context context) {
        NewFeature targetFeature = getTargetFeature(context);
        return targetFeature != null ? targetFeature.getUri() : null;
    }

    @Override
    public boolean isTarget(Context context) {
        // A placeholder entry cached by getTargetFeature has no target, so this returns false for
        // it.
        return getTargetFeature(context) != null ? getTargetFeature(context).isTarget(context) : false;
    }

    /**
     * Synchronized on this object, so two callers cannot scan at once. The scan runs only while
     * the cache is empty. Among entries that pass isTarget, the larger update_time wins and ties
     * keep the earlier entry, so targeted entries with update_time 5, 9 and 9 select the first 9.
     */
    private synchronized NewFeature getTargetFeature(Context context) {
        if (this.mTargetFeature == null && this.mFeatures != null && this.mFeatures.length > 0) {
            for (NewFeature targetFeature : this.mFeatures) {
                if (targetFeature != null) {
                    if (targetFeature.isTarget(context)) {
                        if (this.mTargetFeature == null || this.mTargetFeature.getUpdateTime() < targetFeature.getUpdateTime()) {
                            this.mTargetFeature = targetFeature;
                        }
                    }
                }
            }
            // When nothing qualifies, an empty NewFeature is cached so later calls skip the scan.
            // Its getters return null and its update time is 0, and it stays cached until
            // clearTargetFeatureCache.
            if (this.mTargetFeature == null) {
                this.mTargetFeature = new NewFeature();
            }
        }
        return this.mTargetFeature;
    }
}
