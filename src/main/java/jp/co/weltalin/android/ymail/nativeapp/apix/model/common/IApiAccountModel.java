/*
 * An address that also carries an account id, an account type and a default mark.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common;

public interface IApiAccountModel extends IApiAddressModel {

    String getAccountId();

    String getAccountType();

    boolean isDefaultAccount();
}
