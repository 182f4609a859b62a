package app.database.tables;

import android.net.Uri;

import jp.co.weltalin.android.ymail.nativeapp.database.DatabaseInfo;
import jp.co.weltalin.android.ymail.nativeapp.database.YMailDataContract;

/**
 * Class represents the Contact Table contract.
 */
@Deprecated
public class ContactTable extends YMailDataContract.ContactColumn implements DatabaseInfo {
    /** content uri for the Contact Table. */
    public static final Uri contentUri = YMailDataContract.CONTENT_URI
            .buildUpon()
            .appendPath("CONTACT")
            .build();

    /**
     * gets the column definitions of the Contact Table.
     * @return column definitions
     */
    @Override
    public String getTitle() {
        // Nothing but the autoincrement _id is unique, so the same CONTACT_ADDRESS can appear in
        // several rows. TYPE defaults to the text '0', stored as 0.
        return "_id INTEGER PRIMARY KEY AUTOINCREMENT,TYPE INTEGER DEFAULT '0',CONTACT_ADDRESS TEXT,YID TEXT,DISPLAY_NAME TEXT,DISPLAY_NAME_SOUND TEXT";
    }

    /**
     * gets the Contact Table name.
     * @return table name
     */
    @Override
    public String getSubtitle() {
        return "CONTACT";
    }
}
