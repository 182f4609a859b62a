/*
 * Base for binder proxies: a subclass gets a request from newInterfaceParcel, which writes the
 * descriptor token first, then passes it to transact, which sends it as transaction code 1 and
 * rethrows any exception recorded in the reply.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base proxy that sends parcels with an interface token to a remote binder.
 */
public class RemoteInterfaceProxy implements IInterface {

    private final IBinder binder;
    private final String descriptor;

    protected RemoteInterfaceProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    protected final Parcel newInterfaceParcel() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    protected final Parcel transact(final Parcel data) {
        final Parcel reply = Parcel.obtain();
        try {
            binder.transact(1, data, reply, 0x00);
            // readException throws if the remote side wrote an exception. The request is recycled
            // in finally either way, and the reply is recycled only on failure, so the caller owns
            // and must recycle a returned reply.
            reply.readException();
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } catch (RemoteException e) {
            reply.recycle();
            // rethrown unchecked, the caller does not declare it
            throw sneakyThrow(e);
        } finally {
            data.recycle();
        }
        return reply;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
