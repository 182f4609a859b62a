/*
 * Account update request model: the single account model is serialized by Gson under the "account"
 * key, and it is set and read through the plain accessor pair.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl;

import com.google.gson.annotations.SerializedName;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSAccountBaseModel;

/**
 * アカウント情報 更新APIリクエストモデル
 */
public class YMailPostAccountRequest extends YMailApiRequestModel<JWSAccountBaseModel> {

    @SerializedName("account")
    private JWSAccountBaseModel mAccountModel;

    public JWSAccountBaseModel getAccountModel() {
        return mAccountModel;
    }

    public void setAccountModel(JWSAccountBaseModel mAccountModel) {
        this.mAccountModel = mAccountModel;
    }
}
