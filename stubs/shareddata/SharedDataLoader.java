// Stand-in for the login SDK's cross-app sharing of login data: reading what other apps of the
// same maker shared. No such app answers in this build, so every load reports no shared data.
package shareddata;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SharedDataLoader {

    private final Context context;

    public SharedDataLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public void load(SharedDataCallback callback) {
        load(callback, 1);
    }

    /** The answer comes on the main thread, as the sharing services answer there. */
    public void load(final SharedDataCallback callback, int version) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSharedDataLoaded(null);
            }
        });
    }
}
