/*
 * Singleton that points the shared message-list mapping, filters and sort order at the SEARCH_LIST
 * table and its content URI.
 */
package app.database;

import android.net.Uri;

import app.database.tables.SearchListTable;

/**
 * Accesses persisted search list data.
 */
@Deprecated
public final class SearchListDao extends MessageListBaseDao {

    private static SearchListDao instance;

    private SearchListDao() {
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static SearchListDao getInstance() {
        if (instance == null) {
            instance = new SearchListDao();
        }
        return instance;
    }

    @Override
    protected Uri getContentUri() {
        return SearchListTable.contentUri;
    }

    @Override
    protected String getTableName() {
        return "SEARCH_LIST";
    }
}
