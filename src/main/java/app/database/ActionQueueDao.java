/*
 * Reads and writes queued actions in the ACTION_QUEUE table, carrying each row in a MailAccount
 * model whose general-purpose fields hold the action data. queryByStatuses sorts by YID and then
 * _id, so rows come back grouped by account and then in id order. Deletes and updates address rows
 * by their _id values, turned into strings first.
 */
package app.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.mail.settings.ActionStatus;
import app.account6.MailAccount;
import app.database.tables.ActionQueueTable;
import app.util.ArrayUtils;
import app.util.SqlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Deprecated
public final class ActionQueueDao extends TableAccessor<MailAccount> {
    private static ActionQueueDao instance;

    private ActionQueueDao() {
    }

    public static ActionQueueDao getInstance() {
        if (instance == null) {
            instance = new ActionQueueDao();
        }
        return instance;
    }

    @Override // app.database.TableAccessor
    protected String getTableName() {
        return "ACTION_QUEUE";
    }

    @Override // app.database.TableAccessor
    protected Uri getContentUri() {
        return ActionQueueTable.contentUri;
    }

    @Override // app.database.TableAccessor
    protected String getSortOrder() {
        return "YID, _id";
    }

    @Override // app.database.TableAccessor
    public MailAccount fromCursor(Cursor c, Map<String, Integer> colMap) {
        MailAccount model = new MailAccount();
        // The row id is read into timestamp. toContentValues never writes _id, so an update keeps
        // the id and an insert leaves it to the table.
        model.setTimestamp(getLongOrZero(c, "_id", colMap));
        model.setYmumid(getString(c, "YMUMID", colMap));
        model.setMid(getString(c, "MID", colMap));
        model.setFid(getString(c, "FID", colMap));
        model.setLabel(getString(c, "DESTINATION_FID", colMap));
        model.setAccountName(getString(c, "YID", colMap));
        // Integer columns reuse counter fields: ACTION_TYPE goes to count, EXECUTE_STATUS to limit
        // and RETRY_COUNT to offset. toContentValues writes them back from the same fields.
        model.setCount(getInt(c, "ACTION_TYPE", colMap));
        model.setLimit(getInt(c, "EXECUTE_STATUS", colMap));
        model.setOffset(getInt(c, "RETRY_COUNT", colMap));
        model.setToken(getString(c, "BEFORE_CATEGORY", colMap));
        model.setAlias(getString(c, "AFTER_CATEGORY", colMap));
        return model;
    }

    public void deleteByIds(ContentProvider provider, long... ids) {
        delete(provider, "_id", ArrayUtils.longsToStrings(ids));
    }

    /**
     * Builds the filter from whichever parts are given, and adds the account argument before the
     * status codes so argument order matches placeholder order. For example, accountName "a" with
     * two statuses gives "YID=? AND " followed by an EXECUTE_STATUS IN clause with two
     * placeholders, bound to "a", code1 and code2. With an empty account and null statuses the
     * selection stays null, so no filter is applied.
     */
    public List<MailAccount> queryByStatuses(Context context, String[] projection, ActionStatus[] statuses, String accountName) {
        List<String> args = new ArrayList<>();
        String selection = null;
        if (!TextUtils.isEmpty(accountName)) {
            args.add(accountName);
            selection = "YID=?";
        }
        if (statuses != null) {
            String statusSelection = SqlUtils.buildInClause("EXECUTE_STATUS", statuses.length, false);
            if (!TextUtils.isEmpty(selection)) {
                selection = selection + " AND " + statusSelection;
            } else {
                selection = statusSelection;
            }
            // Each status is bound by its numeric code, as a string, one per placeholder of the IN
            // clause.
            for (ActionStatus status : statuses) {
                args.add(String.valueOf(status.getCode()));
            }
        }
        return queryList(context, getContentUri(), projection, selection, ArrayUtils.toStringArray(args), getSortOrder());
    }

    @Override // app.database.TableAccessor
    public ContentValues toContentValues(MailAccount model) {
        if (model == null) {
            return null;
        }
        ContentValues values = new ContentValues(8);
        putInt(values, "EXECUTE_STATUS", model.getLimit());
        putInt(values, "ACTION_TYPE", model.getCount());
        putInt(values, "RETRY_COUNT", model.getOffset());
        putString(values, "MID", model.getMid());
        putString(values, "YMUMID", model.getYmumid());
        putString(values, "FID", model.getFid());
        putString(values, "DESTINATION_FID", model.getLabel());
        putString(values, "YID", model.getAccountName());
        putString(values, "BEFORE_CATEGORY", model.getToken());
        putString(values, "AFTER_CATEGORY", model.getAlias());
        return values;
    }

    public void updateByIds(ContentProvider provider, MailAccount model, long... ids) {
        // Every listed id gets the same column values, all built from the one model.
        saveValues(provider, toContentValues(model), "_id", ArrayUtils.longsToStrings(ids));
    }
}
