/*
 * Gson model of a user's account settings. It holds one alias, a wrapper with the alias list,
 * disposable addresses, external accounts, blocked addresses, send preferences and feature
 * preferences. The three nested classes unwrap JSON objects that each contain a list. Only blocked
 * addresses and send preferences can be replaced after parsing; the rest are read-only.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YMailUserModel {

    /**
     * Unwraps the "aliases" object, whose own "alias" key holds the list.
     */
    public static class YMailAddressAliasInfo {

        public List<YMailAddressAliasModel> getAliasList() {
            return mAliasList;
        }

        @SerializedName("alias")
        private List<YMailAddressAliasModel> mAliasList;
    }

    /**
     * Unwraps the "disposableAddresses" object, whose list sits under the key "deaName".
     */
    public static class YMailDisposableAddressInfo {

        public List<YMailDisposableAddressModel> getDisposableAddressList() {
            return mDisposableAddressList;
        }

        @SerializedName("deaName")
        private List<YMailDisposableAddressModel> mDisposableAddressList;
    }

    /**
     * Unwraps the "externalAccounts" object into the account list and a separate total count.
     */
    public static class YMailExternalAccountInfo {

        public int getExtAccountsTotal() {
            return mExtAccountsTotal;
        }

        public List<YMailExtAccountModel> getExternalAccounts() {
            return mExternalAccounts;
        }

        @SerializedName("extAccount")
        private List<YMailExtAccountModel> mExternalAccounts;

        /**
         * Read from its own key rather than counted from the list, and 0 when the key is absent.
         */
        @SerializedName("extAccountsTotal")
        private int mExtAccountsTotal;
    }

    public YMailAddressAliasInfo getAliasInfo() {
        return mAliasInfo;
    }

    public YMailAddressAliasModel getAliasModel() {
        return mAliasModel;
    }

    public CascadeBlockedAddressModel getBlockedAddress() {
        return mBlockedAddress;
    }

    public YMailDisposableAddressInfo getDisposableAddressInfo() {
        return mDisposableAddressInfo;
    }

    public YMailExternalAccountInfo getExternalAccountInfo() {
        return mExternalAccountInfo;
    }

    public YMailUserFeaturePrefModel getUserFeaturePref() {
        return mUserFeaturePref;
    }

    public YMailUserSendPrefModel getUserSendPref() {
        return mUserSendPref;
    }

    public void setBlockedAddress(CascadeBlockedAddressModel blockedAddress) {
        mBlockedAddress = blockedAddress;
    }

    public void setUserSendPref(YMailUserSendPrefModel userSendPref) {
        mUserSendPref = userSendPref;
    }

    /**
     * The singular "alias" key maps to one model, while "aliases" below maps to the wrapper
     * holding a list.
     */
    @SerializedName("alias")
    private YMailAddressAliasModel mAliasModel;

    @SerializedName("userSendPref")
    private YMailUserSendPrefModel mUserSendPref;

    @SerializedName("aliases")
    private YMailAddressAliasInfo mAliasInfo;

    @SerializedName("blockedAddresses")
    private CascadeBlockedAddressModel mBlockedAddress;

    @SerializedName("disposableAddresses")
    private YMailDisposableAddressInfo mDisposableAddressInfo;

    @SerializedName("externalAccounts")
    private YMailExternalAccountInfo mExternalAccountInfo;

    @SerializedName("userFeaturePref")
    private YMailUserFeaturePrefModel mUserFeaturePref;
}
