// Stand-in for the login SDK's cross-app sharing of login data (the other apps of the same maker
// answer through their own services, which this build has none of). Callback of SharedDataLoader.
package shareddata;

import jp.co.weltalin.cybevio.sdk.SharedData;

public interface SharedDataCallback {

    /** data is null when no other app shared login data. */
    void onSharedDataLoaded(SharedData data);
}
