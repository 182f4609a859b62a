package app.database.tables;

import android.net.Uri;

import jp.co.weltalin.android.ymail.nativeapp.database.DatabaseInfo;
import jp.co.weltalin.android.ymail.nativeapp.database.YMailDataContract;

/**
 * Class represents the ExtAccount Table contract.
 */
@Deprecated
public class ExtAccountTable extends YMailDataContract.ExtAccountColumn implements DatabaseInfo {
    /** content uri for the ExtAccount Table. */
    public static final Uri contentUri = YMailDataContract.CONTENT_URI
            .buildUpon()
            .appendPath("EXT_ACCOUNT")
            .build();

    /**
     * gets the column definitions of the ExtAccount Table.
     * @return column definitions
     */
    @Override
    public String getTitle() {
        // ACCOUNT_NAME, PROTOCOL and SERVER are required on insert. No key is declared, so
        // duplicate accounts are not rejected by the table. POPIN_INDEX and FROM_ALLOWED start at
        // 0.
        return "NAME TEXT,COLOR_INDICATOR TEXT,REPLAY_TO TEXT,YID TEXT,USER_NAME TEXT,ADDRESS TEXT,ACCOUNT_NAME TEXT NOT NULL,PROTOCOL TEXT NOT NULL,FROM_ALLOWED INTEGER DEFAULT '0',POPIN_INDEX INTEGER DEFAULT '0',SERVER TEXT NOT NULL";
    }

    /**
     * gets the ExtAccount Table name.
     * @return table name
     */
    @Override
    public String getSubtitle() {
        return "EXT_ACCOUNT";
    }
}
