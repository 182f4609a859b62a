/*
 * Maps EXT_ACCOUNT table rows to AccountProfile models and back, and offers a lookup and a delete
 * by account. Both the lookup and the delete match the YID column. The model carries YID in its
 * role field, while its accountName field holds the separate ACCOUNT_NAME column.
 */
package app.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.account6.AccountProfile;
import app.database.tables.ExtAccountTable;

import java.util.List;
import java.util.Map;

@Deprecated
public final class ExtAccountDao extends TableAccessor<AccountProfile> {
    private static ExtAccountDao instance;

    private ExtAccountDao() {
    }

    public static ExtAccountDao getInstance() {
        if (instance == null) {
            instance = new ExtAccountDao();
        }
        return instance;
    }

    @Override // app.database.TableAccessor
    protected String getTableName() {
        return "EXT_ACCOUNT";
    }

    @Override // app.database.TableAccessor
    protected Uri getContentUri() {
        return ExtAccountTable.contentUri;
    }

    @Override // app.database.TableAccessor
    public AccountProfile fromCursor(Cursor c, Map<String, Integer> colMap) {
        AccountProfile model = new AccountProfile();
        // Text columns map to fields of other names: ADDRESS to displayName, REPLAY_TO to locale,
        // SERVER to company, USER_NAME to title and PROTOCOL to department. POPIN_INDEX is read as
        // an int into rank.
        model.setDisplayName(getString(c, "ADDRESS", colMap));
        model.setNickname(getString(c, "NAME", colMap));
        model.setLocale(getString(c, "REPLAY_TO", colMap));
        model.setAlias(getString(c, "COLOR_INDICATOR", colMap));
        model.setRole(getString(c, "YID", colMap));
        model.setAccountName(getString(c, "ACCOUNT_NAME", colMap));
        model.setCompany(getString(c, "SERVER", colMap));
        model.setTitle(getString(c, "USER_NAME", colMap));
        model.setDepartment(getString(c, "PROTOCOL", colMap));
        model.setRank(getInt(c, "POPIN_INDEX", colMap));
        model.setActive(getBoolean(c, "FROM_ALLOWED", colMap));
        return model;
    }

    /**
     * Removes every row whose YID equals accountName, through the inherited delete.
     */
    public void deleteByAccountName(ContentProvider provider, String accountName) {
        delete(provider, "YID", accountName);
    }

    @Override // app.database.TableAccessor
    public ContentValues toContentValues(AccountProfile model) {
        if (model == null) {
            return null;
        }
        ContentValues values = new ContentValues(11);
        putString(values, "ADDRESS", model.getDisplayName());
        putString(values, "NAME", model.getNickname());
        putString(values, "YID", model.getRole());
        putString(values, "COLOR_INDICATOR", model.getAlias());
        putString(values, "REPLAY_TO", model.getLocale());
        putString(values, "USER_NAME", model.getTitle());
        // ACCOUNT_NAME, PROTOCOL and SERVER go through emptyIfNull, while the other text columns
        // go through putString.
        values.put("ACCOUNT_NAME", emptyIfNull(model.getAccountName()));
        values.put("PROTOCOL", emptyIfNull(model.getDepartment()));
        values.put("SERVER", emptyIfNull(model.getCompany()));
        putBoolean(values, "FROM_ALLOWED", model.isActive());
        putInt(values, "POPIN_INDEX", model.getRank());
        return values;
    }

    public List<AccountProfile> queryByAccountName(Context context, String[] projection, String accountName) {
        // accountName is compared with YID, so callers pass the value the model keeps in role, not
        // in accountName.
        return queryList(context, getContentUri(), projection, "YID=?", new String[]{accountName}, null);
    }
}
