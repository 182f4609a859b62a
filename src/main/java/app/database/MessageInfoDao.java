/*
 * Maps rows of the MESSAGE_INFO table to AccountFull objects and back, and assembles richer
 * AccountInfo message views for display. queryMessageInfos drives the read path: each cursor row
 * goes through readMessageInfo, which reuses fillFromCursor and then reads the sender columns that
 * getProjectionColumns and getBaseColumns request. Each result then gets its account name,
 * collaboration list and reminder date, and finally recipients and assortments are added in two
 * passes over the whole list. Writes go through buildContentValues, whose flag switch lets callers
 * update a row without touching its status flags. One lazily created instance is shared through
 * getInstance.
 */
package app.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import account.AccountModel;
import app.account2.Account2;
import app.account5.AccountInfo;
import app.account6.AccountFull;
import app.account6.AccountRecord;
import app.account6.MailAccount2;
import app.assortment.AssortmentMessageDataRepository;
import app.database.tables.MessageInfoTable;
import app.mail.YMailDataManager;
import app.mail.header.RecipientType;
import app.mail.util.DatabaseManager;
import app.sync.ContentProviderHelper;
import app.sync.MailUtil;
import app.util.ArrayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.infrastructure.database.AppDatabase;
import jp.co.weltalin.android.ymail.nativeapp.persistence.entities.impl.ReminderEntity;

@Deprecated
public final class MessageInfoDao extends TableAccessor<AccountFull> {

    /**
     * Shared instance, created on the first getInstance call and never reset afterwards.
     */
    private static MessageInfoDao instance;

    private MessageInfoDao() {
    }

    /**
     * Static bridge so the anonymous row mapper in queryMessageInfos can reach the private
     * readMessageInfo through the instance it holds.
     */
    static AccountInfo createFromCursor(final MessageInfoDao instance,
            final Cursor cursor, final Map colIndices) {
        return instance.readMessageInfo(cursor, colIndices);
    }

    /**
     * Builds an AccountInfo by first filling the common AccountFull fields, then layering the
     * sender and organization columns from the getProjectionColumns projection on top.
     */
    private AccountInfo readMessageInfo(final Cursor cursor,
            final Map<String, Integer> colIndices) {
        final AccountInfo info = new AccountInfo();
        fillFromCursor(info, cursor, colIndices);
        final String displayName = getString(cursor, "DISPLAY_NAME", colIndices);
        // A non-empty DISPLAY_NAME replaces the TO_EMAIL value set by fillFromCursor; an empty or
        // null one keeps it, so with TO_EMAIL a@x and DISPLAY_NAME empty the address stays.
        if (!TextUtils.isEmpty(displayName)) {
            info.setToEmail(displayName);
        }
        final String iconUrl = getString(cursor, "ICON_URL", colIndices);
        final String companyIconUrl =
                getString(cursor, "COMPANY_ICON_URL", colIndices);
        // The icon flag depends only on whether ICON_URL came back non-null, so an empty string
        // still sets it to true.
        info.setDisplayYahooIcon(iconUrl != null);
        info.setBody2(getString(cursor, "ORGANIZATION", colIndices));
        info.setCompanyName(getString(cursor, "COMPANY", colIndices));
        info.setOrganizationUrl(getString(cursor, "SITE_URL", colIndices));
        // The company icon URL is kept in the summary2 field rather than in a field of its own.
        info.setSummary2(companyIconUrl);
        return info;
    }

