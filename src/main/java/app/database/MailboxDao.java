/*
 * Maps MAILBOX rows to mailbox models carrying an id, an address, an account and a primary flag.
 * It also finds an account's primary mailbox and updates a row found by its address.
 */
package app.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.database.tables.MailBoxTable;
import app.util.ProviderUtils;

import java.util.Map;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailMailBoxModel;

@Deprecated
public final class MailboxDao extends TableAccessor<YMailMailBoxModel> {
    private static MailboxDao instance;

    private MailboxDao() {
    }

    public static MailboxDao getInstance() {
        if (instance == null) {
            instance = new MailboxDao();
        }
        return instance;
    }

    @Override // app.database.TableAccessor
    protected String getTableName() {
        return "MAILBOX";
    }

    @Override // app.database.TableAccessor
    protected Uri getContentUri() {
        return MailBoxTable.contentUri;
    }

    @Override // app.database.TableAccessor
    public YMailMailBoxModel fromCursor(Cursor c, Map<String, Integer> colMap) {
        YMailMailBoxModel model = new YMailMailBoxModel();
        model.setId(getString(c, "MAILBOX_ID", colMap));
        model.setMailAddress(getString(c, "ADDRESS", colMap));
        model.setAccountName(getString(c, "YID", colMap));
        model.setPrimary(getBoolean(c, "IS_PRIMARY", colMap));
        return model;
    }

    @Override // app.database.TableAccessor
    public ContentValues toContentValues(YMailMailBoxModel model) {
        if (model == null) {
            return null;
        }
        ContentValues values = new ContentValues(2);
        // MAILBOX_ID is put as is and the other columns go through the shared helpers. fromCursor
        // reads the same four columns.
        values.put("MAILBOX_ID", model.getId());
        putString(values, "ADDRESS", model.getMailAddress());
        putString(values, "YID", model.getAccountName());
        putBoolean(values, "IS_PRIMARY", model.isPrimary());
        return values;
    }

    public YMailMailBoxModel queryPrimaryMailbox(Context context, String[] projection, String accountName) {
        // The flag is bound as "1" alongside the account, and queryOne returns a single model for
        // the match.
        return queryOne(context, getContentUri(), projection, "IS_PRIMARY=? AND YID=?", new String[]{String.valueOf(1), accountName});
    }

    public int updateMailboxByAddress(ContentProvider provider, YMailMailBoxModel model, String mailboxAddress) {
        // Matches by ADDRESS, so every row with that address gets all of the model's values,
        // including MAILBOX_ID and YID. The returned count is whatever safeUpdate reports.
        return ProviderUtils.safeUpdate(provider, getContentUri(), toContentValues(model), "ADDRESS=?", new String[]{mailboxAddress});
    }
}
