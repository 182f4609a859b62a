package app.database.tables;

import android.net.Uri;

import jp.co.weltalin.android.ymail.nativeapp.database.DatabaseInfo;
import jp.co.weltalin.android.ymail.nativeapp.database.YMailDataContract;

/**
 * Class represents the SearchHistory Table contract.
 */
@Deprecated
public class SearchHistoryTable extends YMailDataContract.SearchHistoryColumn
        implements DatabaseInfo {
    /** content uri for the SearchHistory Table. */
    public static final Uri contentUri = YMailDataContract.CONTENT_URI
            .buildUpon()
            .appendPath("SEARCH_HISTORY")
            .build();

    /**
     * gets the column definitions of the SearchHistory Table.
     * @return column definitions
     */
    @Override
    public String getTitle() {
        // The trailing comma is needed because the text from CommonColumn.unique is appended
        // directly after it. UPDATED_DATE starts at 0, and _id values are never reused.
        return "_id INTEGER PRIMARY KEY AUTOINCREMENT,YID TEXT NOT NULL,SEARCH_QUERY TEXT NOT NULL,UPDATED_DATE INTEGER DEFAULT '0',"
                + YMailDataContract.CommonColumn.unique("YID", "SEARCH_QUERY");
    }

    /**
     * gets the SearchHistory Table name.
     * @return table name
     */
    @Override
    public String getSubtitle() {
        return "SEARCH_HISTORY";
    }
}
