/*
 * Gson binds the JSON "mid" key to one string, which callers can read or replace through the
 * accessors.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

public class YMailMidInfo {

    @SerializedName("mid")
    private String mMid;

    public String getMid() {
        return mMid;
    }

    public void setMid(String mid) {
        mMid = mid;
    }
}
