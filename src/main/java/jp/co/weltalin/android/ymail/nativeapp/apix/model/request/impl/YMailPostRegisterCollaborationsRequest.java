/*
 * Request model for the external collaboration API whose body fields live on the request itself
 * rather than in a parameter object. The sender address, the X-Apparently-To value and the ymumid
 * are each serialized under their own key and are filled only through the three setters.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl;

import com.google.gson.annotations.SerializedName;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiRegisterCollaborationsModel;

/**
 * 外部連携 APIリクエストモデル
 */
public class YMailPostRegisterCollaborationsRequest extends YMailApiRequestModel<YMailVoidRequest> implements IApiRegisterCollaborationsModel {
    @SerializedName("fromAddress")
    private String mFromAddress;

    @SerializedName("xApparentlyTo")
    private String mXApparentlyTo;

    @SerializedName("ymumid")
    private String mYmumid;

    public void setFromAddress(String fromAddress) {
        this.mFromAddress = fromAddress;
    }

    public void setXApparentlyTo(String xApparentlyTo) {
        this.mXApparentlyTo = xApparentlyTo;
    }

    public void setYmumid(String ymumid) {
        this.mYmumid = ymumid;
    }
}
