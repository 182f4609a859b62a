/*
 * Option flags sent with a request, stored as Boolean objects so that each stays null until its
 * setter runs. With Gson's default settings null fields are left out of the JSON, so only the
 * options that were set are sent.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

public class JWSActionModel {
    @SerializedName("applyDraftsCleanup")
    private Boolean mApplyDraftsCleanUp;
    public void setApplyDraftsCleanUp(final boolean value) {
        mApplyDraftsCleanUp = value;
    }


    @SerializedName("responseMessageV2")
    private Boolean mResponseMessageV2;
    public void setResponseMessageV2(boolean value) {
        mResponseMessageV2 = value;
    }
}
