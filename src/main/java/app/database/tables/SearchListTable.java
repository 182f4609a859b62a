package app.database.tables;

import android.net.Uri;

import jp.co.weltalin.android.ymail.nativeapp.database.DatabaseInfo;
import jp.co.weltalin.android.ymail.nativeapp.database.YMailDataContract;

/**
 * Class represents the SearchList Table contract.
 */
@Deprecated
public class SearchListTable extends YMailDataContract.MessageListColumn
        implements DatabaseInfo {
    /** content uri for the SearchList Table. */
    public static final Uri contentUri = YMailDataContract.CONTENT_URI
            .buildUpon()
            .appendPath("SEARCH_LIST")
            .build();

    /**
     * gets the column definitions of the SearchList Table.
     * @return column definitions
     */
    @Override
    public String getTitle() {
        // Column names come from MessageListColumn, so this text must stay identical to the
        // MessageListTable definition. Only the table name and URI differ.
        return "YMUMID TEXT PRIMARY KEY,FID TEXT NOT NULL,SORT INTEGER DEFAULT '0',DELETED INTEGER DEFAULT '0',YID TEXT NOT NULL";
    }

    /**
     * gets the SearchList Table name.
     * @return table name
     */
    @Override
    public String getSubtitle() {
        return "SEARCH_LIST";
    }
}
