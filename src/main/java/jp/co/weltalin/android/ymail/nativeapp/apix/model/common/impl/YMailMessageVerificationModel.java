package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a header's verification block: the mark shown for a verified sender.
 */
public class YMailMessageVerificationModel {

    @SerializedName("mark")
    private String mMark;

    public String getMark() {
        return mMark;
    }
}
