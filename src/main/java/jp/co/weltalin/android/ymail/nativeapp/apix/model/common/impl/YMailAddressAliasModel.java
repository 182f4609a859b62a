/*
 * Maps an address alias entry from Gson onto the account model hierarchy, exposing the alias's
 * address, from-name and signature settings through the inherited account and signature getters.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

import jp.co.weltalin.android.ymail.nativeapp.model.CascadeBaseAccountModel;

@SuppressWarnings("unused")
public class YMailAddressAliasModel extends CascadeBaseAccountModel {

    @SerializedName("address")
    private String mAddress;

    @SerializedName("addSignature")
    private boolean mIsAddSignature;

    @SerializedName("signature")
    private String mSignature;

    @SerializedName("signatureType")
    private String mSignatureType;

    @SerializedName("fromName")
    private String mFromName;

    @Override
    public String getAccountType() {
        return null;
    }

    @Override
    public boolean isDefaultAccount() {
        // Every alias reports itself as the default account, whatever the parsed data.
        return true;
    }

    @Override
    public String getAddress() {
        return mAddress;
    }

    @Override
    public String getBody() {
        // The body getter returns the signatureType string as sent.
        return mSignatureType;
    }

    @Override
    public String getName() {
        return mFromName;
    }

    @Override
    public String getSignature() {
        return mSignature;
    }

    @Override
    public boolean isDefault() {
        // The default flag here is the addSignature value, false when the key is missing.
        return mIsAddSignature;
    }

}
