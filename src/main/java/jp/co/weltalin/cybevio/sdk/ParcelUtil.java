/*
 * Writes a Parcelable that may be null behind an int flag and reads it back; readParcelable must
 * be called with the matching Creator at the same position where writeParcelable wrote.
 */
package jp.co.weltalin.cybevio.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * AIDLの Parcelable 引数/戻り値の書式: 非null なら 1 に続けて本体、null なら 0 のみ.
 */
final class ParcelUtil {

    private ParcelUtil() {
    }

    static void writeParcelable(Parcel parcel, Parcelable value, int flags) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, flags);
        }
    }

    static <T> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
        // Any nonzero flag, not only 1, is taken to mean a body follows.
        if (parcel.readInt() != 0) {
            return creator.createFromParcel(parcel);
        }
        return null;
    }
}