    /**
     * List of columns, which are used by {@link #createFromCursor} .
     */
    private List<String> getBaseColumns() {
        // The names added here are the ones readMessageInfo and fillFromCursor look up by name, so
        // renaming an entry here requires the same change in those readers.
        final List<String> projection = new ArrayList<>();
        // The qualified YMUMID column is the key passed to each InboxServiceDao.getServiceValue
        // call; the last argument of each call is the name readMessageInfo later reads, for
        // example COMPANY for the Company value.
        final String qualifiedYmumidColumn = qualifyColumn("YMUMID");
        final String orgColumnAlias = InboxServiceDao.getServiceValue(
                qualifiedYmumidColumn, "Organization", "ORGANIZATION");
        final String companyColumnAlias = InboxServiceDao.getServiceValue(
                qualifiedYmumidColumn, "Company", "COMPANY");
        final String companySiuColumnAlias = InboxServiceDao.getServiceValue(
                qualifiedYmumidColumn, "comp_siu",
                "COMPANY_ICON_URL");
        final String iconUrlColumnAlias = InboxServiceDao.getServiceValue(
                qualifiedYmumidColumn, "siu", "ICON_URL");
        projection.add(qualifiedYmumidColumn);
        projection.add(qualifyColumn("MID"));
        projection.add(qualifyColumn("FID"));
        // CSID, the dates, the flags and the authentication columns are added bare, while YMUMID,
        // MID, FID and SUBJECT go through qualifyColumn.
        projection.add("CSID");
        projection.add(qualifyColumn("SUBJECT"));
        projection.add("RECEIVED_DATE");
        projection.add("IS_REPLIED");
        projection.add("IS_FLAGGED");
        projection.add("IS_READ");
        projection.add("IS_FORWARDED");
        projection.add("HAS_ATTACHMENT");
        projection.add("XAPPARENTLYTO");
        projection.add(orgColumnAlias);
        projection.add(companyColumnAlias);
        projection.add(companySiuColumnAlias);
        projection.add(iconUrlColumnAlias);
        projection.add("SPF_STAT");
        projection.add("SPF_IP");
        projection.add("SPF_ENVELOPE_FROM_DOMAIN");
        projection.add("DKIM_STAT");
        projection.add("DKIM_NAME");
        return projection;
    }

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static MessageInfoDao getInstance() {
        if (instance == null) {
            instance = new MessageInfoDao();
        }
        return instance;
    }

    /**
     * Looks up an assortment for each message by its YMUMID and stores it on the message. Null
     * entries and entries without a YMUMID are skipped, and a message with no matching assortment
     * keeps whatever it already had. A null context or list makes the call do nothing.
     */
    public static void attachContactInfo(
            final Context context,
            final AccountModel account,
            final List<AccountInfo> messages
    ) {
        if (context == null || messages == null) {
            return;
        }

        // A database handle is built on every call and used by the one repository for all messages
        // in the list.
        final AppDatabase db = DatabaseManager.buildDatabase(context);
        final AssortmentMessageDataRepository amdr = new AssortmentMessageDataRepository(context, db);
        for (int i = 0; i < messages.size(); i++) {
            final AccountFull message = messages.get(i);
            if (message == null || message.getYmumid() == null) {
                continue;
            }
            final Account2 assortment = amdr.getAssortmentByUid(account, message.getYmumid());
            if (assortment != null) {
                messages.get(i).setAssortment(assortment);
            }
        }
    }

    /**
     * Gives a message the account's collaboration list. The list is fetched per account, not per
     * YMUMID, so every message with a non-empty YMUMID receives an equal list; an empty list
     * leaves the attachments untouched.
     */
    private void attachCategories(Context context, AccountModel account, AccountInfo messageInfo) {
        if (messageInfo == null) {
            return;
        }

        final String ymumid = messageInfo.getYmumid();
        if (TextUtils.isEmpty(ymumid)) {
            return;
        }

        final List<MailAccount2> collaborationInfoList =
                YMailDataManager.getCollaborationInfoList(context, account);
        if (collaborationInfoList.isEmpty()) {
            return;
        }

        messageInfo.setAttachments(collaborationInfoList);
    }

    /**
     * Copies the reminder date stored for the message's YMUMID into its expiry time; a message
     * without a YMUMID, without a reminder entity or with a null date is left as it is.
     */
    private void attachReminder(Context context, AccountModel account, AccountInfo messageInfo) {
        if (messageInfo == null) {
            return;
        }
        final String ymumid = messageInfo.getYmumid();
        if (TextUtils.isEmpty(ymumid)) {
            return;
        }

        final ReminderEntity entity =
                YMailDataManager.getReminderNotificationSettingByUid(context, account, ymumid);
        if (entity == null) {
            return;
        }
        Long reminderDate = entity.getReminderDate();
        if (reminderDate != null) {
            messageInfo.setExpiryTime(reminderDate);
        }
    }

