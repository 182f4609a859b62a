package app.database.tables;

import android.net.Uri;

import jp.co.weltalin.android.ymail.nativeapp.database.DatabaseInfo;
import jp.co.weltalin.android.ymail.nativeapp.database.YMailDataContract;

/**
 * Class represents the ActionQueue Table contract.
 */
@Deprecated
public class ActionQueueTable extends YMailDataContract.ActionQueueColumn implements DatabaseInfo {
    /** content uri for the ActionQueue Table. */
    public static final Uri contentUri = YMailDataContract.CONTENT_URI
            .buildUpon()
            .appendPath("ACTION_QUEUE")
            .build();

    /**
     * gets the column definitions of the ActionQueue Table.
     * @return column definitions
     */
    @Override
    public String getTitle() {
        // _id aliases the rowid, and AUTOINCREMENT means ids are not reused after deletes. MID,
        // YMUMID and YID must be supplied, and the status and retry counters start at 0.
        return "_id INTEGER PRIMARY KEY AUTOINCREMENT,ACTION_TYPE INTEGER DEFAULT '0',EXECUTE_STATUS INTEGER DEFAULT '0',RETRY_COUNT INTEGER DEFAULT '0',MID TEXT NOT NULL,YMUMID TEXT NOT NULL,FID TEXT,DESTINATION_FID TEXT,BEFORE_CATEGORY TEXT,AFTER_CATEGORY TEXT,YID TEXT NOT NULL";
    }

    /**
     * gets the ActionQueue Table name.
     * @return table name
     */
    @Override
    public String getSubtitle() {
        return "ACTION_QUEUE";
    }
}
