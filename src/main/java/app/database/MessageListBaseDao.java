/*
 * Shared row mapping and queries for the message-list style tables; each subclass picks its table
 * through getContentUri and getTableName. Rows map to AccountCounter, while queryTopLevelMessages
 * reads joined message data through MessageInfoDao, batching YMUMIDs and putting the account name
 * into the leading query arguments. Listing queries filter by account, an optional folder and an
 * optional flag filter, and sort newest first.
 */
package app.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import account.AccountModel;
import app.account5.AccountInfo;
import app.account6.AccountCounter;
import app.mail.apix.ApiMapper.FlagFilter;
import app.mail.settings.MoveMode;
import app.util.ArrayUtils;
import app.util.ProviderUtils;

import java.util.List;
import java.util.Map;

@Deprecated
public abstract class MessageListBaseDao extends TableAccessor<AccountCounter> {

    protected MessageListBaseDao() {
    }

    /**
     * Turns a flag filter into a fixed SQL fragment without placeholders, so it adds no selection
     * arguments; null or any other filter value gives null, which queryByAccountAndFolder treats
     * as no extra condition.
     */
    protected static String toSelection(final FlagFilter flagType) {
        if (flagType == null) {
            return null;
        }
        switch (flagType) {
            case Flag:
                return "IS_FLAGGED=1";
            case Read:
                return "IS_READ=1";
            case Unread:
                return "IS_READ=0";
            default:
                break;
        }
        return null;
    }

    /**
     * DELETED is held in the count field and SORT in the total field, and toContentValues writes
     * the same pairs back.
     */
    @Override
    public AccountCounter fromCursor(final Cursor cursor, final Map<String, Integer> colIndices) {
        final AccountCounter counter = new AccountCounter();
        counter.setYmumid(getString(cursor, "YMUMID", colIndices));
        counter.setFid(getString(cursor, "FID", colIndices));
        counter.setAccountName(getString(cursor, "YID", colIndices));
        counter.setCount(getInt(cursor, "DELETED", colIndices));
        counter.setTotal(getInt(cursor, "SORT", colIndices));
        return counter;
    }

    @Override
    public ContentValues toContentValues(final AccountCounter count) {
        if (count == null) {
            return null;
        }
        ContentValues values = new ContentValues(4);
        putString(values, "YMUMID", count.getYmumid());
        putString(values, "FID", count.getFid());
        putString(values, "YID", count.getAccountName());
        putInt(values, "SORT", count.getTotal());
        // DELETED is put directly as an Integer rather than through putInt.
        values.put("DELETED", Integer.valueOf(count.getCount()));
        return values;
    }

    /**
     * Queries top-level, not deleted messages whose YMUMID is one of the given values.
     *
     * @param context
     * @param account
     * @param valueIds YMUMID values, queried in batches.
     * @return
     */
    @Deprecated
    public List<AccountInfo> queryTopLevelMessages(final Context context,
            final AccountModel account, final String[] valueIds) {
        // The joined URI, sort order and projection are fixed once outside the batch callback, so
        // every batch runs with the same ones.
        final Uri uri =
                withJoin(getContentUri(), 1);
        final String sortOrder = getSortOrder();
        // Only rows whose DELETED is 0 and whose PARENT_YMUMID is null are returned.
        final String[] deleted = {String.valueOf(0)};
        final String columnName = qualifyColumn("YMUMID");
        final MessageInfoDao messageInfoDao = MessageInfoDao.getInstance();
        final String[] projection = messageInfoDao.getProjectionColumns();
        // valueIds are handed to queryInBatches with a batch size of 997 on the qualified YMUMID
        // column, and each batch runs executeQuery.
        final List<AccountInfo> messages =
                ProviderUtils.queryInBatches(
                        valueIds,
                997,
                new ProviderUtils.SelectionQuery<AccountInfo>(
                        columnName,
                        "PARENT_YMUMID IS NULL AND DELETED=?",
                        deleted) {
                    @Override
                    protected List<AccountInfo> executeQuery(
                            final String selection,
                            final String[] selectionArgs) {
                        final String accountId = account.getAccountName();
                        // The arguments are expanded by two and both of the first two slots are
                        // then set to the account name before the query runs.
                        final String[] extendedProjectionArgs =
                                ArrayUtils.expandArray(selectionArgs, 2, false);
                        extendedProjectionArgs[0] = accountId;
                        extendedProjectionArgs[1] = accountId;
                        return messageInfoDao.queryMessageInfos(
                                context, uri, projection, selection, extendedProjectionArgs,
                                sortOrder, account);
                    }
                }
        );
        return messages;
    }

    /**
     * Same as queryByAccountAndFolder with no flag filter; a null fid leaves out the folder
     * condition.
     */
    public List<AccountCounter> queryByAccount(Context context, String[] projection, String accountId, String fid) {
        return queryByAccountAndFolder(context, projection, accountId, fid, null);
    }

    /**
     * Builds a query to filter messages by account, folder and flags.
     *
     * @param context
     * @param projection
     * @param accountId
     * @param fid
     * @param flagFilterType
     * @return The account counters that match the criteria.
     */
    public List<AccountCounter> queryByAccountAndFolder(Context context, String[] projection,
            String accountId, String fid, FlagFilter flagFilterType) {
        // Example: fid F1 with the Unread filter gives YID=? AND FID=? AND IS_READ=0 with
        // arguments accountId and F1; a null fid drops both the folder clause and its argument.
        String selection = "YID=?";
        String[] selectionArgs = null;
        if (fid != null) {
            selection += " AND FID=?";
            selectionArgs = new String[]{accountId, fid};
        }
        else {
            selectionArgs = new String[]{accountId};
        }
        final String flagSelection = toSelection(flagFilterType);
        if (flagSelection != null) {
            selection += " AND " + flagSelection;
        }
        return queryList(context, getContentUri(), projection, selection, selectionArgs, null);
    }

    /**
     * Newest received first; SORT orders rows that share a received date.
     */
    @Override
    protected String getSortOrder() {
        return "RECEIVED_DATE DESC,SORT";
    }

    /**
     * Marks rows as deleted by setting DELETED to the MoveMode.DELETED value instead of removing
     * them.
     */
    public void markDeleted(ContentProvider provider, String[] valueIds) {
        ContentValues values = new ContentValues(1);
        values.put("DELETED", Integer.valueOf(MoveMode.DELETED.getValue()));
        saveValues(provider, values, "YMUMID", valueIds);
    }

    /**
     * Updates by ymumid.
     *
     * @param provider
     * @param account
     * @param ymumids
     */
    public void updateByYmumid(final ContentProvider provider, final AccountCounter account,
            final String... ymumids) {
        saveEntity(provider, account, "YMUMID", ymumids);
    }
}
