/*
 * Serializable root for the account6 beans. It keeps the single account name required by
 * IAccountProvider, and subclasses such as AccountProfile may redirect it by overriding both
 * accessors.
 */
package app.account6;

import java.io.Serializable;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IAccountProvider;

public class AccountProviderBase implements IAccountProvider, Serializable {

    private String accountName;

    @Override
    public String getAccountName() {
        return accountName;
    }

    @Override
    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }
}
