package jp.co.weltalin.android.ymail.jsonconf.entities;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import app.util.StringUtils;

import app.mail.util.AppUtils;

import java.io.Serializable;
import java.util.Random;

import jp.co.weltalin.android.ymail.jsonconf.entities.common.impl.DefaultJsonPeriods;
import jp.co.weltalin.android.ymail.jsonconf.entities.common.impl.DefaultJsonTarget;
import jp.co.weltalin.android.ymail.jsonconf.entities.common.impl.TargetThemeModel;

import app.mail.AccountConfigHolder;

import app.mail.migration.GlobalConfig;

import validation.TargetValueValidator;

/**
 * Entity of inducement Json.
 * This Json has list of inducements(Json key is "info"), and each inducement has contents(object of Content class).
 */
public final class YMailInducementResult implements IYMailJsonConfigResult, Serializable {
    /**
     * Parsed candidates. Any entry may be null or invalid, and such entries are skipped during
     * selection.
     */
    @SerializedName("info")
    private Induce[] mInduces;
    /**
     * Cached result of getTargetInduce, reused until clearCache. It stays null while mInduces is
     * null or empty, so those cases rescan on every call.
     */
    private Induce mTargetInduce;

    /**
     * Class of Inducement contents(Json key is "content"). Contents has target(object of Target class) and show periods(object of InducePeriods class).
     */
    private static class Content implements Serializable {

        @SerializedName("target")
        private Target mTarget;

        @SerializedName("date")
        private InducePeriods mInducePeriods;

        @SerializedName("range")
        private Range mRange;

        @SerializedName("update_time")
        private long mUpdateTime;

        @SerializedName("banner_url")
        private String mBannerUrl;

        @SerializedName("url")
        private String mUrl;

        @SerializedName("close_mark_color")
        private String mCloseColor;

        @SerializedName("slk_banner")
        private String mSlkBanner;

        @SerializedName("slk_close")
        private String mSlkClose;

        private String getBannerUrl() {
            return mBannerUrl;
        }

        private String getCloseColor() {
            return mCloseColor;
        }

        private long getUpdateTime() {
            return mUpdateTime;
        }

        private String getUrl() {
            return mUrl;
        }

        private boolean isCorrectContentVal() {
            // Every display string must be non-empty and update_time non-zero. A single missing
            // field rejects the whole entry rather than showing a partial banner.
            if (TextUtils.isEmpty(mBannerUrl) || TextUtils.isEmpty(mUrl) || TextUtils.isEmpty(mCloseColor) || TextUtils.isEmpty(mSlkBanner) || TextUtils.isEmpty(mSlkClose) || mUpdateTime == 0) {
                return false;
            }
            if (mRange == null || mInducePeriods == null || mTarget == null) {
                return false;
            }
            if (!mRange.isCorrectRangeVal()) {
                return false;
            }
            if (!mInducePeriods.isCorrectDateVal()) {
                return false;
            }
            if (!mTarget.isCorrectTargetVal()) {
                return false;
            }
            return true;
        }

        /**
         * Whether current update time(mUpdateTime) is later than the update time saved on user pref or not.
         *
         * @return Whether current update time(mUpdateTime) is later than the update time saved on user pref or not
         */
        private boolean isNewUpdateTime() {
            return mUpdateTime > AccountConfigHolder.INSTANCE.getConfig().getShowInducement();
        }

        /**
         * Whether this Json entity is target for response this request or not
         *
         * @param context Application context used when getting meta info
         * @return Whether this Json entity is target for response this request or not
         */
        private boolean isTarget(Context context) {
            if (mTarget == null) {
                return false;
            }
            // isTargetRange runs first and has side effects. On a new update_time it stores that
            // time and a fresh roll, even when the version, period or theme checks then fail.
            // mInducePeriods is not null-checked here; this is reached only for entries that
            // passed isCorrectContentVal or that have no content.
            return isTargetRange() && mTarget.isTargetAppVersion(context) && mTarget.isTargetOsVersion()
                    && mInducePeriods.isInPeriodOfTime(context) && mTarget.isTargetTheme(context);
        }

        /**
         * Whether this Json entity's update time is target range of appear condition(Show for appropriate user(target init value))
         *
         * @return Whether this Json entity's update time is target range of appear condition or not
         */
        private boolean isTargetRange() {
            GlobalConfig config = AccountConfigHolder.INSTANCE.getConfig();
            int ratingPercent;
            // The roll is redrawn only when update_time exceeds the stored time. A user therefore
            // keeps the same 1..100 value until the JSON carries a newer update_time.
            if (isNewUpdateTime()) {
                config.setShowInducement(mUpdateTime);
                ratingPercent = (new Random()).nextInt(100) + 1; // Generating 1~100 random value.
                config.setInducementValue(ratingPercent);
            } else {
                ratingPercent = config.getInducementValue();
            }
            // -1 leaves that side unbounded. Example: min 1, max 30 shows the entry to users whose
            // roll is 1..30, about 30 percent; min -1, max -1 shows it to everyone.
            return mRange != null &&
                    (mRange.getRangeMin() == -1 || ratingPercent >= mRange.getRangeMin())
                            && (mRange.getRangeMax() == -1 || ratingPercent <= mRange.getRangeMax());
        }
    }

