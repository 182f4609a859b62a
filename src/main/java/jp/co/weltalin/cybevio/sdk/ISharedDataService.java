/*
 * Defines a binder interface with three calls (save, clear and get a SharedData) and a
 * hand-written Stub and Proxy pair in the shape AIDL generates. A client passes the IBinder from a
 * bound service to asInterface and gets back one of two objects. In the same process it gets the
 * Stub object itself, and in another process it gets a Proxy. The Proxy marshals each call into a
 * Parcel headed by the interface token and sends it under a transaction code. Stub.onTransact
 * checks the token, dispatches on the code to the abstract methods and writes the reply. Both
 * sides pass SharedData through ParcelUtil, which writes a 1 or 0 presence flag first, so null
 * travels both ways.
 */
package jp.co.weltalin.cybevio.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * バインドして利用するAIDLインタフェースです。
 */
public interface ISharedDataService extends IInterface {

    /**
     * 共有データの登録
     * @param sharedData 共有データ
     * @throws RemoteException リモートエラー
     */
    void saveSharedData(SharedData sharedData) throws RemoteException;

    /**
     * 共有データの削除
     * @throws RemoteException リモートエラー
     */
    void clearSharedData() throws RemoteException;

    /**
     * 共有データの取得
     * @return 共有データ(nullあり)
     * @throws RemoteException リモートエラー
     */
    SharedData getSharedData() throws RemoteException;

    /** AIDL実装 */
    abstract class Stub extends Binder implements ISharedDataService {
        /**
         * The Proxy writes this string as the interface token, the Stub enforces it, and it is
         * also the answer to INTERFACE_TRANSACTION, so both processes must use the same value.
         */
        private static final String DESCRIPTOR = "jp.co.weltalin.cybevio.sdk.ISharedDataService";

        public Stub() {
            // Registering the descriptor lets queryLocalInterface in the same process return this
            // object, so asInterface can skip parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ISharedDataService asInterface(IBinder binder) {
            // A null binder gives a null interface rather than a Proxy.
            if (binder == null) {
                return null;
            } else {
                IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
                // A local match is used directly; otherwise the binder belongs to another process
                // and every call is wrapped through a Proxy.
                return (iInterface != null && iInterface instanceof ISharedDataService) ? (ISharedDataService)iInterface : new ISharedDataService.Stub.Proxy(binder);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only application call codes must carry the interface token; system codes such as
            // INTERFACE_TRANSACTION arrive without one. enforceInterface rejects a parcel whose
            // token does not match.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }

            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getSharedData:
                    SharedData _result = this.getSharedData();
                    // The no-exception header must come before the payload, because the Proxy
                    // calls readException before readParcelable, and the two orders must match.
                    reply.writeNoException();
                    // PARCELABLE_WRITE_RETURN_VALUE marks the object as a return value for its
                    // writeToParcel.
                    ParcelUtil.writeParcelable(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                case TRANSACTION_saveSharedData:
                    SharedData _arg0;
                    // If the caller sent null, the flag is 0 and saveSharedData receives null.
                    _arg0 = ParcelUtil.readParcelable(data, SharedData.CREATOR);
                    this.saveSharedData(_arg0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_clearSharedData:
                    this.clearSharedData();
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes fall back to Binder's default handling, which returns false
                    // for codes it does not know.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Stub and Proxy share these codes, so both ends must be built with the same numbering or
         * calls reach the wrong method.
         */
        static final int TRANSACTION_getSharedData = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_saveSharedData = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_clearSharedData = IBinder.FIRST_CALL_TRANSACTION + 2;

        private static class Proxy implements ISharedDataService {
            private IBinder binder;

            Proxy(IBinder binder) {
                this.binder = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.binder;
            }

            @Override
            public void saveSharedData(SharedData sharedData) throws RemoteException {
                // Both parcels come from the pool and are recycled in the finally block, even when
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    ParcelUtil.writeParcelable(data, sharedData, 0);
                    // Flags 0 makes the call synchronous, so the thread blocks until the service
                    // has written its reply.
                    binder.transact(TRANSACTION_saveSharedData, data, reply, 0);
                    // readException rethrows an exception that the remote side wrote in place of
                    // writeNoException.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void clearSharedData() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    binder.transact(TRANSACTION_clearSharedData, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public SharedData getSharedData() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                SharedData _result = null;

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    binder.transact(TRANSACTION_getSharedData, data, reply, 0);
                    reply.readException();
                    // The object is read only after the exception header has been consumed; a 0
                    // flag gives null when the service had no data.
                    _result = ParcelUtil.readParcelable(reply, SharedData.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return _result;
            }
        }
    }

    /** AIDL実装用Parcelableユーティリティクラス */
    class ParcelUtil {

        /**
         * {@link Parcelable#writeToParcel(Parcel, int)} で書き込んだ値をParcelから読み出します。
         *
         * <p>{@link #writeParcelable(Parcel, Parcelable, int)} で書き込まれていない場合は予測不可能なエラーとなります。
         *
         * @param parcel {@link Parcelable}を取り出すParcel
         * @param creator Parcelableのcreatorを実装したクラス
         * @param <T> Parcelable#writeToParcelを実装したクラス
         * @return null あるいは取り出したParcelable
         */
        private static <T> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
            // Reads the presence flag that writeParcelable wrote. For example, after
            // writeParcelable(parcel, null, 0) the int is 0, so this returns null without calling
            // the creator.
            return parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null;
        }

        /**
         * {@link Parcelable#writeToParcel(Parcel, int)} で値をParcelに書き込みます。
         *
         * <p>値の有無を示すフラグ(1 または 0)を先に書き込みます。
         *
         * @param parcel Parcelable#writeToParcelの第一引数に渡す型
         * @param parcelable null あるいは Parcelable#writeToParcelを実装しているオブジェクト
         * @param flag Parcelable#writeToParcelの第二引数に渡すフラグ
         * @param <T> Parcelable#writeToParcelを実装したクラス
         */
        private static <T extends Parcelable> void writeParcelable(Parcel parcel, T parcelable, int flag) {
            // The flag has to come before the object's own fields so that readParcelable knows
            // whether to invoke the creator.
            if (parcelable != null) {
                parcel.writeInt(1);
                parcelable.writeToParcel(parcel, flag);
            } else {
                parcel.writeInt(0);
            }
        }
    }
}
