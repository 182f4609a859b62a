/*
 * Holds update-notice configuration mapped from JSON with Gson: an array of entries, each with a
 * type of "force" or "notice", a target version range, an update time, an optional date window and
 * a title, message and two buttons. getTargetInfo drops entries that fail validation, version
 * targeting or the date window. It then keeps the newest surviving entry of each type by update
 * time and prefers the force entry. isTarget reports whether any entry is picked.
 */
package jp.co.weltalin.android.ymail.jsonconf.entities;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import app.util.StringUtils;

import app.mail.util.AppUtils;

import java.io.Serializable;

import jp.co.weltalin.android.ymail.jsonconf.entities.common.IJsonButtonContent;
import jp.co.weltalin.android.ymail.jsonconf.entities.common.impl.DefaultJsonPeriods;
import jp.co.weltalin.android.ymail.jsonconf.entities.common.impl.DefaultJsonTarget;

public class YMailUpdateNoticeResult implements IYMailJsonConfigResult {

    public static class UpdateNoticeContent implements Serializable {
        @SerializedName("title")
        private String mTitle;
        @SerializedName("message")
        private String mMessage;
        @SerializedName("button")
        private ButtonContent mButton;

    }

    /**
     * Each getter returns null when its ButtonDetail is absent; getActionUri reads only the
     * positive button.
     */
    public static class ButtonContent implements IJsonButtonContent, Serializable {
        @SerializedName("positive")
        private ButtonDetail mPositive;
        @SerializedName("negative")
        private ButtonDetail mNegative;

        @Override
        public String getPositive() {
            return (null == mPositive) ? null : mPositive.mTitle;
        }

        public String getPositiveSlk() {
            return (null == mPositive) ? null : mPositive.mSlk;
        }

        @Override
        public String getNegative() {
            return (null == mNegative) ? null : mNegative.mTitle;
        }

        public String getNegativeSlk() {
            return (null == mNegative) ? null : mNegative.mSlk;
        }

        public String getActionUri() {
            return (null == mPositive) ? null : mPositive.mActionUri;
        }
    }

    public static class ButtonDetail implements Serializable {
        @SerializedName("title")
        private String mTitle;
        @SerializedName("slk")
        private String mSlk;
        @SerializedName("action_uri")
        private String mActionUri;

    }

    public static class UpdateNoticeInfo implements Serializable {
        private static final String FORCE_UPDATE = "force";
        private static final String ANNOUNCE_UPDATE = "notice";

        @SerializedName("type")
        private String mType;
        /**
         * Read back through getInterval only; selection here never looks at it.
         */
        @SerializedName("interval")
        private int mInterval;
        @SerializedName("target")
        private DefaultJsonTarget mTarget;
        /**
         * Compared in checkNewUpdateInfo to pick the newest entry of each type.
         */
        @SerializedName("update_time")
        private long mUpdateTime;
        @SerializedName("date")
        private DefaultJsonPeriods mDate;
        @SerializedName("content")
        private UpdateNoticeContent mContent;

        /**
         * An empty title is turned into null, while getMessage returns an empty message as is.
         */
        public String getTitle() {
            return (null == mContent) ? null : (!TextUtils.isEmpty(mContent.mTitle) ? mContent.mTitle : null);
        }

        public String getMessage() {
            return (null == mContent) ? null : mContent.mMessage;
        }

        public ButtonContent getButton() {
            return (null == mContent) ? null : mContent.mButton;
        }

        public boolean isAnnounceUpdate() {
            return ANNOUNCE_UPDATE.equals(mType);
        }

        public boolean isForceUpdate() {
            return FORCE_UPDATE.equals(mType);
        }

        public int getInterval() {
            return mInterval;
        }

        public long getUpdateTime() {
            return mUpdateTime;
        }
    }

    @SerializedName("info")
    private UpdateNoticeInfo[] info;

