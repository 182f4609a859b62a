/*
 * Gson-mapped blocked sender list together with the server's upper limit on its size.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiBlockedSendersModel;

public class CascadeBlockedAddressModel implements IApiBlockedSendersModel {

    /**
     * Read from "blockedAddressesMax"; there is no setter, so it stays 0 unless the JSON holds it.
     */
    @SerializedName("blockedAddressesMax")
    private int mBlockedAddressMax;

    @SerializedName("blockedAddress")
    private List<String> mBlockedAddressList;

    @Override
    public void setBlockedAddressList(final List<String> blockedAddressList) {
        // Keeps the caller's list object itself, so later changes to that list show through the
        // getter.
        mBlockedAddressList = blockedAddressList;
    }

    @Override
    public List<String> getBlockedAddressList() {
        return mBlockedAddressList;
    }

    public int getBlockedAddressMax() {
        return mBlockedAddressMax;
    }

}
