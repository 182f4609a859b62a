/*
 * Maps rows of the ACCOUNT table to AccountExtended models and back, reaching the table through
 * the content URI from AccountTable. fromCursor and toContentValues use the same seven columns, so
 * a model read from a row and saved again writes each of those columns back. The single instance
 * is created on the first getInstance call and reused afterwards.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.account6.AccountExtended;
import app.database.tables.AccountTable;

import java.util.List;
import java.util.Map;

@Deprecated
public final class AccountDao extends TableAccessor<AccountExtended> {
    private static AccountDao instance;

    private AccountDao() {
    }

    public static AccountDao getInstance() {
        if (instance == null) {
            instance = new AccountDao();
        }
        return instance;
    }

    @Override // app.database.TableAccessor
    protected String getTableName() {
        return "ACCOUNT";
    }

    @Override // app.database.TableAccessor
    protected Uri getContentUri() {
        return AccountTable.contentUri;
    }

    @Override // app.database.TableAccessor
    public AccountExtended fromCursor(Cursor c, Map<String, Integer> colMap) {
        AccountExtended model = new AccountExtended();
        model.setDisplayName(getString(c, "ADDRESS", colMap));
        model.setNickname(getString(c, "NAME", colMap));
        model.setExtra(getString(c, "TYPE", colMap));
        model.setAccountName(getString(c, "YID", colMap));
        model.setAlias(getString(c, "COLOR_INDICATOR", colMap));
        model.setLocale(getString(c, "REPLAY_TO", colMap));
        model.setActive(getBoolean(c, "FROM_ALLOWED", colMap));
        return model;
    }

    /**
     * Matches the YID column against the bound accountName and passes no sort order, so rows come
     * back in whatever order the provider returns them.
     */
    public List<AccountExtended> queryByAccountName(Context context, String[] projection, String accountName) {
        return queryList(context, getContentUri(), projection, "YID=?", new String[]{accountName}, null);
    }

    @Override // app.database.TableAccessor
    public ContentValues toContentValues(AccountExtended model) {
        if (model == null) {
            return null;
        }
        ContentValues values = new ContentValues(7);
        putString(values, "ADDRESS", model.getDisplayName());
        putString(values, "TYPE", model.getExtra());
        putString(values, "YID", model.getAccountName());
        putString(values, "COLOR_INDICATOR", model.getAlias());
        putBoolean(values, "FROM_ALLOWED", model.isActive());
        values.put("NAME", model.getNickname());
        values.put("REPLAY_TO", model.getLocale());
        return values;
    }
}
