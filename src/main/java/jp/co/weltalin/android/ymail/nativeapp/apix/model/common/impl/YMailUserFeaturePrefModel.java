/*
 * Gson fills the silo string and the hasAds flag from user feature preferences; a missing hasAds
 * key reads as false.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

public class YMailUserFeaturePrefModel {

    public String getSilo() {
        return mSilo;
    }

    public boolean isHasAds() {
        return mHasAds;
    }

    @SerializedName("silo")
    private String mSilo;

    @SerializedName("hasAds")
    private boolean mHasAds;
}
