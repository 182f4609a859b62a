/*
 * Abstract base serving as both account and signature model, where getAccountId always returns
 * null.
 */
package jp.co.weltalin.android.ymail.nativeapp.model;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiAccountModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiSignatureModel;

public abstract class CascadeBaseAccountModel implements IApiAccountModel, IApiSignatureModel {
    @Override
    public String getAccountId() {
        return null;
    }
}
