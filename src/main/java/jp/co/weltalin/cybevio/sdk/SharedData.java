/*
 * Carries two shared ID tokens, the snonce and a FIDO log list in JSON form between apps.
 * writeToParcel writes the four strings in a fixed order, and CREATOR rebuilds the object through
 * the private Parcel constructor, which reads them back in that same order.
 */
package jp.co.weltalin.cybevio.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * SSO用にアプリ間で共有するデータ (ISharedDataService で受け渡す).
 */
public class SharedData implements Parcelable {

    private final String sharedIdTokenV1;

    private final String snonce;

    private final String sharedIdTokenV2;

    private final String fidoLogListJson;

    /**
     * Callers that have only the first token and the snonce get empty strings, not null, for the
     * second token and the FIDO log list.
     */
    public SharedData(String sharedIdTokenV1, String snonce) {
        this(sharedIdTokenV1, snonce, "", "");
    }

    public SharedData(String sharedIdTokenV1, String snonce, String sharedIdTokenV2, String fidoLogListJson) {
        this.sharedIdTokenV1 = sharedIdTokenV1;
        this.snonce = snonce;
        this.sharedIdTokenV2 = sharedIdTokenV2;
        this.fidoLogListJson = fidoLogListJson;
    }

    private SharedData(Parcel in) {
        // Java evaluates arguments left to right, so these four readString calls follow the order
        // writeToParcel uses; a new field has to be added in both places at the same position.
        this(in.readString(), in.readString(), in.readString(), in.readString());
    }

    public String getSharedIdTokenV1() {
        return sharedIdTokenV1;
    }

    /**
     * Returns the same value as getSharedIdTokenV1, as getSharedSnonce does for getSnonce.
     */
    public String getSharedIdToken() {
        return sharedIdTokenV1;
    }

    public String getSnonce() {
        return snonce;
    }

    public String getSharedSnonce() {
        return snonce;
    }

    public String getSharedIdTokenV2() {
        return sharedIdTokenV2;
    }

    public String getFidoLogListJson() {
        return fidoLogListJson;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sharedIdTokenV1);
        dest.writeString(snonce);
        dest.writeString(sharedIdTokenV2);
        dest.writeString(fidoLogListJson);
    }

    public static final Creator<SharedData> CREATOR = new Creator<SharedData>() {
        @Override
        public SharedData createFromParcel(Parcel in) {
            return new SharedData(in);
        }

        @Override
        public SharedData[] newArray(int size) {
            return new SharedData[size];
        }
    };
}
