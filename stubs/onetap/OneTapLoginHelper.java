// Stand-in for the login SDK's one-tap login: exchanging an ID token shared by another app for a
// login of this app at the login service. That service is not reachable from this build, so the
// exchange never happens and the callback is told to run the ordinary login.
package onetap;

import android.app.Activity;

import jp.co.weltalin.cybevio.sso.SSOLoginTypeDetail;

public class OneTapLoginHelper {

    private OneTapCallback callback;

    public void setCallback(OneTapCallback callback) {
        this.callback = callback;
    }

    public void start(Activity activity, String sharedIdToken, String snonce, SSOLoginTypeDetail loginType) {
        if (callback != null) {
            callback.onStartLogin();
        }
    }
}
