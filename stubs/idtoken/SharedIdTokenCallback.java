// Stand-in for the login SDK's zero-tap login with an ID token shared by another app. Callback of
// SharedIdTokenLogin.
package idtoken;

public interface SharedIdTokenCallback {

    /** The shared token did not give a login; idToken is the token that was tried. */
    void onSharedIdTokenFailure(String idToken);

    void onSharedIdTokenSuccess();
}
