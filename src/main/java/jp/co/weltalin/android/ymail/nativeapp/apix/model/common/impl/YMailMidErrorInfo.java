/*
 * Gson response item that adds the JSON "code" string to the "mid" value inherited from
 * YMailMidInfo.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

public class YMailMidErrorInfo extends YMailMidInfo {

    @SerializedName("code")
    private String mCode;

    public String getCode() {
        return mCode;
    }
}