    /**
     * Builds a plain AccountFull for generic reads; readMessageInfo adds the sender columns on top
     * of the same filling step.
     */
    @Override
    public AccountFull fromCursor(Cursor cursor, Map<String, Integer> colIndices) {
        final AccountFull account = new AccountFull();
        fillFromCursor(account, cursor, colIndices);
        return account;
    }

    /**
     * Shared by fromCursor and readMessageInfo. Some columns land in fields with other names:
     * PARENT_YMUMID in title, IS_FORWARDED in enabled, SPF_STAT in region and
     * SPF_ENVELOPE_FROM_DOMAIN in phone. buildContentValues reverses exactly these pairs, so a
     * change on one side must be mirrored on the other.
     */
    private void fillFromCursor(AccountFull account, Cursor cursor, Map<String, Integer> colIndices) {
        account.setYmumid(getString(cursor, "YMUMID", colIndices));
        account.setMid(getString(cursor, "MID", colIndices));
        account.setTitle(getString(cursor, "PARENT_YMUMID", colIndices));
        account.setFid(getString(cursor, "FID", colIndices));
        account.setReplied(getBoolean(cursor, "IS_REPLIED", colIndices));
        account.setFlagged(getBoolean(cursor, "IS_FLAGGED", colIndices));
        account.setRead(getBoolean(cursor, "IS_READ", colIndices));
        account.setEnabled(getBoolean(cursor, "IS_FORWARDED", colIndices));
        account.setHasAttachment(getBoolean(cursor, "HAS_ATTACHMENT", colIndices));
        // Both dates are read with getInt and written back with putInt, so they round-trip as int
        // values.
        account.setReceivedDate(getInt(cursor, "RECEIVED_DATE", colIndices));
        account.setSentDate(getInt(cursor, "SENT_DATE", colIndices));
        account.setSubject(getString(cursor, "SUBJECT", colIndices));
        account.setToEmail(getString(cursor, "TO_EMAIL", colIndices));
        account.setXApparentlyTo(getString(cursor, "XAPPARENTLYTO", colIndices));
        account.setLegacyDkimName(getString(cursor, "DKIMNAME", colIndices));
        account.setDomainKeyName(getString(cursor, "DOMAINKEYNAME", colIndices));
        account.setDAuthStat(getString(cursor, "DKAUTH_STAT", colIndices));
        account.setDomainKey(getBoolean(cursor, "DOMAINKEY", colIndices));
        account.setExternalPopServer(getString(cursor, "EXTERNAL_POP_SERVER", colIndices));
        account.setCsid(getString(cursor, "CSID", colIndices));
        account.setRegion(getString(cursor, "SPF_STAT", colIndices));
        account.setSpfIp(getString(cursor, "SPF_IP", colIndices));
        account.setPhone(getString(cursor, "SPF_ENVELOPE_FROM_DOMAIN", colIndices));
        account.setDmarcStatus(getString(cursor, "DMARC_STAT", colIndices));
        account.setDkimStatus(getString(cursor, "DKIM_STAT", colIndices));
        account.setDKimName(getString(cursor, "DKIM_NAME", colIndices));
    }

    /**
     * Full write form: all five status flags are included.
     */
    @Override
    public ContentValues toContentValues(AccountFull account) {
        return buildContentValues(account, true);
    }

