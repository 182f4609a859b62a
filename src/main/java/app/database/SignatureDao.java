/*
 * Maps rows of the SIGNATURE table to AccountLink objects and back, and queries or deletes them by
 * account YID. The signature address sits in displayName, the plain text in label and the rich
 * text in url, in both directions.
 */
package app.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.account6.AccountLink;
import app.database.tables.SignatureTable;

import java.util.List;
import java.util.Map;

@Deprecated
public final class SignatureDao extends TableAccessor<AccountLink> {

    private static SignatureDao instance;

    private SignatureDao() {
    }

    public static SignatureDao getInstance() {
        if (instance == null) {
            instance = new SignatureDao();
        }
        return instance;
    }

    @Override
    public AccountLink fromCursor(final Cursor cursor, final Map<String, Integer> colIndices) {
        AccountLink sig = new AccountLink();
        sig.setDisplayName(getString(cursor, "SIGNATURE_ADDRESS", colIndices));
        sig.setLabel(getString(cursor, "SIGNATURE_TEXT", colIndices));
        sig.setUrl(getString(cursor, "RICH_TEXT_SIGNATURE", colIndices));
        sig.setActive(getBoolean(cursor, "SIGNATURE_ACTIVE", colIndices));
        sig.setAccountName(getString(cursor, "YID", colIndices));
        return sig;
    }

    /**
     * Deletes by account id.
     * @param provider
     * @param valueId
     */
    public void deleteByAccount(ContentProvider provider, String valueId) {
        // Removes all signature rows stored for the given YID.
        delete(provider, "YID", valueId);
    }

    /**
     * Builds the content values of a signature.
     *
     * @param signature
     *
     */
    @Override
    public ContentValues toContentValues(final AccountLink signature) {
        // Columns are put directly, so null fields are stored as given; SIGNATURE_ACTIVE is
        // written as a Boolean and read back with getBoolean.
        if (signature == null) {
            return null;
        }
        ContentValues vals = new ContentValues(5);
        vals.put("SIGNATURE_ADDRESS", signature.getDisplayName());
        vals.put("SIGNATURE_TEXT", signature.getLabel());
        vals.put("RICH_TEXT_SIGNATURE", signature.getUrl());
        vals.put("SIGNATURE_ACTIVE", Boolean.valueOf(signature.isActive()));
        vals.put("YID", signature.getAccountName());
        return vals;
    }

    public List<AccountLink> queryByAccount(final Context context,
            final String[] projectionColumns, final String accountId) {
        final String[] selectionArgs = { accountId };
        // No sort order is passed, so rows come back in whatever order the provider returns.
        return queryList(context, getContentUri(), projectionColumns,
                "YID=?", selectionArgs, null);
    }

    @Override
    protected Uri getContentUri() {
        return SignatureTable.contentUri;
    }

    @Override
    protected String getTableName() {
        return "SIGNATURE";
    }

}
