// Stand-in for the login SDK's cross-app sharing of login data: asking the apps of the same maker on the device (this
// app included) to drop the shared ID tokens, through their sharing services (SharedDataServices); the callback
// hears that the round is over.
package shareddata;

import android.content.Context;

import jp.co.weltalin.cybevio.sdk.ISharedDataService;

public class SharedDataDeleter {

    private final Context context;

    public SharedDataDeleter(Context context) {
        this.context = context.getApplicationContext();
    }

    public void delete(final SharedDataDeleteCallback callback) {
        SharedDataServices.each(context, new SharedDataServices.Call() {
            @Override
            public void run(ISharedDataService service) throws Exception {
                service.clearSharedData();
            }
        }, new Runnable() {
            @Override
            public void run() {
                callback.onDeleted();
            }
        });
    }
}
