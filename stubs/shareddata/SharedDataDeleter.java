// Stand-in for the login SDK's cross-app sharing of login data: asking the other apps of the same
// maker to drop the shared ID token. No such app holds one in this build; the callback hears that
// the round is over.
package shareddata;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SharedDataDeleter {

    private final Context context;

    public SharedDataDeleter(Context context) {
        this.context = context.getApplicationContext();
    }

    public void delete(final SharedDataDeleteCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onDeleted();
            }
        });
    }
}
