/*
 * Picks one new-feature announcement from the info array and serves its texts, icon, link and
 * update time. getTargetFeature scans the array, keeps the eligible entry with the newest
 * update_time, and caches it in mTargetFeature until clearTargetFeatureCache is called. Every
 * public getter goes through it and returns null, or 0 for the time, when nothing was picked. An
 * entry is eligible when its target passes the app-version, OS-version and theme checks and its
 * update_time is newer than the closed-feature time from the account config. When no entry
 * qualifies, an empty NewFeature is cached; its getters return null and it is never a target.
 */
package jp.co.weltalin.android.ymail.jsonconf.entities;

import android.content.Context;
import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.jsonconf.entities.common.impl.DefaultJsonTarget;
import jp.co.weltalin.android.ymail.jsonconf.entities.common.impl.TargetThemeModel;

import app.mail.AccountConfigHolder;

/**
 * 最新機能のアップデート情報通知を表す設定エンティティ。
 *
 */
public final class YMailNewFeatureResult implements IYMailJsonConfigResult {

    /** 最新機能。 */
    @SerializedName("info")
    private NewFeature[] mFeatures;

    /** 表示対象アップデート。 */
    private NewFeature mTargetFeature;

    /**
     * 表示対象アップデートキャッシュをクリアする。
     *
     */
    public final void clearTargetFeatureCache() {
        // Without this call, the earlier pick, including an empty placeholder, keeps being
        // returned even after the closed-feature time or the device state changes.
        mTargetFeature = null;
    }

    /**
     * ボタンに表示する文字列を取得する。
     *
     * @param context {@link Context}
     */
    public final String getButtonText(final Context context) {
        NewFeature targetFeature = getTargetFeature(context);
        if (targetFeature != null) {
            return targetFeature.getButtonText();
        }
        return null;
    }

    /**
     * アイコンのURLを取得する。
     *
     * @param context {@link Context}
     */
    public final String getIconUrl(final Context context) {
        NewFeature targetFeature = getTargetFeature(context);
        if (targetFeature != null) {
            return targetFeature.getIconUrl();
        }
        return null;
    }

    /**
     * 対象のSLK を取得。
     *
     * @param context {@link Context}
     */
    public final String getSlk(final Context context) {
        NewFeature targetFeature = getTargetFeature(context);
        if (targetFeature != null) {
            return targetFeature.getSlk();
        }
        return null;
    }

    /**
     * 通知に表示する要約文を取得する。
     *
     * @param context {@link Context}
     */
    public final String getSummary(final Context context) {
        NewFeature targetFeature = getTargetFeature(context);
        if (targetFeature != null) {
            return targetFeature.getSummary();
        }
        return null;
    }

    /**
     * テキストを取得する。
     *
     * @param context {@link Context}
     */
    public final String getText(final Context context) {
        NewFeature targetFeature = getTargetFeature(context);
        if (targetFeature != null) {
            return targetFeature.getText();
        }
        return null;
    }

    /**
     * 通知に表示するタイトルを取得する。
     *
     * @param context {@link Context}
     */
    public final String getTitle(final Context context) {
        NewFeature targetFeature = getTargetFeature(context);
        if (targetFeature != null) {
            return targetFeature.getTitle();
        }
        return null;
    }

    /**
     * アップデートの更新時刻を取得する。
     *
     * @param context {@link Context}
     */
    public final long getUpdateTime(final Context context) {
        NewFeature targetFeature = getTargetFeature(context);
        if (targetFeature != null) {
            return targetFeature.getUpdateTime();
        }
        // 0 comes back here when the array is null or empty; an empty placeholder also reports 0
        // through its own getter.
        return 0;
    }

    /**
     * リンク先のURLを取得する。
     *
     * @param context {@link Context}
     */
    public final Uri getUri(final Context context) {
        NewFeature targetFeature = getTargetFeature(context);
        if (targetFeature != null) {
            return targetFeature.getUri();
        }
        return null;
    }

    @Override
    public final boolean isTarget(final Context context) {
        // A cached pick is checked again against the current context and the current closed time.
        // A placeholder has no target, so the result is false both when nothing qualified and when
        // the array is empty.
        return getTargetFeature(context) != null ? getTargetFeature(context).isTarget(context) : false;
    }

    /**
     * 表示対象アップデートを取得する。<br />
     * 対象のうち更新時刻が最新のものを返し、対象がない場合は空のアップデートを返す。
     *
     * @param context {@link Context}
     */
    private synchronized NewFeature getTargetFeature(final Context context) {
        // The scan runs only while nothing is cached and the array is non-empty. A null or empty
        // array leaves the cache null, so the next call checks again.
        if (mTargetFeature == null && mFeatures != null && mFeatures.length > 0) {
            for (int i = 0, l = mFeatures.length; i < l; i++) {
                if (mFeatures[i] == null || !mFeatures[i].isTarget(context)) {
                    continue;
                }
                // The strict comparison keeps the earlier entry on equal times: eligible entries
                // at 100, 300 and 300 select the first 300.
                if (mTargetFeature == null || mTargetFeature.getUpdateTime() < mFeatures[i].getUpdateTime()) {
                    mTargetFeature = mFeatures[i];
                }
            }
            // Caching the empty placeholder stops later calls from rescanning until the cache is
            // cleared.
            if (mTargetFeature == null) {
                mTargetFeature = new NewFeature();
            }
        }
        return mTargetFeature;
    }

