// Stand-in for the login SDK's cross-app sharing of login data: handing the login data to the apps of the same maker
// on the device (this app included) through their sharing services (SharedDataServices). The data goes with the
// device nonce (snonce): the one it carries, else the one an app already holds, else a new one, which the first
// sign-in on the device thus makes; the callback hears that the round is over.
package shareddata;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

import jp.co.weltalin.cybevio.sdk.ISharedDataService;
import jp.co.weltalin.cybevio.sdk.SharedData;

public class SharedDataSaver {

    private final Context context;

    public SharedDataSaver(Context context) {
        this.context = context.getApplicationContext();
    }

    public void save(final SharedData data, final SaveCallback callback) {
        if (!TextUtils.isEmpty(data.getSnonce())) {
            hand(data, callback);
            return;
        }
        new SharedDataLoader(context).load(new SharedDataCallback() {
            @Override
            public void onSharedDataLoaded(SharedData held) {
                String snonce = held != null ? held.getSnonce() : UUID.randomUUID().toString();
                hand(new SharedData(data.getSharedIdTokenV1(), snonce, data.getSharedIdTokenV2(), data.getFidoLogListJson()), callback);
            }
        });
    }

    private void hand(final SharedData data, final SaveCallback callback) {
        SharedDataServices.each(context, new SharedDataServices.Call() {
            @Override
            public void run(ISharedDataService service) throws Exception {
                service.saveSharedData(data);
            }
        }, new Runnable() {
            @Override
            public void run() {
                callback.onSaved();
            }
        });
    }
}
