/*
 * Maps ADDRESS table rows to AccountRecord models and supplies a correlated subquery that looks up
 * a contact's display name for an address. buildProjection puts that subquery first in every
 * projection, labelled DISPLAY_NAME, so fromCursor can use it for the nickname. queryByAddresses
 * splits the address list into batches and binds the account value to the subquery's placeholder
 * in each batch.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.account6.AccountRecord;
import app.database.tables.AddressTable;
import app.sync.ContentProviderHelper;
import app.util.ArrayUtils;
import app.util.ProviderUtils;
import app.util.SqlUtils;

import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.common.database.QueryBuilder;

@Deprecated
public final class AddressDao extends TableAccessor<AccountRecord> {
    private static AddressDao instance;

    private AddressDao() {
    }

    public static AddressDao getInstance() {
        if (instance == null) {
            instance = new AddressDao();
        }
        return instance;
    }

    /**
     * Returns SQL text, not a value: a CONTACT lookup of DISPLAY_NAME for rows whose
     * CONTACT_ADDRESS equals emailColumn. emailColumn is appended unquoted, so it refers to a
     * column of the outer query. The YID=? placeholder is left for the caller to bind, and a
     * contact with no YID also matches. Contacts whose address equals their display name are
     * skipped, and the first row by TYPE and then DISPLAY_NAME_SOUND wins.
     */
    public static String resolveDisplayName(String emailColumn, String alias) {
        QueryBuilder builder = new QueryBuilder(null);
        String[] columns = {"DISPLAY_NAME"};
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        sb.append("YID=?");
        sb.append(" OR YID IS NULL) AND ");
        sb.append("CONTACT_ADDRESS<>DISPLAY_NAME AND CONTACT_ADDRESS=");
        sb.append(emailColumn);
        builder.setTable("CONTACT").setQuery(columns, sb.toString(), null, "TYPE,DISPLAY_NAME_SOUND").setLimit("1");
        return ContentProviderHelper.buildSelection(builder, alias, false);
    }

    @Override // app.database.TableAccessor
    protected String getTableName() {
        return "ADDRESS";
    }

    @Override // app.database.TableAccessor
    protected Uri getContentUri() {
        return AddressTable.contentUri;
    }

    @Override // app.database.TableAccessor
    public AccountRecord fromCursor(Cursor c, Map<String, Integer> colMap) {
        AccountRecord record = new AccountRecord();
        // The nickname falls back to the address when NAME is empty. If it then equals the
        // address, a non-empty DISPLAY_NAME from the contact subquery replaces it. For example,
        // NAME empty, MAIL_ADDRESS "a@b" and DISPLAY_NAME "Ann" give the nickname "Ann".
        String name = getString(c, "NAME", colMap);
        String email = getString(c, "MAIL_ADDRESS", colMap);
        record.setDisplayName(email);
        if (TextUtils.isEmpty(name)) {
            name = email;
        }
        record.setNickname(name);
        if (name != null && name.equals(email)) {
            String displayName = getString(c, "DISPLAY_NAME", colMap);
            if (!TextUtils.isEmpty(displayName)) {
                record.setNickname(displayName);
            }
        }
        record.setYmumid(getString(c, "YMUMID", colMap));
        record.setCount(getInt(c, "ADDRESS_TYPE", colMap));
        return record;
    }

    public List<AccountRecord> queryByAddresses(Context context, String[] projection,String address, String[] selectionArgs, String[] addresses) {
        final Uri uri = getContentUri();
        final String[] selectionColumns = buildProjection(projection);
        int numberOfArgs = 1;
        String typeSelection = null;
        if (selectionArgs != null) {
            numberOfArgs = 1 + selectionArgs.length;
            typeSelection = SqlUtils.buildInClause("ADDRESS_TYPE", selectionArgs.length, false);
        }
        // The 999 limit matches SQLite's default cap on bound parameters, and the other arguments
        // are subtracted so each batch fits. For example, two type arguments give 999 - 3 = 996
        // addresses per batch, each matched against YMUMID.
        return ProviderUtils.queryInBatches(addresses, 999 - numberOfArgs, new ProviderUtils.SelectionQuery<AccountRecord>("YMUMID", typeSelection, selectionArgs) {
            @Override
            protected List<AccountRecord> executeQuery(String selection, String[] args) {
                // Index 0 holds the account value because the subquery's placeholder sits in the
                // projection, which comes before the WHERE placeholders in the SQL text.
                String[] arguments = ArrayUtils.expandArray(args, 1, false);
                arguments[0] = address;
                return AddressDao.this.queryList(context, uri, selectionColumns, selection, arguments, null);
            }
        });
    }

    private String[] buildProjection(String[] projection) {
        String[] selectionColumns;
        if (projection == null) {
            selectionColumns = ArrayUtils.expandArray(new String[]{"MAIL_ADDRESS", "ADDRESS_TYPE", "YMUMID", "NAME"}, 1, false);
        } else {
            selectionColumns = ArrayUtils.expandArray(projection, 2, false);
            // MAIL_ADDRESS is forced in because fromCursor needs the address both for displayName
            // and for the nickname fallback.
            selectionColumns[1] = "MAIL_ADDRESS";
        }
        selectionColumns[0] = resolveDisplayName("MAIL_ADDRESS", "DISPLAY_NAME");
        return selectionColumns;
    }

    @Override // app.database.TableAccessor
    public ContentValues toContentValues(AccountRecord model) {
        if (model == null) {
            return null;
        }
        ContentValues values = new ContentValues(4);
        values.put("YMUMID", emptyIfNull(model.getYmumid()));
        values.put("ADDRESS_TYPE", Integer.valueOf(model.getCount()));
        values.put("MAIL_ADDRESS", emptyIfNull(model.getDisplayName()));
        putString(values, "NAME", model.getNickname());
        return values;
    }
}
