// Stand-in for the login SDK's cross-app sharing of login data (the apps of the same maker on the device,
// this one included, answer through their sharing services). Callback of SharedDataLoader.
package shareddata;

import jp.co.weltalin.cybevio.sdk.SharedData;

public interface SharedDataCallback {

    /** data is null when no app shared login data. */
    void onSharedDataLoaded(SharedData data);
}
