/*
 * Carries a message id and part id that callers set and Gson writes out under the id and pid keys;
 * nothing here reads them back.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

public class JWSMessageReference {

    @SerializedName("id")
    private String mMid;

    @SerializedName("pid")
    private String mPartId;

    public void setMid(String mid) {
        mMid = mid;
    }

    public void setPartId(String partID) {
        mPartId = partID;
    }
}
