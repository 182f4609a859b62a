package app.database.tables;

import android.net.Uri;

import jp.co.weltalin.android.ymail.nativeapp.database.DatabaseInfo;
import jp.co.weltalin.android.ymail.nativeapp.database.YMailDataContract;

/**
 * Class represents the Address Table contract.
 */
@Deprecated
public class AddressTable extends YMailDataContract.AddressColumn implements DatabaseInfo {
    /** content uri for the Address Table. */
    public static final Uri contentUri = YMailDataContract.CONTENT_URI
            .buildUpon()
            .appendPath("ADDRESS")
            .build();

    /**
     * gets the column definitions of the Address Table.
     * @return column definitions
     */
    @Override
    public String getTitle() {
        // Neither YMUMID nor MAIL_ADDRESS is unique, so one message can have many address rows. An
        // insert without YMUMID or MAIL_ADDRESS fails.
        return "YMUMID TEXT NOT NULL,ADDRESS_TYPE INTEGER DEFAULT '0',NAME TEXT,MAIL_ADDRESS TEXT NOT NULL";
    }

    /**
     * gets the Address Table name.
     * @return table name
     */
    @Override
    public String getSubtitle() {
        return "ADDRESS";
    }
}
