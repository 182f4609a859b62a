// Stand-in for the login SDK's deep-link session login (the login service turns another app's ID
// token into a login session of this app). Callback of UserInfoLoaderCallbacks.
package cq;

public interface SLoginCallback {

    void onSuccess();

    /** message says why the session login did not happen. */
    void onFailure(String message);
}
