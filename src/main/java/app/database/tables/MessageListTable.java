package app.database.tables;

import android.net.Uri;

import jp.co.weltalin.android.ymail.nativeapp.database.DatabaseInfo;
import jp.co.weltalin.android.ymail.nativeapp.database.YMailDataContract;

/**
 * Class represents the MessageList Table contract.
 */
@Deprecated
public class MessageListTable extends YMailDataContract.MessageListColumn
        implements DatabaseInfo {
    /** content uri for the MessageList Table. */
    public static final Uri contentUri = YMailDataContract.CONTENT_URI
            .buildUpon()
            .appendPath("MESSAGE_LIST")
            .build();

    /**
     * gets the column definitions of the MessageList Table.
     * @return column definitions
     */
    @Override
    public String getTitle() {
        // One row per YMUMID. SearchListTable takes its column names from the same
        // MessageListColumn and has an identical definition, so keep the two strings in step.
        return "YMUMID TEXT PRIMARY KEY,FID TEXT NOT NULL,SORT INTEGER DEFAULT '0',DELETED INTEGER DEFAULT '0',YID TEXT NOT NULL";
    }

    /**
     * gets the MessageList Table name.
     * @return table name
     */
    @Override
    public String getSubtitle() {
        return "MESSAGE_LIST";
    }
}
