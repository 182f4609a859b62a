package app.database.tables;

import android.net.Uri;

import jp.co.weltalin.android.ymail.nativeapp.database.DatabaseInfo;
import jp.co.weltalin.android.ymail.nativeapp.database.YMailDataContract;

/**
 * Class represents the InboxServices Table contract.
 */
@Deprecated
public class InboxServicesTable extends YMailDataContract.InboxServicesColumn
        implements DatabaseInfo {
    /** content uri for the InboxServices Table. */
    public static final Uri contentUri = YMailDataContract.CONTENT_URI
            .buildUpon()
            .appendPath("INBOXSERVICES")
            .build();

    /**
     * gets the column definitions of the InboxServices Table.
     * @return column definitions
     */
    @Override
    public String getTitle() {
        // Holds NAME and VALUE pairs per YMUMID with no key, so one message can have several rows,
        // including repeated names.
        return "YMUMID TEXT NOT NULL,NAME TEXT,VALUE TEXT";
    }

    /**
     * gets the InboxServices Table name.
     * @return table name
     */
    @Override
    public String getSubtitle() {
        return "INBOXSERVICES";
    }
}
