package app.database.tables;

import android.net.Uri;

import jp.co.weltalin.android.ymail.nativeapp.database.DatabaseInfo;
import jp.co.weltalin.android.ymail.nativeapp.database.YMailDataContract;

/**
 * Class represents the Account Table contract.
 */
@Deprecated
public class AccountTable extends YMailDataContract.AccountColumn implements DatabaseInfo {
    /** content uri for the Account Table. */
    public static final Uri contentUri = YMailDataContract.CONTENT_URI
            .buildUpon()
            .appendPath("ACCOUNT")
            .build();

    /**
     * gets the column definitions of the Account Table.
     * @return column definitions
     */
    @Override
    public String getTitle() {
        // No key or NOT NULL column is declared, so duplicate rows are accepted. FROM_ALLOWED
        // defaults to the text '0', which INTEGER affinity stores as 0.
        return "ADDRESS TEXT,TYPE TEXT,NAME TEXT,FROM_ALLOWED INTEGER DEFAULT '0',COLOR_INDICATOR TEXT,REPLAY_TO TEXT,YID TEXT";
    }

    /**
     * gets the Account Table name.
     * @return table name
     */
    @Override
    public String getSubtitle() {
        return "ACCOUNT";
    }
}
