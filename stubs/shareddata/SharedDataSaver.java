// Stand-in for the login SDK's cross-app sharing of login data: handing the login data to the
// other apps of the same maker. No such app is there to take it in this build; the callback hears
// that the (empty) round is over.
package shareddata;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import jp.co.weltalin.cybevio.sdk.SharedData;

public class SharedDataSaver {

    private final Context context;

    public SharedDataSaver(Context context) {
        this.context = context.getApplicationContext();
    }

    public void save(SharedData data, final SaveCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSaved();
            }
        });
    }
}
