/*
 * Forwards logger events to the tracker as "apn" events, and implements Parcelable while writing
 * nothing to the parcel.
 */
package jp.co.weltalin.android.ymail.yssens;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

import jp.co.weltalin.android.common.apn.YAINLoggerIF;

public class AppBoostLogger implements YAINLoggerIF {

    public static final Parcelable.Creator<AppBoostLogger> CREATOR = new AppBoostLoggerCreator();

    @Override
    public void log(Context context, int level, HashMap<String, String> events) {
        // The level argument is ignored; when no tracker exists for the context, the events are
        // dropped.
        YssensTracker tracker = YssensRegistry.getTracker(context);
        if (tracker != null) {
            tracker.sendEvent("apn", events);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The class has no fields, so there is nothing to write; reading back goes through CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

}