    /**
     * An entry is valid only with a non-empty message, a type of exactly "force" or "notice", a
     * button with all four of title and slk non-empty for positive and negative, and a target
     * whose bounds pass isCorrectTargetVal.
     */
    private boolean hasValidValues(UpdateNoticeInfo info) {
        //対象バージョンの判定以前のバリーデーション
        if(TextUtils.isEmpty(info.getMessage())) {
            return false;
        } else if(!(UpdateNoticeInfo.FORCE_UPDATE.equals(info.mType) || UpdateNoticeInfo.ANNOUNCE_UPDATE.equals(info.mType))) {
            return false;
        }
        boolean hasValues = true;
        //ボタンチェック
        ButtonContent button = info.getButton();
        // A missing button would make the getter calls below fail, so it returns at once.
        if(null == button) return false;
        if(TextUtils.isEmpty(button.getPositive()) || TextUtils.isEmpty(button.getPositiveSlk()) ||
                TextUtils.isEmpty(button.getNegative()) || TextUtils.isEmpty(button.getNegativeSlk())) {
            hasValues = false;
        }
        //対象バージョンの値の妥当性チェック
        DefaultJsonTarget target = info.mTarget;
        if(null == target || !target.isCorrectTargetVal()) hasValues = false;
        return hasValues;
    }

    /**
     * A missing target is never targeted; the OS range is checked before the app range.
     */
    private boolean isTargetVersion(Context context, UpdateNoticeInfo info) {
        DefaultJsonTarget target = info.mTarget;
        return (null != target && target.isTargetOsVersion() && target.isTargetAppVersion(context));
    }

    private boolean isInPeriodTime(Context context, UpdateNoticeInfo info) {
        DefaultJsonPeriods date = info.mDate;
        // An entry with no date object is always in period; otherwise both strings are parsed as
        // RFC 3339 and the window test is left to AppUtils.isWithinPeriod.
        return (null == date) ? true : AppUtils.isWithinPeriod(context, StringUtils.parseRfc3339(date.getStart()), StringUtils.parseRfc3339(date.getEnd()));
    }

    /**
     * True when tmpInfo has the wanted type and either nothing is picked yet or tmpInfo is
     * strictly newer. For example, with a picked update_time of 100, a candidate at 100 gives
     * false and the earlier entry stays, while a candidate at 200 gives true.
     */
    private boolean checkNewUpdateInfo(UpdateNoticeInfo tmpInfo, UpdateNoticeInfo info, String type) {
        boolean isNew = false;
        if(type.equals(tmpInfo.mType) && ((null == info) || info.mUpdateTime < tmpInfo.mUpdateTime)) {
            isNew = true;
        }
        return isNew;
    }

    /**
     * The array expression in the for header is the field; inside the loop body, info is the
     * current entry.
     */
    public UpdateNoticeInfo getTargetInfo(Context context) {
        if(null == info) return null;
        UpdateNoticeInfo forceUpdateInfo = null;
        UpdateNoticeInfo announceUpdateInfo = null;
        for (UpdateNoticeInfo info : info) {
            // Validation runs before targeting, so a null target is already rejected before
            // isTargetVersion reads it.
            if(null == info || !hasValidValues(info) || !isTargetVersion(context, info)|| !isInPeriodTime(context, info)) continue;
            // A "notice" entry fails the force check on type and falls through to the notice
            // check, so each entry can update at most one pick.
            if(checkNewUpdateInfo(info, forceUpdateInfo, UpdateNoticeInfo.FORCE_UPDATE)) {
                forceUpdateInfo = info;
            } else if(checkNewUpdateInfo(info, announceUpdateInfo, UpdateNoticeInfo.ANNOUNCE_UPDATE)) {
                announceUpdateInfo = info;
            }
        }
        // A force entry wins even if a notice entry has a later update time.
        return null != forceUpdateInfo ? forceUpdateInfo : announceUpdateInfo;
    }

    @Override
    public boolean isTarget(Context context) {
        // Runs the full selection on every call.
        return (null != getTargetInfo(context));
    }
}
