package app.database.tables;

import android.net.Uri;

import jp.co.weltalin.android.ymail.nativeapp.database.DatabaseInfo;
import jp.co.weltalin.android.ymail.nativeapp.database.YMailDataContract;

/**
 * Class represents the MailBox Table contract.
 */
@Deprecated
public class MailBoxTable extends YMailDataContract.MailBoxColumn implements DatabaseInfo {
    /** content uri for the MailBox Table. */
    public static final Uri contentUri = YMailDataContract.CONTENT_URI
            .buildUpon()
            .appendPath("MAILBOX")
            .build();

    /**
     * gets the column definitions of the MailBox Table.
     * @return column definitions
     */
    @Override
    public String getTitle() {
        // Only MAILBOX_ID is required. IS_PRIMARY has no default, so it is null unless set on
        // insert.
        return "MAILBOX_ID TEXT NOT NULL,YID TEXT,ADDRESS TEXT,IS_PRIMARY INTEGER";
    }

    /**
     * gets the MailBox Table name.
     * @return table name
     */
    @Override
    public String getSubtitle() {
        return "MAILBOX";
    }
}
