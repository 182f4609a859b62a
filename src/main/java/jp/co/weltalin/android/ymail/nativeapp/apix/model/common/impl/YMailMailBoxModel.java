/*
 * Represents a mailbox with an id, email address and primary flag from Gson, plus an account name
 * set in code through the IAccountProvider methods.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IAccountProvider;

@SuppressWarnings("unused")
public class YMailMailBoxModel implements IAccountProvider{

    @SerializedName("isPrimary")
    private boolean mIsPrimary;

    @SerializedName("email")
    private String mMailAddress;

    @SerializedName("id")
    private String mId;

    /**
     * Has no SerializedName, so Gson uses its naming policy for this field rather than a fixed
     * key; the IAccountProvider setter is how it gets a value in code.
     */
    private String mAccountName;

    public String getMailAddress() {
        return mMailAddress;
    }

    public String getId() {
        return mId;
    }

    public boolean isPrimary() {
        return mIsPrimary;
    }

    public void setMailAddress(String address) {
        mMailAddress = address;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setPrimary(boolean primary) {
        mIsPrimary = primary;
    }

    @Override
    public String getAccountName() {
        return mAccountName;
    }

    @Override
    public void setAccountName(String accountName) {
        mAccountName = accountName;
    }
}
