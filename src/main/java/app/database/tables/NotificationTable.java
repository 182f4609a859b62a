package app.database.tables;

import android.net.Uri;

import jp.co.weltalin.android.ymail.nativeapp.database.DatabaseInfo;
import jp.co.weltalin.android.ymail.nativeapp.database.YMailDataContract;

/**
 * Class represents the Notification Table contract.
 */
@Deprecated
public class NotificationTable extends YMailDataContract.NotificationInfoColumn
        implements DatabaseInfo {
    /** content uri for the Notification Table. */
    public static final Uri contentUri = YMailDataContract.CONTENT_URI
            .buildUpon()
            .appendPath("NOTIFICATION")
            .build();

    /**
     * gets the column definitions of the Notification Table.
     * @return column definitions
     */
    @Override
    public String getTitle() {
        // An insert without SUBJECT, MID, FROM_ADDRESS, DISPLAY_NAME or YID fails, while
        // FOLDER_NAME and FID are optional. AUTOINCREMENT means _id values are never reused.
        return "_id INTEGER PRIMARY KEY AUTOINCREMENT,SUBJECT TEXT NOT NULL,MID TEXT NOT NULL,FROM_ADDRESS TEXT NOT NULL,FOLDER_NAME TEXT,FID TEXT,DISPLAY_NAME TEXT NOT NULL,YID TEXT NOT NULL";
    }

    /**
     * gets the Notification Table name.
     * @return table name
     */
    @Override
    public String getSubtitle() {
        return "NOTIFICATION";
    }
}
