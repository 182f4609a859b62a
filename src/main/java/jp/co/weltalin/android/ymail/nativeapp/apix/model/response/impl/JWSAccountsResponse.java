/*
 * Gson-bound response whose result holds the JSON "accounts" array as a JWSAccountModel array.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl;

import com.google.gson.annotations.SerializedName;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSAccountModel;

public class JWSAccountsResponse extends YMailApiResponseModel<JWSAccountsResponse.JWSGetAccountsResult> {

    public static class JWSGetAccountsResult {

        @SerializedName("accounts")
        private JWSAccountModel[] mAccounts;

        public JWSAccountModel[] getAccounts() {
            // Returns the array Gson built, or null when the "accounts" key is absent.
            return mAccounts;
        }
    }
}
