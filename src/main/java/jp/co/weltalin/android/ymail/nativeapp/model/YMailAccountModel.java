/*
 * Serializable holder for a list of extended accounts and a list of account links kept as
 * signatures.
 */
package jp.co.weltalin.android.ymail.nativeapp.model;

import java.io.Serializable;
import java.util.List;

import app.account6.AccountExtended;
import app.account6.AccountLink;

public class YMailAccountModel implements Serializable {

    /**
     * Both lists are stored by reference, so the caller and this model share them. Both stay null
     * after the no-argument constructor.
     */
    private List<AccountExtended> mAccountList;
    private List<AccountLink> mSignatureList;

    public YMailAccountModel() {
    }

    public YMailAccountModel(final List<AccountExtended> accountList, final List<AccountLink> signatureList) {
        setAccountList(accountList);
        setSignatureList(signatureList);
    }

    public List<AccountExtended> getAccountList() {
        return mAccountList;
    }

    public List<AccountLink> getSignatureList() {
        return mSignatureList;
    }

    public void setAccountList(final List<AccountExtended> accountList) {
        mAccountList = accountList;
    }

    public void setSignatureList(final List<AccountLink> signatureList) {
        mSignatureList = signatureList;
    }
}
