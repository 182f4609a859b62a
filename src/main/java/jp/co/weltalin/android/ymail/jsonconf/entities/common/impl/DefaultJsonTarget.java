/*
 * Maps min and max bounds for the app version and the OS version from JSON. It answers three
 * checks by delegation: whether the four bounds pass TargetValueValidator, whether the installed
 * app version lies in the app range, and whether the device SDK level lies in the OS range.
 * YMailUpdateNoticeResult calls the validity check first, then the OS check, then the app check.
 */
package jp.co.weltalin.android.ymail.jsonconf.entities.common.impl;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import app.util.PackageUtils;

import java.io.Serializable;

import jp.co.weltalin.android.ymail.jsonconf.entities.common.IJsonTarget;

import validation.TargetValueValidator;

public class DefaultJsonTarget implements IJsonTarget, Serializable {

    @SerializedName("min_app_version")
    private int mMinAppVer;
    @SerializedName("max_app_version")
    private int mMaxAppVer;
    @SerializedName("min_os_version")
    private int mMinOsVer;
    @SerializedName("max_os_version")
    private int mMaxOsVer;

    /**
     * All four bounds are validated together in a single call.
     */
    public boolean isCorrectTargetVal() {
        return TargetValueValidator.isValidRange(
                getMinAppVer(), getMaxAppVer(),
                getMinOsVer(), getMaxOsVer());
    }

    /**
     * Needs a Context to read the installed app version, unlike isTargetOsVersion.
     */
    public boolean isTargetAppVersion(Context context) {
        return PackageUtils.isAppVersionInRange(context, getMinAppVer(), getMaxAppVer());
    }

    public boolean isTargetOsVersion() {
        return PackageUtils.isSdkVersionInRange(getMinOsVer(), getMaxOsVer());
    }

    @Override
    public int getMinAppVer() {
        return mMinAppVer;
    }

    @Override
    public int getMaxAppVer() {
        return mMaxAppVer;
    }

    @Override
    public int getMinOsVer() {
        return mMinOsVer;
    }

    @Override
    public int getMaxOsVer() {
        return mMaxOsVer;
    }
}
