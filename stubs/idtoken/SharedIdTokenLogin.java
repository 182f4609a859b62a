// Stand-in for the login SDK's zero-tap login: exchanging an ID token shared by another app for a
// login of this app at the login service. That service is not reachable from this build, so every
// attempt ends in onSharedIdTokenFailure and no login is made.
package idtoken;

import android.app.Activity;

import jp.co.weltalin.cybevio.sso.SSOLoginTypeDetail;

public class SharedIdTokenLogin {

    private SharedIdTokenCallback callback;

    public void setCallback(SharedIdTokenCallback callback) {
        this.callback = callback;
    }

    public void start(Activity activity, String sharedIdToken, String snonce, SSOLoginTypeDetail loginType) {
        if (callback != null) {
            callback.onSharedIdTokenFailure(sharedIdToken);
        }
    }
}