    private static class Induce implements Serializable {
        /**
         * Sentinel meaning the closed time has not yet been read from config.
         */
        private static final long DEFAULT_UPDATE_TIME = -1;
        @SerializedName("content")
        private Content mContent;

        /**
         * Per-instance closed time. It is loaded lazily once and afterwards changed only through
         * setInduceClosedTime, which does not write config.
         */
        private long mUpdateTimeInduceClosed = DEFAULT_UPDATE_TIME;

        private long getUpdateTime() {
            if (mContent != null) {
                return mContent.getUpdateTime();
            }
            // 0 for an entry without content, so it loses every update-time comparison.
            return 0;
        }

        private boolean isCorrectJsonVal() {
            return mContent != null && mContent.isCorrectContentVal();
        }

        private boolean isRepopInduce() {
            if (mUpdateTimeInduceClosed == DEFAULT_UPDATE_TIME) {
                mUpdateTimeInduceClosed = AccountConfigHolder.INSTANCE.getConfig().getClosedInducement();
            }
            // Shown again only when the entry has an update_time later than the time the user
            // closed it; equal times count as closed.
            return getUpdateTime() > mUpdateTimeInduceClosed;
        }

        private boolean isTarget(Context context) {
            return mContent != null && mContent.isTarget(context) && isRepopInduce();
        }
    }

    private static Content getContent(Induce induce) {
        if (induce != null) {
            return induce.mContent;
        }
        return null;
    }

    private static Extras getExtras(Induce induce) {
        Target target = getTarget(induce);
        if (target != null) {
            return target.mExtras;
        }
        return null;
    }

    private static Target getTarget(Induce induce) {
        Content content = getContent(induce);
        if (content != null) {
            return content.mTarget;
        }
        return null;
    }

    /**
     * Get Content of matching target Json object for response this request, and return.
     *
     * @param context Context instance
     * @return Content of matching target Json object for response this request
     */
    private Content getTargetContent(Context context) {
        return getContent(getTargetInduce(context));
    }

    /**
     * Returns the correct and target inducement with the latest update time, and caches it.
     * An empty inducement is cached when no inducement matches.
     */
    private Induce getTargetInduce(Context context) {
        // A non-null cache short-circuits, so later changes to range, period or closed time do not
        // reselect until clearCache.
        if (mTargetInduce == null) {
            if (mInduces != null && mInduces.length > 0) {
                for (Induce induce : mInduces) {
                    // Validity is checked before isTarget, which relies on the content fields
                    // being non-null.
                    if (induce == null || !induce.isCorrectJsonVal() || !induce.isTarget(context)) {
                        continue;
                    }
                    if (mTargetInduce == null) {
                        mTargetInduce = induce;
                        continue;
                    }
                    // Strict comparison, so among entries with equal update_time the earliest in
                    // the array wins.
                    if (mTargetInduce.getUpdateTime() < induce.getUpdateTime()) {
                        mTargetInduce = induce;
                        continue;
                    }
                }
                if (mTargetInduce == null) {
                    // Placeholder with no content. Getters return null or 0, isTarget returns
                    // false, and the array is not rescanned.
                    mTargetInduce = new Induce();
                }
            }
        }
        return mTargetInduce;
    }

    @Override
    public boolean isTarget(Context context) {
        Induce induce = getTargetInduce(context);
        // Re-evaluated on the cached entry, so closing it or the period ending makes this false
        // without clearing the cache.
        return induce != null && induce.isTarget(context);
    }

    /**
     * Return inducement banner url(String "banner_url" is included in this JSON, and this("banner_url") is url of inducement banner).
     * This method return value of "banner_url" when this JSON is target for request or has value of "banner_url".
     *
     * @param context Application context used when getting meta info
     * @return Inducement banner url, this return value is null when this JSON is not target or has not value of "banner_url"
     */
    public String getBannerUrl(Context context) {
        Content content = getTargetContent(context);
        if (content != null) {
            return content.getBannerUrl();
        }
        return null;
    }

    /**
     *
     * @param context Application context used when getting meta info
     * @return close color
     */
    public String getCloseColor(Context context) {
        Content content = getTargetContent(context);
        if (content != null) {
            return content.getCloseColor();
        }
        return null;
    }

