/*
 * Adapts a disposable address entry from Gson to IApiAccountModel: address and from-name come from
 * the response, while the account id and type are always null and isDefaultAccount is always true.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiAccountModel;

public class YMailDisposableAddressModel implements IApiAccountModel {

    /**
     * An int read from colorIndicator; a missing key leaves 0, and only getColorIndicator exposes
     * it.
     */
    @SerializedName("colorIndicator")
    private int mColorIndicator;

    @SerializedName("address")
    private String mMailAddress;

    @SerializedName("fromName")
    private String mName;

    @Override
    public String getAccountId() {
        return null;
    }

    public int getColorIndicator() {
        return mColorIndicator;
    }

    @Override
    public String getAccountType() {
        return null;
    }

    @Override
    public boolean isDefaultAccount() {
        return true;
    }

    @Override
    public String getAddress() {
        return mMailAddress;
    }

    @Override
    public String getName() {
        return mName;
    }
}
