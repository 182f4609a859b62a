// Stand-in for the login SDK's cross-app sharing of login data: the round over the apps on the device that export the
// sharing service (action jp.co.weltalin.cybevio.sdk.SharedDataService, this app among them) and that the app
// trusts as the service does (util.PackageVerifier). Each is bound, one call is made on its ISharedDataService, and
// the round ends on the main thread once every bound service has answered, or at once when none could be bound.
package shareddata;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.cybevio.sdk.ISharedDataService;
import jp.co.weltalin.cybevio.sdk.SharedDataService;
import util.PackageVerifier;

class SharedDataServices {

    interface Call {
        void run(ISharedDataService service) throws Exception;
    }

    static void each(final Context context, final Call call, final Runnable done) {
        final List<ServiceConnection> bound = new ArrayList<>();
        Intent action = new Intent(SharedDataService.class.getName());
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(action, 0)) {
            String pkg = info.serviceInfo.packageName;
            if (!PackageVerifier.INSTANCE.isAllowed(context, pkg)) continue;
            ServiceConnection connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    ISharedDataService service = ISharedDataService.Stub.asInterface(binder);
                    try {
                        if (service != null) call.run(service);
                    } catch (Exception e) {
                        Log.w("SharedDataServices", "no answer from " + name, e);
                    }
                    context.unbindService(this);
                    bound.remove(this);
                    if (bound.isEmpty()) done.run();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            };
            if (context.bindService(new Intent(action).setClassName(pkg, info.serviceInfo.name), connection, Context.BIND_AUTO_CREATE)) {
                bound.add(connection);
            }
        }
        if (bound.isEmpty()) new Handler(Looper.getMainLooper()).post(done);
    }
}