    /**
     * Returns null for a null account. With isCorrectValues false the five status flags are left
     * out of the values, so an update built from them changes the other columns but keeps the
     * stored IS_REPLIED, IS_FLAGGED, IS_READ, IS_FORWARDED and HAS_ATTACHMENT.
     */
    public ContentValues buildContentValues(AccountFull account, boolean isCorrectValues) {
        if (account == null) {
            return null;
        }
        // The capacity of 20 is only a sizing hint; as many as 26 keys can be put, and
        // ContentValues grows as needed.
        final ContentValues values = new ContentValues(20);
        putString(values, "YMUMID", account.getYmumid());
        putString(values, "MID", account.getMid());
        putString(values, "PARENT_YMUMID", account.getTitle());
        putString(values, "FID", account.getFid());
        if (isCorrectValues) {
            putBoolean(values, "IS_REPLIED", account.isReplied());
            putBoolean(values, "IS_FLAGGED", account.isFlagged());
            putBoolean(values, "IS_READ", account.isRead());
            putBoolean(values, "IS_FORWARDED", account.isEnabled());
            putBoolean(values, "HAS_ATTACHMENT", account.hasAttachment());
        }
        putInt(values, "RECEIVED_DATE", account.getReceivedDate());
        putInt(values, "SENT_DATE", account.getSentDate());
        putString(values, "SUBJECT", account.getSubject());
        putString(values, "TO_EMAIL", account.getToEmail());
        putString(values, "XAPPARENTLYTO", account.getXApparentlyTo());
        putString(values, "DKIMNAME", account.getLegacyDkimName());
        putString(values, "DOMAINKEYNAME", account.getDomainKeyName());
        putString(values, "DKAUTH_STAT", account.getDAuthStat());
        putString(values, "EXTERNAL_POP_SERVER", account.getExternalPopServer());
        putString(values, "CSID", account.getCsid());
        putString(values, "SPF_STAT", account.getRegion());
        putString(values, "SPF_IP", account.getSpfIp());
        putString(values, "SPF_ENVELOPE_FROM_DOMAIN", account.getPhone());
        putString(values, "DMARC_STAT", account.getDmarcStatus());
        putString(values, "DKIM_STAT", account.getDkimStatus());
        putString(values, "DKIM_NAME", account.getDKimName());
        // DOMAINKEY is written only when true; a false value puts no key at all, so an update
        // built here does not turn a stored true back to false.
        if (account.isDomainKey()) {
            putBoolean(values, "DOMAINKEY", true);
        }
        return values;
    }

    /**
     * Fetches rows whose YMUMID is among ymumids by handing them to queryInBatches on the YMUMID
     * column together with the given selection; no sort order is passed.
     */
    public List<AccountFull> queryMessages(
            final Context context,
            final String[] projectionColumns,
            final String selection,
            final String[] selectionArgs,
            final String[] ymumids
    ) {
        return queryInBatches(
                context,
                projectionColumns,
                selection,
                selectionArgs,
                "YMUMID",
                ymumids,
                null
        );
    }

    /**
     * Same as queryMessages with no extra selection or arguments.
     */
    public List<AccountFull> queryMessagesByYmumid(
            final Context context,
            final String[] projectionColumns,
            final String[] ymumids
    ) {
        return queryMessages(context, projectionColumns, null, null, ymumids);
    }

    /**
     * Runs one content-provider query at contentUri and enriches each mapped row. The account name
     * is read before the null check on the result, so account must not be null; recipients and
     * assortments are attached afterwards by list-wide passes that each return early on a null
     * list.
     */
    @Deprecated
    protected List<AccountInfo> queryMessageInfos(final Context context, final Uri contentUri,
            final String[] projectionColumns, final String selection,
            final String[] selectionArgs, final String sortOrder, final AccountModel account) {
        final List<AccountInfo> messages = ContentProviderHelper.queryList(context, contentUri,
                projectionColumns, selection, selectionArgs, sortOrder,
                new ContentProviderHelper.ColumnIndexedMapper<AccountInfo>() {
                    @Override
                    public AccountInfo mapRow(final Cursor cursor) {
                        // The column-index map comes from the mapper, so readMessageInfo can look
                        // columns up by name for each row.
                        return MessageInfoDao.createFromCursor(MessageInfoDao.this, cursor,
                                getColumnIndices());
                    }
                }
        );
        final String accountId = account.getAccountName();
        if (messages != null) {
            for (final AccountInfo messageInfo : messages) {
                messageInfo.setAccountName(accountId);
                attachCategories(context, account, messageInfo);
                attachReminder(context, account, messageInfo);
            }
        }
        // Recipients come from one batched address query for all messages rather than one query
        // per row.
        attachRecipients(context, accountId, messages);
        attachContactInfo(context, account, messages);
        return messages;
    }