    /**
     * Adds an optional extras theme condition to the app-version and OS-version checks from
     * DefaultJsonTarget.
     */
    static class NewFeatureTarget extends DefaultJsonTarget {

        /** コンテンツエクストラ。 */
        @SerializedName("extras")
        private TargetThemeModel mExtras;

        private NewFeatureTarget() {}

        private boolean isTarget(final Context context) {
            return isTargetAppVersion(context) && isTargetOsVersion() && isTargetExtras(context);
        }

        private boolean isTargetExtras(final Context context) {
            // Without extras the theme condition passes. With extras, a minimum app version of -1
            // fails. Otherwise isTargetTheme requires at least 86, so a minimum of 90 defers to
            // the theme check and 50 fails.
            if (mExtras == null) {
                return true;
            } else if (getMinAppVer() != -1) {
                return isTargetTheme(context);
            }
            return false;
        }

        private boolean isTargetTheme(final Context context) {
            if (getMinAppVer() >= 86) {
                return mExtras.isTargetTheme(context);
            }
            return false;
        }
    }

    static class NewFeatureNotificationContent {

        /** 概要文。 */
        @SerializedName("summary")
        private String mSummary;

        /** タイトル。 */
        @SerializedName("title")
        private String mTitle;

        private NewFeatureNotificationContent() {}

        private String getSummary() {
            return mSummary;
        }

        private String getTitle() {
            return mTitle;
        }
    }

    static class NewFeatureContent {

        /** ボタンのラベル。 */
        @SerializedName("button")
        private String mButtonText;

        /** アイコンの URL。 */
        @SerializedName("icon_url")
        private String mIconUrl;

        /** 通知バーに設定する内容。 */
        @SerializedName("notification")
        private NewFeatureNotificationContent mNotificationContent;

        /** 対象のSLK */
        @SerializedName("slk")
        private String mSlk;

        /** テキスト。 */
        @SerializedName("text")
        private String mText;

        /** リンク先の URL。 */
        @SerializedName("uri")
        private String mUri;

        private NewFeatureContent() {}

        private String getButtonText() {
            return mButtonText;
        }

        private String getIconUrl() {
            return mIconUrl;
        }

        private String getSlk() {
            return mSlk;
        }

        private String getSummary() {
            return mNotificationContent != null ? mNotificationContent.getSummary() : null;
        }

        private String getText() {
            return mText;
        }

        private String getTitle() {
            return mNotificationContent != null ? mNotificationContent.getTitle() : null;
        }

        private String getUri() {
            return mUri;
        }
    }

    static class NewFeature {

        /** 更新時刻。 */
        @SerializedName("update_time")
        private long mUpdateTime;

        /** アップデート設定。 */
        @SerializedName("content")
        private NewFeatureContent mContent;

        /** アップデートの対象。 */
        @SerializedName("target")
        private NewFeatureTarget mTarget;

        /** 閉じられたアップデートの更新時刻のキャッシュ。 */
        private long mUpdateTimeFeatureClosed = DEFAULT_UPDATE_TIME;

        private static final long DEFAULT_UPDATE_TIME = -1;

        private NewFeature() {}

        private String getButtonText() {
            return mContent != null ? mContent.getButtonText() : null;
        }

        private String getIconUrl() {
            return mContent != null ? mContent.getIconUrl() : null;
        }

        private String getSlk() {
            return mContent != null ? mContent.getSlk() : null;
        }

        private String getSummary() {
            return mContent != null ? mContent.getSummary() : null;
        }

        private String getText() {
            return mContent != null ? mContent.getText() : null;
        }

        private String getTitle() {
            return mContent != null ? mContent.getTitle() : null;
        }

        private long getUpdateTime() {
            // Each call resets the closed-time cache, so the next shouldRepop reads the account
            // config again; getTargetFeature calls this while comparing entries.
            mUpdateTimeFeatureClosed = DEFAULT_UPDATE_TIME;
            return mUpdateTime;
        }

        private Uri getUri() {
            String uri = mContent != null ? mContent.getUri() : null;
            // A missing uri string gives null rather than an empty Uri.
            return uri != null ? Uri.parse(uri) : null;
        }

        private boolean isTarget(final Context context) {
            // An entry without a target block is never eligible, which also makes the empty
            // placeholder ineligible. shouldRepop is consulted only after the target checks pass.
            return mTarget != null ? (mTarget.isTarget(context) && shouldRepop()) : false;
        }

        private boolean shouldRepop() {
            // The closed time is loaded at most once between resets.
            if (mUpdateTimeFeatureClosed == DEFAULT_UPDATE_TIME) {
                mUpdateTimeFeatureClosed = AccountConfigHolder.INSTANCE.getConfig().getClosedNewFeature();
            }
            // With update_time 200, a closed time of 150 makes the entry show again, while a
            // closed time of 200 or more hides it.
            return mUpdateTime > mUpdateTimeFeatureClosed;
        }
    }
}
