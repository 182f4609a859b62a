/*
 * Holds an AccountModel for API models; the field is transient, so Gson skips it and it gets a
 * value only through setAccount.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import account.AccountModel;

public class YMailApiYIDModel {

    protected transient AccountModel mAccount;

    public AccountModel getAccount() {
        return mAccount;
    }

    public void setAccount(AccountModel account) {
        mAccount = account;
    }

}