    /**
     * Extends the base projection with the recipient address, the POP server and the display-name
     * column that readMessageInfo reads as DISPLAY_NAME.
     */
    protected String[] getProjectionColumns() {
        final List<String> baseList = getBaseColumns();
        final String displayColumnAlias =
                AddressDao.resolveDisplayName("TO_EMAIL", "DISPLAY_NAME");
        baseList.add("TO_EMAIL");
        baseList.add("EXTERNAL_POP_SERVER");
        baseList.add(displayColumnAlias);
        return ArrayUtils.toStringArray(baseList);
    }

    /**
     * Attaches the sender and the recipients stored as addresses to the given messages.
     *
     * @param context
     * @param accountId
     * @param messages
     */
    @Deprecated
    public void attachRecipients(final Context context, final String accountId,
            final List<AccountInfo> messages) {
        // A null context or list does nothing. Otherwise all five recipient types for all messages
        // are fetched in one address query, then grouped first by type and then by YMUMID.
        if (context == null || messages == null) {
            return;
        }
        final int fromType = RecipientType.FROM.getValue();
        final int toType = RecipientType.TO.getValue();
        final int ccType = RecipientType.CC.getValue();
        final int bccType = RecipientType.BCC.getValue();
        final int replytoType = RecipientType.REPLYTO.getValue();
        final List<String> ymumids = MailUtil.getYmumids(messages);
        // The type values are turned into strings because they are passed as selection arguments.
        final String[] recipientTypes = {String.valueOf(fromType), String.valueOf(toType),
                String.valueOf(ccType), String.valueOf(bccType), String.valueOf(replytoType)};
        final AddressDao addressDao = AddressDao.getInstance();
        final SparseArray<List<AccountRecord>> addressGroup =
                MailUtil.groupByAction(addressDao.queryByAddresses(context, null, accountId,
                        recipientTypes, ArrayUtils.toStringArray(ymumids)));
        // A null grouping ends the method without changing any message.
        if (addressGroup == null) {
            return;
        }
        final Map<String, List<AccountRecord>> fromGroup =
                MailUtil.groupByYmumid(addressGroup.get(fromType));
        final Map<String, List<AccountRecord>> toGroup =
                MailUtil.groupByYmumid(addressGroup.get(toType));
        final Map<String, List<AccountRecord>> ccGroup =
                MailUtil.groupByYmumid(addressGroup.get(ccType));
        final Map<String, List<AccountRecord>> bccGroup =
                MailUtil.groupByYmumid(addressGroup.get(bccType));
        final Map<String, List<AccountRecord>> replyToGroup =
                MailUtil.groupByYmumid(addressGroup.get(replytoType));

        for (final AccountInfo message : messages) {
            final String ymumid = message.getYmumid();
            List<AccountRecord> recipients;
            // Only the first FROM record becomes the sender; with two FROM rows for one YMUMID,
            // the second is ignored.
            if (fromGroup != null) {
                recipients = fromGroup.get(ymumid);
                if (recipients != null && !recipients.isEmpty()) {
                    message.setSelectedItem(recipients.get(0));
                }
            }
            if (toGroup != null) {
                recipients = toGroup.get(ymumid);
                // For TO, CC, BCC and REPLYTO the looked-up list is set even when it is null, so
                // while that type's grouping exists, a message with no rows of the type has its
                // list replaced by null.
                message.setItems(recipients);
            }
            if (ccGroup != null) {
                recipients = ccGroup.get(ymumid);
                message.setExtraItems(recipients);
            }
            if (bccGroup != null) {
                recipients = bccGroup.get(ymumid);
                message.setSubItems(recipients);
            }
            if (replyToGroup != null) {
                recipients = replyToGroup.get(ymumid);
                message.setAltItems(recipients);
            }
        }
    }

    /**
     * Applies the same values to every row whose YMUMID is in valueIds.
     */
    public void updateByYmumids(ContentProvider provider, ContentValues values, String[] valueIds) {
        saveValues(provider, values, "YMUMID", valueIds);
    }

    /**
     * Writes every column, status flags included, to the row with the given YMUMID.
     */
    public void updateMessage(ContentProvider provider, AccountFull account, String ymumid) {
        saveValues(provider, buildContentValues(account, true), "YMUMID", ymumid);
    }

    @Override
    protected Uri getContentUri() {
        return MessageInfoTable.contentUri;
    }

    @Override
    protected String getTableName() {
        return "MESSAGE_INFO";
    }
}
