/*
 * Holds the name of one account, read and written as a string.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common;

public interface IAccountProvider {

    void setAccountName(final String accountName);

    String getAccountName();
}
