/*
 * Stores search queries per account in the SEARCH_HISTORY table as AccountToken records and lists
 * them for an account with the most recently updated first.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.account6.AccountToken;
import app.database.tables.SearchHistoryTable;

import java.util.List;
import java.util.Map;

@Deprecated
public final class SearchHistoryDao extends TableAccessor<AccountToken> {

    private static SearchHistoryDao instance;

    private SearchHistoryDao() {
    }

    public static SearchHistoryDao getInstance() {
        if (instance == null) {
            instance = new SearchHistoryDao();
        }
        return instance;
    }

    @Override
    public AccountToken fromCursor(final Cursor cursor, final Map<String, Integer> colIndices) {
        final AccountToken record = new AccountToken();
        // The row _id is held in the timestamp field and UPDATED_DATE in the expiry field.
        record.setTimestamp(getLongOrZero(cursor, "_id", colIndices));
        record.setAccountName(getString(cursor, "YID", colIndices));
        record.setToken(getString(cursor, "SEARCH_QUERY", colIndices));
        record.setExpiry(
                getLongOrZero(cursor, "UPDATED_DATE", colIndices));
        return record;
    }

    @Override
    public ContentValues toContentValues(AccountToken record) {
        // _id is not among the written columns; only YID, SEARCH_QUERY and UPDATED_DATE are put.
        ContentValues values = new ContentValues(3);
        putString(values, "YID", record.getAccountName());
        putString(values, "SEARCH_QUERY", record.getToken());
        values.put("UPDATED_DATE", Long.valueOf(record.getExpiry()));
        return values;
    }

    /**
     * Queries search history for an account id.
     *
     * @param context
     * @param projection
     * @param accountName
     * @return
     */
    public List<AccountToken> queryByAccount(Context context, String[] projection, String accountName) {
        // Filters by YID and sorts with getSortOrder, so the query updated last comes first.
        return queryList(context, getContentUri(), projection,
                "YID=?",
                new String[] { accountName }, getSortOrder());
    }

    @Override
    protected Uri getContentUri() {
        return SearchHistoryTable.contentUri;
    }

    @Override
    protected String getSortOrder() {
        return "UPDATED_DATE DESC";
    }

    @Override
    protected String getTableName() {
        return "SEARCH_HISTORY";
    }

}
