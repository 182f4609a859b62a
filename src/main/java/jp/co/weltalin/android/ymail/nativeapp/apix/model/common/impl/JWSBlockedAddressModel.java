/*
 * Holds the blocked sender addresses under the JSON key senders. The setter stores the caller's
 * list itself and the getter returns that same list, so a change made through either reference
 * shows up in the model. The list is null when nothing was set or the key was absent.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiBlockedSendersModel;

public class JWSBlockedAddressModel implements IApiBlockedSendersModel {

    @SerializedName("senders")
    private List<String> mBlockedAddressList;

    @Override
    public void setBlockedAddressList(final List<String> value) {
        mBlockedAddressList = value;
    }


    @Override
    public List<String> getBlockedAddressList() {
        return mBlockedAddressList;
    }

}
