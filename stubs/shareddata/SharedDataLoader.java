// Stand-in for the login SDK's cross-app sharing of login data: reading what the apps of the same maker on the device
// (this app included) shared, through their sharing services (SharedDataServices). The first answer that holds a
// device nonce (snonce) is the shared data; with no such answer the load reports none (null).
package shareddata;

import android.content.Context;
import android.text.TextUtils;

import jp.co.weltalin.cybevio.sdk.ISharedDataService;
import jp.co.weltalin.cybevio.sdk.SharedData;

public class SharedDataLoader {

    private final Context context;

    public SharedDataLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public void load(SharedDataCallback callback) {
        load(callback, 1);
    }

    /** The answer comes on the main thread, as the sharing services answer there; each service answers in the one ISharedDataService form whatever the version. */
    public void load(final SharedDataCallback callback, int version) {
        final SharedData[] found = new SharedData[1];
        SharedDataServices.each(context, new SharedDataServices.Call() {
            @Override
            public void run(ISharedDataService service) throws Exception {
                SharedData data = service.getSharedData();
                if (found[0] == null && data != null && !TextUtils.isEmpty(data.getSnonce())) found[0] = data;
            }
        }, new Runnable() {
            @Override
            public void run() {
                callback.onSharedDataLoaded(found[0]);
            }
        });
    }
}
