/*
 * Adds a no-argument onAccountChanged callback on top of IAccountProvider.
 */
package app.callback;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IAccountProvider;

public interface AccountProviderListener extends IAccountProvider {
    void onAccountChanged();
}
