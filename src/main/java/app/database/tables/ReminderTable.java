/*
 * Describes the reminder table for the database layer: a content URI under the shared contract
 * URI, its column definitions and its table name.
 */
package app.database.tables;

import android.net.Uri;

import jp.co.weltalin.android.ymail.nativeapp.database.DatabaseInfo;
import jp.co.weltalin.android.ymail.nativeapp.database.YMailDataContract;

@Deprecated
public class ReminderTable extends YMailDataContract.ReminderColumn implements DatabaseInfo {
    @Deprecated
    public static final Uri contentUri = YMailDataContract.CONTENT_URI
            .buildUpon()
            .appendPath("REMINDER")
            .build();

    @Override
    public String getTitle() {
        // YMUMID is the primary key, so each YMUMID has at most one reminder row, and every other
        // column is NOT NULL.
        return "YMUMID TEXT PRIMARY KEY,YID TEXT NOT NULL,MID TEXT NOT NULL,FID TEXT NOT NULL,REMINDER_DATE TEXT NOT NULL,FROM_ADDRESS TEXT NOT NULL,SUBJECT TEXT NOT NULL";
    }

    @Override
    public String getSubtitle() {
        // Same string as the path segment appended to contentUri.
        return "REMINDER";
    }
}
