/*
 * Defines a binder interface that returns install referrer data as a Bundle. Stub.asInterface
 * returns the in-process implementation registered under the descriptor when there is one.
 * Otherwise it wraps the binder in a Proxy. The Proxy writes the request Bundle into an interface
 * parcel, transacts and reads the reply Bundle back.
 */
package install.referrer;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import app.ipc.ParcelUtils;
import app.ipc.RemoteBinder;
import app.ipc.RemoteInterfaceProxy;

public interface InstallReferrerService extends IInterface {

    Bundle getInstallReferrer(Bundle packageNameBundle);

    static abstract class Stub extends RemoteBinder implements InstallReferrerService {

        public static InstallReferrerService asInterface(IBinder binder) {
            // A null binder gives null rather than a proxy.
            if (binder == null) {
                return null;
            }
            // The same descriptor string is given to the Proxy, so the local lookup and remote
            // calls refer to one interface.
            final IInterface iface = binder.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
            if (iface instanceof InstallReferrerService) {
                return ((InstallReferrerService) iface);
            }
            return (new Proxy(binder));
        }

        public static class Proxy extends RemoteInterfaceProxy implements InstallReferrerService {
            Proxy(IBinder remote) {
                super(remote, "com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
            }

            @Override
            public final Bundle getInstallReferrer(Bundle packageNameBundle) {
                final Parcel data = newInterfaceParcel();
                ParcelUtils.writeParcelable(data, packageNameBundle);

                final Parcel reply = transact(data);
                final Bundle result = ParcelUtils.readParcelable(reply, Bundle.CREATOR);
                // Recycled only after the result has been read from it.
                reply.recycle();

                return result;
            }
        }

    }

}
