// Stand-in for the login SDK's one-tap login with an ID token shared by another app. Callback of
// OneTapLoginHelper.
package onetap;

public interface OneTapCallback {

    /** The shared token cannot be used; the ordinary login is to run instead. */
    void onStartLogin();

    /** The exchange of the shared token failed with error. */
    void onLoginFailed(String error);
}