    /**
     * Return Update time of this JSON entity(String "update_time" is included in this JSON, and this("update_time") is update time of this JSON).
     * This method return value of "update_time" when this JSON has value of "update_time" and current user is sure that this is target JSON for this user.
     *
     * @param context Application context used when getting meta info
     * @return Update time of this JSON entity, this return value is 0 when this JSON has not value of "update_time" or this JSON is not target JSON for this user
     */
    public long getUpdateTime(Context context) {
        Induce induce = getTargetInduce(context);
        if (induce != null) {
            return induce.getUpdateTime();
        }
        return 0;
    }

    /**
     * Return inducement banner click url(String "url" is included in this JSON, and this("url") is click url of inducement banner).
     * This method return value of "url" when this JSON is target for request or has value of "url".
     *
     * @param context Application context used when getting meta info
     * @return Inducement banner click url, this return value is null when this JSON is not target or has not value of "url"
     */
    public String getUrl(Context context) {
        Content content = getTargetContent(context);
        if (content != null) {
            return content.getUrl();
        }
        return null;
    }

    /**
     * Whether this JSON is correct or not.
     *
     * @return Whether this JSON is correct or not
     */
    public boolean isCorrectJsonVal(Context context) {
        // Only the selected entry is checked; when nothing matched, the placeholder yields false.
        Induce induce = getTargetInduce(context);
        if (induce != null) {
            return induce.isCorrectJsonVal();
        }
        return false;
    }

    /**
     * Whether user access ad hidden account or not.
     *
     * @return Whether user access ad hidden account or not
     */
    public boolean getAdHiddenUserInvisible(Context context) {
        Extras extras = getExtras(getTargetInduce(context));
        return extras != null && extras.getAdHiddenUserInvisible();
    }

    public void setInduceClosedTime(Context context, long closeTime) {
        Induce induce = getTargetInduce(context);
        if (induce != null) {
            // In memory only. Once closeTime is at least the entry's update_time, isTarget turns
            // false, but the entry stays cached.
            induce.mUpdateTimeInduceClosed = closeTime;
        }
    }

    public void clearCache() {
        mTargetInduce = null;
    }

    /**
     * Class of target model(Json key is "target").
     */
    private static class Target extends DefaultJsonTarget implements Serializable {
        @SerializedName("extras")
        private Extras mExtras;

        /**
         * Whether current theme setting is matching theme which is acquired from Json or not.
         *
         * @param context Application context used when getting meta info
         * @return True if no theme Json param or current theme setting is meeting theme condition from config
         */
        private boolean isTargetTheme(Context context) {

            // Missing extras makes the entry non-target. Theme values, when present, count only if
            // getMinAppVer() is at least 86; below that, such an entry never matches.
            return mExtras != null && (!mExtras.isThemeJsonVal() ||
                        getMinAppVer() >= 86 && mExtras.isTargetTheme(context));
        }
    }

    /**
     * class of extras object
     */
    private static class Extras extends TargetThemeModel implements Serializable {

        @SerializedName("ad_hidden_user_invisible")
        private boolean mAdHiddenUserInvisible;

        private boolean getAdHiddenUserInvisible() {
            return mAdHiddenUserInvisible;
        }
    }

    /**
     * Class of appear random range for inducement(Json key is "range").
     * Range has min and max value(user will see inducement which its rating is point between min and max).
     */
    private static class Range implements Serializable {
        @SerializedName("min")
        private int mRangeMin;

        @SerializedName("max")
        private int mRangeMax;

        /**
         * Verify validation of this range object.
         * "mRangeMin <= 100 && mRangeMax <= 100" is also required(percentage).
         *
         * @return Whether this range object is valid or not
         */
        private boolean isCorrectRangeVal() {
            // Capped at 100 because the roll in isTargetRange is 1..100; a min above 100 could
            // never match.
            return TargetValueValidator.isValidBounds(mRangeMin, mRangeMax) && mRangeMin <= 100 && mRangeMax <= 100;
        }

        private int getRangeMax() {
            return mRangeMax;
        }

        private int getRangeMin() {
            return mRangeMin;
        }
    }

    /**
     * Class of start/end date in which inducement appears(Json key is "date").
     */
    private static class InducePeriods extends DefaultJsonPeriods implements Serializable {

        private boolean isCorrectDateVal() {
            // Only presence is checked here; unparsable dates are rejected later in
            // isInPeriodOfTime.
            return !TextUtils.isEmpty(getStart()) && !TextUtils.isEmpty(getEnd());
        }

        /**
         * check this inducement period contains due date
         * @return whether inducement period is in due date
         */
        private boolean isInPeriodOfTime(Context context) {
            long start = StringUtils.parseRfc3339(getStart());
            long end = StringUtils.parseRfc3339(getEnd());

            // A parse result of 0 is treated as failure and excludes the entry.
            return start != 0 && end != 0 && AppUtils.isWithinPeriod(context, start, end);
        }
    }
}
