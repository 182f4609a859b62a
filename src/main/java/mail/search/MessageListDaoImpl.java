/*
 * Serves pages of message rows from the MessageListDatabaseView view as Kotlin Flows of
 * MessageListDatabaseViewDto lists. Each row is extended with a displayName taken from the Contact
 * table by a correlated subquery on toEmail. Every query method takes the same path: build the
 * SQL, take a pooled RoomSQLiteQuery, bind the arguments by 1-based position, and pass an
 * anonymous Callable to CoroutinesRoom.createFlow. That Callable runs on each emission, resolves
 * column indexes by name, copies each column into locals with explicit NULL handling and builds
 * one DTO per row. The bound query is reused by every run and goes back to the pool only in the
 * Callable's finalize.
 */
package mail.search;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.CoroutinesRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import kotlinx.coroutines.flow.Flow;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements MessageListQuery over a RoomDatabase it is handed. It keeps no state other than that
 * reference, so one instance can serve any number of Flows at once. The five query methods differ
 * only in their SQL text, their WHERE filters and how the contact subquery is keyed. The
 * row-to-DTO mapping inside each Callable is the same column for column, so a change to the DTO or
 * to the view has to be made in every copy.
 */
public final class MessageListDaoImpl implements MessageListQuery {

    /**
     * The database every query runs against: createFlow watches it for changes and DBUtil.query
     * opens cursors on it. It is set once in the constructor and never replaced, so all Flows from
     * one instance share it.
     */
    private final RoomDatabase database;

    /**
     * Keeps the database given by the caller without any check. The caller owns its lifetime and
     * must keep it open while any Flow from this DAO is being collected.
     */
    public MessageListDaoImpl(RoomDatabase database) {
        this.database = database;
    }

    /**
     * Static accessor that the anonymous Callables use, through MessageListDaoImpl.this, to reach
     * the private field when they open a cursor. It returns the same reference that was handed to
     * createFlow, so the watched database and the queried database are one object.
     */
    static RoomDatabase getDatabase(MessageListDaoImpl dao) {
        return dao.database;
    }

    /**
     * Reports that no type converters are needed. Every column is read with plain Cursor getters
     * (getString, getLong, getInt) and booleans are derived inline, so nothing here depends on a
     * converter class.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Streams one page of rows for the given account and folder whose uid is in uids, newest
     * first. Unlike the other queries, the Contact lookup is keyed by accountId rather than by an
     * authentication id. Because the number of uids varies, the SQL text and the argument count
     * are built on each call. The signature takes offset before limit while the SQL has LIMIT
     * before OFFSET; the binding below keeps them apart. Example: offset 40, limit 20 skips 40
     * matching rows and returns at most the next 20.
     */
    @Override
    public Flow<List<MessageListDatabaseViewDto>> findByFolderIdAndUidList(
            long accountId, String folderId, int offset, int limit, String... uids) {

        // The text is assembled piece by piece because the length of the IN list is only known at
        // run time. The newlines and indentation are carried into the SQL as written and make no
        // difference to SQLite.
        StringBuilder bq = StringUtil.newStringBuilder();
        bq.append("\n");
                bq.append("            SELECT");
                bq.append("\n");
                // MessageListDatabaseView.* brings every column of the view. The Callable then
                // picks columns by name, so extra view columns are ignored, and a column it needs
                // but the view lacks makes the first run throw.
                bq.append("                MessageListDatabaseView.*,");
                bq.append("\n");
                // Scalar subquery that supplies the displayName column. It looks for a contact
                // that belongs to this account or to no account, so contacts stored with a NULL
                // accountId are candidates for every account. This first ? is argument 1 and gets
                // the same accountId as the outer filter; both bindings are needed because each ?
                // is a separate parameter.
                bq.append("                (SELECT displayName FROM Contact WHERE (accountId=");
                bq.append("?");
                bq.append(" OR accountId IS NULL)");
                bq.append("\n");
                // A contact whose display name is just its address is skipped. The comparison is
                // also not true when displayName or contactAddress is NULL, so such contacts never
                // supply a name.
                bq.append("                    AND contactAddress<>displayName");
                bq.append("\n");
                // Correlates the subquery with the outer row: the contact address must equal the
                // row's toEmail, so each message gets its own lookup and a NULL toEmail matches
                // nothing.
                bq.append("                    AND contactAddress=toEmail");
                bq.append("\n");
                // When several contacts qualify, the one with the lowest TYPE wins and
                // displayNameSound breaks ties; LIMIT 1 keeps the subquery scalar. Example: two
                // matching contacts with TYPE 2 and TYPE 1 yield the TYPE 1 name. With no match
                // the column is NULL.
                bq.append("                    ORDER BY TYPE, displayNameSound");
                bq.append("\n");
                bq.append("                    LIMIT 1) displayName");
                bq.append("\n");
                // Contact appears only inside the scalar subquery, so the outer query returns one
                // row per matching view row and never multiplies rows by contacts.
                bq.append("            FROM MessageListDatabaseView");
                bq.append("\n");
                // Outer filter, arguments 2 and 3. SQL equality never matches NULL, so a null
                // folderId, which is bound as NULL, returns no rows rather than the rows of every
                // folder.
                bq.append("            WHERE accountId = ");
                bq.append("?");
                bq.append(" AND folderId = ");
                bq.append("?");
                // Opens the uid list; the placeholders appended next give it exactly uids.length
                // entries.
                bq.append(" AND uid IN (");
        // uids.length drives both the placeholder text and every later argument index, so it is
        // read once and reused. A null array, as opposed to an empty one, fails here. An empty
        // array leaves an empty IN list, which SQLite accepts and which matches no row, so the
        // Flow then emits only empty lists.
        int parenTheses = uids.length;
        // one placeholder per uid
        StringUtil.appendPlaceholders(bq, parenTheses);
        // Closes the IN list. The text after it is fixed, but its parameters come after the uid
        // ones, which is why their indexes are computed from parenTheses.
        bq.append(")");
                bq.append("\n");
                // Newest receivedDate first, then sort ascending among equal dates; under DESC,
                // SQLite puts rows with a NULL receivedDate last. Paging only stays stable if this
                // order does, so rows with identical receivedDate and sort may shift between
                // pages.
                bq.append("            ORDER BY receivedDate DESC,sort");
                bq.append("\n");
                // LIMIT and OFFSET are separate clauses here, so the row count comes before the
                // offset in parameter order. That is the reverse of the LIMIT ?,? form the other
                // queries use. A negative limit means no upper bound in SQLite.
                bq.append("            LIMIT ");
                bq.append("?");
                bq.append("\n");
                bq.append("            OFFSET ");
                bq.append("?");
                bq.append("\n");
                bq.append("        ");
        // Fixes the SQL for this call; two calls with different uid counts produce different texts
        // and different argument counts.
        final String _sql = bq.toString();
        // Three leading arguments (subquery accountId, outer accountId, folderId), one per uid,
        // then limit and offset. Example: 2 uids give 3 + 2 + 1 + 1 = 7 arguments, with the uids
        // at 4 and 5, limit at 6 and offset at 7. A very long uid list can exceed SQLite's cap on
        // bound parameters, and the query then fails when it runs.
        int _argCount = 3 + parenTheses + 1 + 1;
        // Takes a RoomSQLiteQuery sized for _argCount from Room's shared pool. It stays bound and
        // in use for the life of the Flow and is returned only by finalize below.
        final RoomSQLiteQuery query =  RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Binds the ? inside the Contact subquery. Indexes are 1-based and follow the order in
        // which the ? marks appear in _sql.
        query.bindLong(_argIndex, accountId);
        int _argIndex1 = 2;
        // Binds the outer accountId filter with the same value, so the contact lookup and the
        // message filter refer to one account.
        query.bindLong(_argIndex1, accountId);
        int _argIndex2 = 3;
        // A null folderId is bound explicitly as SQL NULL, which, as noted at the WHERE clause,
        // yields no rows.
        if (folderId == null) {
            query.bindNull(_argIndex2);
        } else {
            query.bindString(_argIndex2, folderId);
        }
        // uid arguments start at index 4, right after the three fixed leading arguments. The loop
        // advances the index once per element, so the order of the array matches the order of the
        // placeholders.
        int _argIndex3 = 4;
        for (String _item : uids) {
            // A null uid is bound as NULL. NULL never equals anything inside IN, so that element
            // matches no row while the others still can.
            if (_item == null) {
                query.bindNull(_argIndex3);
            } else {
                query.bindString(_argIndex3, _item);
            }
            _argIndex3++;
        }
        // limit goes right after the last uid, at index 3 + n + 1. With 2 uids that is 6, matching
        // the LIMIT ? that follows the IN list in _sql.
        int _argIndex4 = 3 + parenTheses + 1;
        query.bindLong(_argIndex4, limit);
        // offset takes the final index, which equals _argCount; with 2 uids that is 7, the OFFSET
        // ? at the end of _sql. Swapping these two bindings would swap page size and start
        // position without any error.
        int _argIndex5 = _argCount;
        query.bindLong(_argIndex5, offset);
        // Builds a cold Flow, so nothing runs until it is collected. On collection it runs the
        // Callable once, and again each time Room reports a change to Contact or
        // MessageListDatabaseView, so a new contact name or a message update re-emits the whole
        // page. false means the Callable is not wrapped in a transaction.
        return CoroutinesRoom.createFlow(database, false, new String[] {
            "Contact",
            "MessageListDatabaseView"
        }, new Callable<List<MessageListDatabaseViewDto>>() {
            // Runs once per emission and reuses the same bound query each time. It returns a fresh
            // list on every run, so earlier emissions are never changed.
            @Override
            public List<MessageListDatabaseViewDto> call() {
                // Opens a cursor over the pooled query. false skips copying the cursor into
                // memory, and null means no cancellation signal, so a long read cannot be
                // interrupted from here.
                final Cursor _cursor = DBUtil.query(MessageListDaoImpl.getDatabase(MessageListDaoImpl.this), query, false, null);
                // Everything that reads the cursor sits inside try, so the finally below closes it
                // even when a column lookup throws or the DTO constructor fails.
                try {
                    // Column positions are resolved by name once per run, before the row loop, so
                    // the loop only does indexed reads. A missing column, for example after the
                    // view changes, throws here, and the Flow fails instead of emitting.
                    final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
                    final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
                    final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
                    final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
                    final int _cursorIndexOfParentUid = CursorUtil.getColumnIndexOrThrow(_cursor, "parentUid");
                    final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
                    final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
                    final int _cursorIndexOfReceivedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedDate");
                    final int _cursorIndexOfSentDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sentDate");
                    final int _cursorIndexOfInReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "inReplyTo");
                    final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
                    final int _cursorIndexOfReference = CursorUtil.getColumnIndexOrThrow(_cursor, "reference");
                    final int _cursorIndexOfIsReplied = CursorUtil.getColumnIndexOrThrow(_cursor, "isReplied");
                    final int _cursorIndexOfIsFlagged = CursorUtil.getColumnIndexOrThrow(_cursor, "isFlagged");
                    final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
                    final int _cursorIndexOfIsForwarded = CursorUtil.getColumnIndexOrThrow(_cursor, "isForwarded");
                    final int _cursorIndexOfHasAttachment = CursorUtil.getColumnIndexOrThrow(_cursor, "hasAttachment");
                    final int _cursorIndexOfXApparentlyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "xApparentlyTo");
                    final int _cursorIndexOfDKimName = CursorUtil.getColumnIndexOrThrow(_cursor, "dKimName");
                    final int _cursorIndexOfDomainKey = CursorUtil.getColumnIndexOrThrow(_cursor, "domainKey");
                    final int _cursorIndexOfDomainKeyName = CursorUtil.getColumnIndexOrThrow(_cursor, "domainKeyName");
                    final int _cursorIndexOfDAuthStat = CursorUtil.getColumnIndexOrThrow(_cursor, "dAuthStat");
                    final int _cursorIndexOfExternalPopServer = CursorUtil.getColumnIndexOrThrow(_cursor, "externalPopServer");
                    final int _cursorIndexOfToEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "toEmail");
                    final int _cursorIndexOfCsid = CursorUtil.getColumnIndexOrThrow(_cursor, "csid");
                    final int _cursorIndexOfImageBlock = CursorUtil.getColumnIndexOrThrow(_cursor, "imageBlock");
                    final int _cursorIndexOfSpfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "spfStatus");
                    final int _cursorIndexOfSpfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "spfIp");
                    final int _cursorIndexOfSpfEnvelopeFromDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "spfEnvelopeFromDomain");
                    final int _cursorIndexOfDmarcStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "dmarcStatus");
                    final int _cursorIndexOfDkimStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "dkimStatus");
                    final int _cursorIndexOfDkimDomains = CursorUtil.getColumnIndexOrThrow(_cursor, "dkimDomains");
                    final int _cursorIndexOfSpoofing = CursorUtil.getColumnIndexOrThrow(_cursor, "spoofing");
                    final int _cursorIndexOfReminderDate = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderDate");
                    final int _cursorIndexOfOrganization = CursorUtil.getColumnIndexOrThrow(_cursor, "organization");
                    final int _cursorIndexOfOrganizationUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationUrl");
                    final int _cursorIndexOfCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "company");
                    final int _cursorIndexOfCompanyIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "companyIconUrl");
                    final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
                    // displayName is the alias of the Contact subquery, not a view column, but it
                    // is looked up the same way as the others.
                    final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
                    // Sized from getCount(), so adding rows never resizes the list. An empty
                    // result gives an empty list, not null.
                    final List<MessageListDatabaseViewDto> _result = new ArrayList<MessageListDatabaseViewDto>(_cursor.getCount());
                    // The cursor starts before the first row and moveToNext returns false past the
                    // last, so each row is visited exactly once and an empty cursor skips the
                    // loop.
                    while (_cursor.moveToNext()) {
                        final long _tmpAccountId;
                        // accountId is read into a primitive without a NULL check, so a NULL
                        // stored value would come back as 0.
                        _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
                        final String _tmpFolderId;
                        // Nullable text columns follow one pattern, isNull first and then
                        // getString, so SQL NULL reaches the DTO as Java null.
                        if (_cursor.isNull(_cursorIndexOfFolderId)) {
                            _tmpFolderId = null;
                        } else {
                            _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
                        }
                        final String _tmpUid;
                        // uid is read as text, the same form in which the uids argument was bound
                        // for the IN filter.
                        if (_cursor.isNull(_cursorIndexOfUid)) {
                            _tmpUid = null;
                        } else {
                            _tmpUid = _cursor.getString(_cursorIndexOfUid);
                        }
                        final int _tmpSort;
                        // sort is read as a primitive int with no NULL check, so a NULL would come
                        // back as 0.
                        _tmpSort = _cursor.getInt(_cursorIndexOfSort);
                        final String _tmpParentUid;
                        if (_cursor.isNull(_cursorIndexOfParentUid)) {
                            _tmpParentUid = null;
                        } else {
                            _tmpParentUid = _cursor.getString(_cursorIndexOfParentUid);
                        }
                        final String _tmpMid;
                        if (_cursor.isNull(_cursorIndexOfMid)) {
                            _tmpMid = null;
                        } else {
                            _tmpMid = _cursor.getString(_cursorIndexOfMid);
                        }
                        final String _tmpSubject;
                        if (_cursor.isNull(_cursorIndexOfSubject)) {
                            _tmpSubject = null;
                        } else {
                            _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
                        }
                        // Dates are kept as boxed Long, so a missing date stays null instead of
                        // becoming 0; sentDate and reminderDate are handled the same way.
                        final Long _tmpReceivedDate;
                        if (_cursor.isNull(_cursorIndexOfReceivedDate)) {
                            _tmpReceivedDate = null;
                        } else {
                            _tmpReceivedDate = _cursor.getLong(_cursorIndexOfReceivedDate);
                        }
                        final Long _tmpSentDate;
                        if (_cursor.isNull(_cursorIndexOfSentDate)) {
                            _tmpSentDate = null;
                        } else {
                            _tmpSentDate = _cursor.getLong(_cursorIndexOfSentDate);
                        }
                        final String _tmpInReplyTo;
                        if (_cursor.isNull(_cursorIndexOfInReplyTo)) {
                            _tmpInReplyTo = null;
                        } else {
                            _tmpInReplyTo = _cursor.getString(_cursorIndexOfInReplyTo);
                        }
                        final String _tmpMessageId;
                        if (_cursor.isNull(_cursorIndexOfMessageId)) {
                            _tmpMessageId = null;
                        } else {
                            _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
                        }
                        final String _tmpReference;
                        if (_cursor.isNull(_cursorIndexOfReference)) {
                            _tmpReference = null;
                        } else {
                            _tmpReference = _cursor.getString(_cursorIndexOfReference);
                        }
                        // Flags are stored as integers and read with getInt. Any nonzero value,
                        // such as 1 or 2, becomes true, and 0 becomes false. There is no NULL
                        // check, and a NULL reads as 0, so it also becomes false. The same rule
                        // applies to isFlagged, isRead, isForwarded and hasAttachment below.
                        final boolean _tmpIsReplied;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsReplied);
                        _tmpIsReplied = _tmp != 0;
                        final boolean _tmpIsFlagged;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFlagged);
                        _tmpIsFlagged = _tmp_1 != 0;
                        final boolean _tmpIsRead;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsRead);
                        _tmpIsRead = _tmp_2 != 0;
                        final boolean _tmpIsForwarded;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfIsForwarded);
                        _tmpIsForwarded = _tmp_3 != 0;
                        final boolean _tmpHasAttachment;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfHasAttachment);
                        _tmpHasAttachment = _tmp_4 != 0;
                        final String _tmpXApparentlyTo;
                        if (_cursor.isNull(_cursorIndexOfXApparentlyTo)) {
                            _tmpXApparentlyTo = null;
                        } else {
                            _tmpXApparentlyTo = _cursor.getString(_cursorIndexOfXApparentlyTo);
                        }
                        final String _tmpDKimName;
                        if (_cursor.isNull(_cursorIndexOfDKimName)) {
                            _tmpDKimName = null;
                        } else {
                            _tmpDKimName = _cursor.getString(_cursorIndexOfDKimName);
                        }
                        // domainKey has three states: NULL becomes null, 0 becomes false and
                        // anything else becomes true. The boxed Integer step keeps NULL apart from
                        // 0, which the plain flags above do not.
                        final Boolean _tmpDomainKey;
                        final Integer _tmp_5;
                        if (_cursor.isNull(_cursorIndexOfDomainKey)) {
                            _tmp_5 = null;
                        } else {
                            _tmp_5 = _cursor.getInt(_cursorIndexOfDomainKey);
                        }
                        // Example: a stored 1 gives Boolean.TRUE, a stored 0 gives Boolean.FALSE
                        // and a NULL gives null. spoofing further down is converted the same way.
                        _tmpDomainKey = _tmp_5 == null ? null : _tmp_5 != 0;
                        final String _tmpDomainKeyName;
                        if (_cursor.isNull(_cursorIndexOfDomainKeyName)) {
                            _tmpDomainKeyName = null;
                        } else {
                            _tmpDomainKeyName = _cursor.getString(_cursorIndexOfDomainKeyName);
                        }
                        final String _tmpDAuthStat;
                        if (_cursor.isNull(_cursorIndexOfDAuthStat)) {
                            _tmpDAuthStat = null;
                        } else {
                            _tmpDAuthStat = _cursor.getString(_cursorIndexOfDAuthStat);
                        }
                        final String _tmpExternalPopServer;
                        if (_cursor.isNull(_cursorIndexOfExternalPopServer)) {
                            _tmpExternalPopServer = null;
                        } else {
                            _tmpExternalPopServer = _cursor.getString(_cursorIndexOfExternalPopServer);
                        }
                        // toEmail is the value the contact subquery matched against, returned
                        // alongside the name it produced.
                        final String _tmpToEmail;
                        if (_cursor.isNull(_cursorIndexOfToEmail)) {
                            _tmpToEmail = null;
                        } else {
                            _tmpToEmail = _cursor.getString(_cursorIndexOfToEmail);
                        }
                        final String _tmpCsid;
                        if (_cursor.isNull(_cursorIndexOfCsid)) {
                            _tmpCsid = null;
                        } else {
                            _tmpCsid = _cursor.getString(_cursorIndexOfCsid);
                        }
                        // imageBlock is kept as a boxed Integer, so NULL stays null and only
                        // stored values, including 0, come through as numbers.
                        final Integer _tmpImageBlock;
                        if (_cursor.isNull(_cursorIndexOfImageBlock)) {
                            _tmpImageBlock = null;
                        } else {
                            _tmpImageBlock = _cursor.getInt(_cursorIndexOfImageBlock);
                        }
                        final String _tmpSpfStatus;
                        if (_cursor.isNull(_cursorIndexOfSpfStatus)) {
                            _tmpSpfStatus = null;
                        } else {
                            _tmpSpfStatus = _cursor.getString(_cursorIndexOfSpfStatus);
                        }
                        final String _tmpSpfIp;
                        if (_cursor.isNull(_cursorIndexOfSpfIp)) {
                            _tmpSpfIp = null;
                        } else {
                            _tmpSpfIp = _cursor.getString(_cursorIndexOfSpfIp);
                        }
                        final String _tmpSpfEnvelopeFromDomain;
                        if (_cursor.isNull(_cursorIndexOfSpfEnvelopeFromDomain)) {
                            _tmpSpfEnvelopeFromDomain = null;
                        } else {
                            _tmpSpfEnvelopeFromDomain = _cursor.getString(_cursorIndexOfSpfEnvelopeFromDomain);
                        }
                        final String _tmpDmarcStatus;
                        if (_cursor.isNull(_cursorIndexOfDmarcStatus)) {
                            _tmpDmarcStatus = null;
                        } else {
                            _tmpDmarcStatus = _cursor.getString(_cursorIndexOfDmarcStatus);
                        }
                        final String _tmpDkimStatus;
                        if (_cursor.isNull(_cursorIndexOfDkimStatus)) {
                            _tmpDkimStatus = null;
                        } else {
                            _tmpDkimStatus = _cursor.getString(_cursorIndexOfDkimStatus);
                        }
                        final String _tmpDkimDomains;
                        if (_cursor.isNull(_cursorIndexOfDkimDomains)) {
                            _tmpDkimDomains = null;
                        } else {
                            _tmpDkimDomains = _cursor.getString(_cursorIndexOfDkimDomains);
                        }
                        final Boolean _tmpSpoofing;
                        final Integer _tmp_6;
                        if (_cursor.isNull(_cursorIndexOfSpoofing)) {
                            _tmp_6 = null;
                        } else {
                            _tmp_6 = _cursor.getInt(_cursorIndexOfSpoofing);
                        }
                        _tmpSpoofing = _tmp_6 == null ? null : _tmp_6 != 0;
                        final Long _tmpReminderDate;
                        if (_cursor.isNull(_cursorIndexOfReminderDate)) {
                            _tmpReminderDate = null;
                        } else {
                            _tmpReminderDate = _cursor.getLong(_cursorIndexOfReminderDate);
                        }
                        final String _tmpOrganization;
                        if (_cursor.isNull(_cursorIndexOfOrganization)) {
                            _tmpOrganization = null;
                        } else {
                            _tmpOrganization = _cursor.getString(_cursorIndexOfOrganization);
                        }
                        final String _tmpOrganizationUrl;
                        if (_cursor.isNull(_cursorIndexOfOrganizationUrl)) {
                            _tmpOrganizationUrl = null;
                        } else {
                            _tmpOrganizationUrl = _cursor.getString(_cursorIndexOfOrganizationUrl);
                        }
                        final String _tmpCompany;
                        if (_cursor.isNull(_cursorIndexOfCompany)) {
                            _tmpCompany = null;
                        } else {
                            _tmpCompany = _cursor.getString(_cursorIndexOfCompany);
                        }
                        final String _tmpCompanyIconUrl;
                        if (_cursor.isNull(_cursorIndexOfCompanyIconUrl)) {
                            _tmpCompanyIconUrl = null;
                        } else {
                            _tmpCompanyIconUrl = _cursor.getString(_cursorIndexOfCompanyIconUrl);
                        }
                        final String _tmpIconUrl;
                        if (_cursor.isNull(_cursorIndexOfIconUrl)) {
                            _tmpIconUrl = null;
                        } else {
                            _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                        }
                        // displayName is NULL whenever the subquery found no qualifying contact,
                        // so null here means no name was found, not that the read failed.
                        final String _tmpDisplayName;
                        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                            _tmpDisplayName = null;
                        } else {
                            _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                        }
                        // The constructor's parameter order differs from the order in which
                        // columns are read; for example, messageId, inReplyTo and reference come
                        // after displayName, followed by imageBlock. Arguments are matched by
                        // position, so any change to the DTO constructor must be mirrored here and
                        // in the four other mappings. Otherwise values of the same type land in
                        // the wrong fields without any error.
                        _result.add(new MessageListDatabaseViewDto(
                            _tmpAccountId,
                            _tmpFolderId,
                            _tmpUid,
                            _tmpSort,
                            _tmpParentUid,
                            _tmpMid,
                            _tmpSubject,
                            _tmpReceivedDate,
                            _tmpSentDate,
                            _tmpIsReplied,
                            _tmpIsFlagged,
                            _tmpIsRead,
                            _tmpIsForwarded,
                            _tmpHasAttachment,
                            _tmpXApparentlyTo,
                            _tmpDKimName,
                            _tmpDomainKey,
                            _tmpDomainKeyName,
                            _tmpDAuthStat,
                            _tmpExternalPopServer,
                            _tmpToEmail,
                            _tmpCsid,
                            _tmpOrganization,
                            _tmpOrganizationUrl,
                            _tmpCompany,
                            _tmpCompanyIconUrl,
                            _tmpIconUrl,
                            _tmpDisplayName,
                            _tmpMessageId,
                            _tmpInReplyTo,
                            _tmpReference,
                            _tmpImageBlock,
                            _tmpSpfStatus,
                            _tmpSpfIp,
                            _tmpSpfEnvelopeFromDomain,
                            _tmpDmarcStatus,
                            _tmpDkimStatus,
                            _tmpDkimDomains,
                            _tmpSpoofing,
                            _tmpReminderDate
                        ));
                    }
                    // The list holds one DTO per cursor row in the SQL order, newest receivedDate
                    // first.
                    return _result;
                } finally {
                    // Closing in finally frees the cursor after every run, whether it succeeds or
                    // not. The query object is not released here because the next emission reuses
                    // it.
                    _cursor.close();
                }
            }

            // Releases the pooled query back to Room only when this Callable is garbage-collected,
            // that is, after the Flow holding it is gone. Releasing it earlier would let the pool
            // hand the same object to another query while this Flow can still re-run, replacing
            // its SQL and bindings.
            @Override
            protected void finalize() {
                query.release();
            }
        });
    }

    /**
     * Streams a page of rows for one account and folder restricted to isFlagged = 1, newest first.
     * The SQL text is fixed, so exactly five arguments are bound. The display-name lookup is keyed
     * by authenticationId rather than accountId, so it only considers contacts whose
     * authenticationId equals the given value. Example: offset 0, limit 50 returns the 50 newest
     * rows of the folder with isFlagged 1.
     */
    @Override
    public Flow<List<MessageListDatabaseViewDto>> findMessageRange(
            long accountId, String authenticationId, String folderId,
            int offset, int limit) {
        // Constant SQL. Unlike findByFolderIdAndUidList, the subquery has no IS NULL alternative,
        // so contacts with a NULL authenticationId are never used. isFlagged = 1 is an exact
        // match: a stored 2 would not pass, even though the mapping below reads 2 as true.
        final String _sql = "\n"
                + "            SELECT\n"
                + "                MessageListDatabaseView.*,\n"
                + "                (SELECT displayName FROM Contact WHERE (authenticationId=?)\n"
                + "                    AND contactAddress<>displayName\n"
                + "                    AND contactAddress=toEmail\n"
                + "                    ORDER BY TYPE, displayNameSound\n"
                + "                    LIMIT 1) displayName\n"
                + "            FROM MessageListDatabaseView\n"
                + "            WHERE accountId = ?\n"
                + "                AND folderId = ?\n"
                + "                AND isFlagged = 1\n"
                + "            ORDER BY receivedDate DESC,sort\n"
                + "            LIMIT ?,?\n"
                + "        ";
        // Five slots, for authenticationId, accountId, folderId, offset and limit, in the order
        // their ? marks appear in the text.
        final RoomSQLiteQuery query =  RoomSQLiteQuery.acquire(_sql, 5);
        // param is reused as the running 1-based index; index 1 is the subquery's
        // authenticationId.
        int param = 1;
        // A null authenticationId is bound as NULL. authenticationId=NULL is never true, so every
        // row still comes back, but without a contact name.
        if (authenticationId == null) {
            query.bindNull(param);
        } else {
            query.bindString(param, authenticationId);
        }
        // Index 2 is the outer accountId filter. Unlike the uid-list query, accountId is bound
        // only once because the subquery uses authenticationId instead.
        param = 2;
        query.bindLong(param, accountId);
        param = 3;
        // Index 3 binds folderId; a null folderId makes folderId = ? never true, and the page
        // comes back empty.
        if (folderId == null) {
            query.bindNull(param);
        } else {
            query.bindString(param, folderId);
        }
        // "LIMIT ?,?" takes the offset first, then the row count
        param = 4;
        query.bindLong(param, offset);
        // Index 5, the second number of LIMIT ?,?, is the maximum row count. Example: offset 20,
        // limit 10 returns rows 21 through 30 of the flagged, date-ordered set.
        param = 5;
        query.bindLong(param, limit);
        // Watches the same two names as the other queries. A change Room reports against either
        // one re-runs the query, so a message that gains or loses its flag shows up or drops out
        // in the next emission.
        return CoroutinesRoom.createFlow(database, false, new String[] {
            "Contact",
            "MessageListDatabaseView"
        }, new Callable<List<MessageListDatabaseViewDto>>() {
            // Each run uses the query bound above. The arguments are fixed for the life of this
            // Flow, so a different page needs a new call.
            @Override
            public List<MessageListDatabaseViewDto> call() {
                // The cursor is opened directly on the shared query. Rows are filtered by
                // isFlagged inside SQLite, so no filtering happens in Java.
                final Cursor _cursor = DBUtil.query(MessageListDaoImpl.getDatabase(MessageListDaoImpl.this), query, false, null);
                // The try covers both the index lookups and the row reads, so a failure in either
                // still reaches the finally that closes the cursor.
                try {
                    // Index lookups are repeated on every run rather than cached across runs,
                    // which keeps each run independent of the column order of the view.
                    final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
                    final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
                    final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
                    final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
                    final int _cursorIndexOfParentUid = CursorUtil.getColumnIndexOrThrow(_cursor, "parentUid");
                    final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
                    final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
                    final int _cursorIndexOfReceivedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedDate");
                    final int _cursorIndexOfSentDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sentDate");
                    final int _cursorIndexOfInReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "inReplyTo");
                    final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
                    final int _cursorIndexOfReference = CursorUtil.getColumnIndexOrThrow(_cursor, "reference");
                    final int _cursorIndexOfIsReplied = CursorUtil.getColumnIndexOrThrow(_cursor, "isReplied");
                    final int _cursorIndexOfIsFlagged = CursorUtil.getColumnIndexOrThrow(_cursor, "isFlagged");
                    final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
                    final int _cursorIndexOfIsForwarded = CursorUtil.getColumnIndexOrThrow(_cursor, "isForwarded");
                    final int _cursorIndexOfHasAttachment = CursorUtil.getColumnIndexOrThrow(_cursor, "hasAttachment");
                    final int _cursorIndexOfXApparentlyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "xApparentlyTo");
                    final int _cursorIndexOfDKimName = CursorUtil.getColumnIndexOrThrow(_cursor, "dKimName");
                    final int _cursorIndexOfDomainKey = CursorUtil.getColumnIndexOrThrow(_cursor, "domainKey");
                    final int _cursorIndexOfDomainKeyName = CursorUtil.getColumnIndexOrThrow(_cursor, "domainKeyName");
                    final int _cursorIndexOfDAuthStat = CursorUtil.getColumnIndexOrThrow(_cursor, "dAuthStat");
                    final int _cursorIndexOfExternalPopServer = CursorUtil.getColumnIndexOrThrow(_cursor, "externalPopServer");
                    final int _cursorIndexOfToEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "toEmail");
                    final int _cursorIndexOfCsid = CursorUtil.getColumnIndexOrThrow(_cursor, "csid");
                    final int _cursorIndexOfImageBlock = CursorUtil.getColumnIndexOrThrow(_cursor, "imageBlock");
                    final int _cursorIndexOfSpfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "spfStatus");
                    final int _cursorIndexOfSpfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "spfIp");
                    final int _cursorIndexOfSpfEnvelopeFromDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "spfEnvelopeFromDomain");
                    final int _cursorIndexOfDmarcStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "dmarcStatus");
                    final int _cursorIndexOfDkimStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "dkimStatus");
                    final int _cursorIndexOfDkimDomains = CursorUtil.getColumnIndexOrThrow(_cursor, "dkimDomains");
                    final int _cursorIndexOfSpoofing = CursorUtil.getColumnIndexOrThrow(_cursor, "spoofing");
                    final int _cursorIndexOfReminderDate = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderDate");
                    final int _cursorIndexOfOrganization = CursorUtil.getColumnIndexOrThrow(_cursor, "organization");
                    final int _cursorIndexOfOrganizationUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationUrl");
                    final int _cursorIndexOfCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "company");
                    final int _cursorIndexOfCompanyIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "companyIconUrl");
                    final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
                    // Taken from the subquery alias; with a null authenticationId this column is
                    // NULL on every row.
                    final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
                    // Pre-sized list. The page can hold fewer rows than limit when the folder runs
                    // out of matching rows.
                    final List<MessageListDatabaseViewDto> _result = new ArrayList<MessageListDatabaseViewDto>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final long _tmpAccountId;
                        // Each row has passed the WHERE accountId = ? filter, so this value equals
                        // the argument bound at index 2.
                        _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
                        final String _tmpFolderId;
                        if (_cursor.isNull(_cursorIndexOfFolderId)) {
                            _tmpFolderId = null;
                        } else {
                            _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
                        }
                        final String _tmpUid;
                        if (_cursor.isNull(_cursorIndexOfUid)) {
                            _tmpUid = null;
                        } else {
                            _tmpUid = _cursor.getString(_cursorIndexOfUid);
                        }
                        final int _tmpSort;
                        _tmpSort = _cursor.getInt(_cursorIndexOfSort);
                        final String _tmpParentUid;
                        if (_cursor.isNull(_cursorIndexOfParentUid)) {
                            _tmpParentUid = null;
                        } else {
                            _tmpParentUid = _cursor.getString(_cursorIndexOfParentUid);
                        }
                        final String _tmpMid;
                        if (_cursor.isNull(_cursorIndexOfMid)) {
                            _tmpMid = null;
                        } else {
                            _tmpMid = _cursor.getString(_cursorIndexOfMid);
                        }
                        final String _tmpSubject;
                        if (_cursor.isNull(_cursorIndexOfSubject)) {
                            _tmpSubject = null;
                        } else {
                            _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
                        }
                        final Long _tmpReceivedDate;
                        if (_cursor.isNull(_cursorIndexOfReceivedDate)) {
                            _tmpReceivedDate = null;
                        } else {
                            _tmpReceivedDate = _cursor.getLong(_cursorIndexOfReceivedDate);
                        }
                        final Long _tmpSentDate;
                        if (_cursor.isNull(_cursorIndexOfSentDate)) {
                            _tmpSentDate = null;
                        } else {
                            _tmpSentDate = _cursor.getLong(_cursorIndexOfSentDate);
                        }
                        final String _tmpInReplyTo;
                        if (_cursor.isNull(_cursorIndexOfInReplyTo)) {
                            _tmpInReplyTo = null;
                        } else {
                            _tmpInReplyTo = _cursor.getString(_cursorIndexOfInReplyTo);
                        }
                        final String _tmpMessageId;
                        if (_cursor.isNull(_cursorIndexOfMessageId)) {
                            _tmpMessageId = null;
                        } else {
                            _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
                        }
                        final String _tmpReference;
                        if (_cursor.isNull(_cursorIndexOfReference)) {
                            _tmpReference = null;
                        } else {
                            _tmpReference = _cursor.getString(_cursorIndexOfReference);
                        }
                        final boolean _tmpIsReplied;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsReplied);
                        _tmpIsReplied = _tmp != 0;
                        final boolean _tmpIsFlagged;
                        final int _tmp_1;
                        // Because the WHERE clause keeps only isFlagged = 1, this read gives true
                        // for every row of this query.
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFlagged);
                        _tmpIsFlagged = _tmp_1 != 0;
                        final boolean _tmpIsRead;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsRead);
                        _tmpIsRead = _tmp_2 != 0;
                        final boolean _tmpIsForwarded;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfIsForwarded);
                        _tmpIsForwarded = _tmp_3 != 0;
                        final boolean _tmpHasAttachment;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfHasAttachment);
                        _tmpHasAttachment = _tmp_4 != 0;
                        final String _tmpXApparentlyTo;
                        if (_cursor.isNull(_cursorIndexOfXApparentlyTo)) {
                            _tmpXApparentlyTo = null;
                        } else {
                            _tmpXApparentlyTo = _cursor.getString(_cursorIndexOfXApparentlyTo);
                        }
                        final String _tmpDKimName;
                        if (_cursor.isNull(_cursorIndexOfDKimName)) {
                            _tmpDKimName = null;
                        } else {
                            _tmpDKimName = _cursor.getString(_cursorIndexOfDKimName);
                        }
                        // domainKey keeps its three states here as in every mapping: NULL stays
                        // null instead of being folded into false.
                        final Boolean _tmpDomainKey;
                        final Integer _tmp_5;
                        if (_cursor.isNull(_cursorIndexOfDomainKey)) {
                            _tmp_5 = null;
                        } else {
                            _tmp_5 = _cursor.getInt(_cursorIndexOfDomainKey);
                        }
                        _tmpDomainKey = _tmp_5 == null ? null : _tmp_5 != 0;
                        final String _tmpDomainKeyName;
                        if (_cursor.isNull(_cursorIndexOfDomainKeyName)) {
                            _tmpDomainKeyName = null;
                        } else {
                            _tmpDomainKeyName = _cursor.getString(_cursorIndexOfDomainKeyName);
                        }
                        final String _tmpDAuthStat;
                        if (_cursor.isNull(_cursorIndexOfDAuthStat)) {
                            _tmpDAuthStat = null;
                        } else {
                            _tmpDAuthStat = _cursor.getString(_cursorIndexOfDAuthStat);
                        }
                        final String _tmpExternalPopServer;
                        if (_cursor.isNull(_cursorIndexOfExternalPopServer)) {
                            _tmpExternalPopServer = null;
                        } else {
                            _tmpExternalPopServer = _cursor.getString(_cursorIndexOfExternalPopServer);
                        }
                        final String _tmpToEmail;
                        if (_cursor.isNull(_cursorIndexOfToEmail)) {
                            _tmpToEmail = null;
                        } else {
                            _tmpToEmail = _cursor.getString(_cursorIndexOfToEmail);
                        }
                        final String _tmpCsid;
                        if (_cursor.isNull(_cursorIndexOfCsid)) {
                            _tmpCsid = null;
                        } else {
                            _tmpCsid = _cursor.getString(_cursorIndexOfCsid);
                        }
                        final Integer _tmpImageBlock;
                        if (_cursor.isNull(_cursorIndexOfImageBlock)) {
                            _tmpImageBlock = null;
                        } else {
                            _tmpImageBlock = _cursor.getInt(_cursorIndexOfImageBlock);
                        }
                        final String _tmpSpfStatus;
                        if (_cursor.isNull(_cursorIndexOfSpfStatus)) {
                            _tmpSpfStatus = null;
                        } else {
                            _tmpSpfStatus = _cursor.getString(_cursorIndexOfSpfStatus);
                        }
                        final String _tmpSpfIp;
                        if (_cursor.isNull(_cursorIndexOfSpfIp)) {
                            _tmpSpfIp = null;
                        } else {
                            _tmpSpfIp = _cursor.getString(_cursorIndexOfSpfIp);
                        }
                        final String _tmpSpfEnvelopeFromDomain;
                        if (_cursor.isNull(_cursorIndexOfSpfEnvelopeFromDomain)) {
                            _tmpSpfEnvelopeFromDomain = null;
                        } else {
                            _tmpSpfEnvelopeFromDomain = _cursor.getString(_cursorIndexOfSpfEnvelopeFromDomain);
                        }
                        final String _tmpDmarcStatus;
                        if (_cursor.isNull(_cursorIndexOfDmarcStatus)) {
                            _tmpDmarcStatus = null;
                        } else {
                            _tmpDmarcStatus = _cursor.getString(_cursorIndexOfDmarcStatus);
                        }
                        final String _tmpDkimStatus;
                        if (_cursor.isNull(_cursorIndexOfDkimStatus)) {
                            _tmpDkimStatus = null;
                        } else {
                            _tmpDkimStatus = _cursor.getString(_cursorIndexOfDkimStatus);
                        }
                        final String _tmpDkimDomains;
                        if (_cursor.isNull(_cursorIndexOfDkimDomains)) {
                            _tmpDkimDomains = null;
                        } else {
                            _tmpDkimDomains = _cursor.getString(_cursorIndexOfDkimDomains);
                        }
                        // spoofing is read like domainKey, with a boxed Integer step, so an
                        // unknown value stays null, 0 maps to false and any other number maps to
                        // true.
                        final Boolean _tmpSpoofing;
                        final Integer _tmp_6;
                        if (_cursor.isNull(_cursorIndexOfSpoofing)) {
                            _tmp_6 = null;
                        } else {
                            _tmp_6 = _cursor.getInt(_cursorIndexOfSpoofing);
                        }
                        _tmpSpoofing = _tmp_6 == null ? null : _tmp_6 != 0;
                        final Long _tmpReminderDate;
                        if (_cursor.isNull(_cursorIndexOfReminderDate)) {
                            _tmpReminderDate = null;
                        } else {
                            _tmpReminderDate = _cursor.getLong(_cursorIndexOfReminderDate);
                        }
                        final String _tmpOrganization;
                        if (_cursor.isNull(_cursorIndexOfOrganization)) {
                            _tmpOrganization = null;
                        } else {
                            _tmpOrganization = _cursor.getString(_cursorIndexOfOrganization);
                        }
                        final String _tmpOrganizationUrl;
                        if (_cursor.isNull(_cursorIndexOfOrganizationUrl)) {
                            _tmpOrganizationUrl = null;
                        } else {
                            _tmpOrganizationUrl = _cursor.getString(_cursorIndexOfOrganizationUrl);
                        }
                        final String _tmpCompany;
                        if (_cursor.isNull(_cursorIndexOfCompany)) {
                            _tmpCompany = null;
                        } else {
                            _tmpCompany = _cursor.getString(_cursorIndexOfCompany);
                        }
                        final String _tmpCompanyIconUrl;
                        if (_cursor.isNull(_cursorIndexOfCompanyIconUrl)) {
                            _tmpCompanyIconUrl = null;
                        } else {
                            _tmpCompanyIconUrl = _cursor.getString(_cursorIndexOfCompanyIconUrl);
                        }
                        final String _tmpIconUrl;
                        if (_cursor.isNull(_cursorIndexOfIconUrl)) {
                            _tmpIconUrl = null;
                        } else {
                            _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                        }
                        final String _tmpDisplayName;
                        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                            _tmpDisplayName = null;
                        } else {
                            _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                        }
                        // Same positional constructor call as in findByFolderIdAndUidList. Keep
                        // the two in step, because a mismatch still compiles whenever the swapped
                        // values share a type.
                        _result.add(new MessageListDatabaseViewDto(
                            _tmpAccountId,
                            _tmpFolderId,
                            _tmpUid,
                            _tmpSort,
                            _tmpParentUid,
                            _tmpMid,
                            _tmpSubject,
                            _tmpReceivedDate,
                            _tmpSentDate,
                            _tmpIsReplied,
                            _tmpIsFlagged,
                            _tmpIsRead,
                            _tmpIsForwarded,
                            _tmpHasAttachment,
                            _tmpXApparentlyTo,
                            _tmpDKimName,
                            _tmpDomainKey,
                            _tmpDomainKeyName,
                            _tmpDAuthStat,
                            _tmpExternalPopServer,
                            _tmpToEmail,
                            _tmpCsid,
                            _tmpOrganization,
                            _tmpOrganizationUrl,
                            _tmpCompany,
                            _tmpCompanyIconUrl,
                            _tmpIconUrl,
                            _tmpDisplayName,
                            _tmpMessageId,
                            _tmpInReplyTo,
                            _tmpReference,
                            _tmpImageBlock,
                            _tmpSpfStatus,
                            _tmpSpfIp,
                            _tmpSpfEnvelopeFromDomain,
                            _tmpDmarcStatus,
                            _tmpDkimStatus,
                            _tmpDkimDomains,
                            _tmpSpoofing,
                            _tmpReminderDate
                        ));
                    }
                    // Returns the page newest first; the caller gets at most limit rows, and an
                    // empty list when nothing matches.
                    return _result;
                } finally {
                    // The cursor closes before the list is handed to the Flow, so the DTOs hold
                    // plain values and nothing tied to the cursor.
                    _cursor.close();
                }
            }

            // Returns the query to the pool only when the garbage collector collects this
            // Callable; until then, no other query can receive this pooled object.
            @Override
            protected void finalize() {
                query.release();
            }
        });
    }

    /**
     * Streams a page of rows with isRead = 0 in one account and folder, newest first, with the
     * same authenticationId-keyed contact lookup as findMessageRange. Only the WHERE filter
     * differs from that method; binding and mapping are identical.
     */
    @Override
    public Flow<List<MessageListDatabaseViewDto>> findMessageRangeByFolder(
            long accountId, String authenticationId, String folderId,
            int offset, int limit) {
        // isRead = 0 selects rows whose stored value is exactly 0. Rows with a NULL isRead are
        // left out here and also by the isRead = 1 filter of findMessageRangeAll, so they appear
        // only through queries that do not filter on isRead.
        final String _sql = "\n"
                + "            SELECT\n"
                + "                MessageListDatabaseView.*,\n"
                + "                (SELECT displayName FROM Contact WHERE (authenticationId=?)\n"
                + "                    AND contactAddress<>displayName\n"
                + "                    AND contactAddress=toEmail\n"
                + "                    ORDER BY TYPE, displayNameSound\n"
                + "                    LIMIT 1) displayName\n"
                + "            FROM MessageListDatabaseView\n"
                + "            WHERE accountId = ?\n"
                + "                AND folderId = ?\n"
                + "                AND isRead = 0\n"
                + "            ORDER BY receivedDate DESC,sort\n"
                + "            LIMIT ?,?\n"
                + "        ";
        // Pool slot with five arguments. The count must match the ? marks in _sql, or binding an
        // index outside it fails.
        final RoomSQLiteQuery query =  RoomSQLiteQuery.acquire(_sql, 5);
        // Binding order is authenticationId, accountId, folderId, offset, limit, matching the text
        // from left to right.
        int param = 1;
        // A null authenticationId leaves the contact subquery unable to match, so displayName is
        // NULL on every row; the messages are still returned.
        if (authenticationId == null) {
            query.bindNull(param);
        } else {
            query.bindString(param, authenticationId);
        }
        param = 2;
        query.bindLong(param, accountId);
        param = 3;
        // A null folderId binds NULL and empties the result, since folderId = NULL is never true.
        if (folderId == null) {
            query.bindNull(param);
        } else {
            query.bindString(param, folderId);
        }
        // Offset at 4 and limit at 5, as LIMIT ?,? expects. Example: offset 0, limit 25 yields the
        // 25 newest rows with isRead 0.
        param = 4;
        query.bindLong(param, offset);
        param = 5;
        query.bindLong(param, limit);
        // When Room reports a change to either watched name, for example after a write that sets
        // isRead to 1, the query re-runs and that message drops out of the next emission.
        return CoroutinesRoom.createFlow(database, false, new String[] {
            "Contact",
            "MessageListDatabaseView"
        }, new Callable<List<MessageListDatabaseViewDto>>() {
            // call() re-executes the same SQL with the same five bindings; only the database
            // contents differ between runs.
            @Override
            public List<MessageListDatabaseViewDto> call() {
                // Opens the cursor through DBUtil.query on the DAO's database, the same object
                // that was passed to createFlow.
                final Cursor _cursor = DBUtil.query(MessageListDaoImpl.getDatabase(MessageListDaoImpl.this), query, false, null);
                try {
                    // Lookups by name make the mapping independent of the column order that
                    // MessageListDatabaseView.* produces.
                    final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
                    final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
                    final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
                    final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
                    final int _cursorIndexOfParentUid = CursorUtil.getColumnIndexOrThrow(_cursor, "parentUid");
                    final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
                    final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
                    final int _cursorIndexOfReceivedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedDate");
                    final int _cursorIndexOfSentDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sentDate");
                    final int _cursorIndexOfInReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "inReplyTo");
                    final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
                    final int _cursorIndexOfReference = CursorUtil.getColumnIndexOrThrow(_cursor, "reference");
                    final int _cursorIndexOfIsReplied = CursorUtil.getColumnIndexOrThrow(_cursor, "isReplied");
                    final int _cursorIndexOfIsFlagged = CursorUtil.getColumnIndexOrThrow(_cursor, "isFlagged");
                    final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
                    final int _cursorIndexOfIsForwarded = CursorUtil.getColumnIndexOrThrow(_cursor, "isForwarded");
                    final int _cursorIndexOfHasAttachment = CursorUtil.getColumnIndexOrThrow(_cursor, "hasAttachment");
                    final int _cursorIndexOfXApparentlyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "xApparentlyTo");
                    final int _cursorIndexOfDKimName = CursorUtil.getColumnIndexOrThrow(_cursor, "dKimName");
                    final int _cursorIndexOfDomainKey = CursorUtil.getColumnIndexOrThrow(_cursor, "domainKey");
                    final int _cursorIndexOfDomainKeyName = CursorUtil.getColumnIndexOrThrow(_cursor, "domainKeyName");
                    final int _cursorIndexOfDAuthStat = CursorUtil.getColumnIndexOrThrow(_cursor, "dAuthStat");
                    final int _cursorIndexOfExternalPopServer = CursorUtil.getColumnIndexOrThrow(_cursor, "externalPopServer");
                    final int _cursorIndexOfToEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "toEmail");
                    final int _cursorIndexOfCsid = CursorUtil.getColumnIndexOrThrow(_cursor, "csid");
                    final int _cursorIndexOfImageBlock = CursorUtil.getColumnIndexOrThrow(_cursor, "imageBlock");
                    final int _cursorIndexOfSpfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "spfStatus");
                    final int _cursorIndexOfSpfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "spfIp");
                    final int _cursorIndexOfSpfEnvelopeFromDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "spfEnvelopeFromDomain");
                    final int _cursorIndexOfDmarcStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "dmarcStatus");
                    final int _cursorIndexOfDkimStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "dkimStatus");
                    final int _cursorIndexOfDkimDomains = CursorUtil.getColumnIndexOrThrow(_cursor, "dkimDomains");
                    final int _cursorIndexOfSpoofing = CursorUtil.getColumnIndexOrThrow(_cursor, "spoofing");
                    final int _cursorIndexOfReminderDate = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderDate");
                    final int _cursorIndexOfOrganization = CursorUtil.getColumnIndexOrThrow(_cursor, "organization");
                    final int _cursorIndexOfOrganizationUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationUrl");
                    final int _cursorIndexOfCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "company");
                    final int _cursorIndexOfCompanyIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "companyIconUrl");
                    final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
                    final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
                    // Starting capacity equals the row count of this page, which is at most limit
                    // when limit is not negative.
                    final List<MessageListDatabaseViewDto> _result = new ArrayList<MessageListDatabaseViewDto>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final long _tmpAccountId;
                        _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
                        final String _tmpFolderId;
                        if (_cursor.isNull(_cursorIndexOfFolderId)) {
                            _tmpFolderId = null;
                        } else {
                            _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
                        }
                        final String _tmpUid;
                        if (_cursor.isNull(_cursorIndexOfUid)) {
                            _tmpUid = null;
                        } else {
                            _tmpUid = _cursor.getString(_cursorIndexOfUid);
                        }
                        final int _tmpSort;
                        // sort is the secondary ORDER BY key and is read without a NULL check.
                        _tmpSort = _cursor.getInt(_cursorIndexOfSort);
                        final String _tmpParentUid;
                        if (_cursor.isNull(_cursorIndexOfParentUid)) {
                            _tmpParentUid = null;
                        } else {
                            _tmpParentUid = _cursor.getString(_cursorIndexOfParentUid);
                        }
                        final String _tmpMid;
                        if (_cursor.isNull(_cursorIndexOfMid)) {
                            _tmpMid = null;
                        } else {
                            _tmpMid = _cursor.getString(_cursorIndexOfMid);
                        }
                        final String _tmpSubject;
                        if (_cursor.isNull(_cursorIndexOfSubject)) {
                            _tmpSubject = null;
                        } else {
                            _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
                        }
                        // receivedDate is the primary ORDER BY key; rows where it is NULL come
                        // last in the ordering and read back as null here.
                        final Long _tmpReceivedDate;
                        if (_cursor.isNull(_cursorIndexOfReceivedDate)) {
                            _tmpReceivedDate = null;
                        } else {
                            _tmpReceivedDate = _cursor.getLong(_cursorIndexOfReceivedDate);
                        }
                        final Long _tmpSentDate;
                        if (_cursor.isNull(_cursorIndexOfSentDate)) {
                            _tmpSentDate = null;
                        } else {
                            _tmpSentDate = _cursor.getLong(_cursorIndexOfSentDate);
                        }
                        final String _tmpInReplyTo;
                        if (_cursor.isNull(_cursorIndexOfInReplyTo)) {
                            _tmpInReplyTo = null;
                        } else {
                            _tmpInReplyTo = _cursor.getString(_cursorIndexOfInReplyTo);
                        }
                        final String _tmpMessageId;
                        if (_cursor.isNull(_cursorIndexOfMessageId)) {
                            _tmpMessageId = null;
                        } else {
                            _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
                        }
                        final String _tmpReference;
                        if (_cursor.isNull(_cursorIndexOfReference)) {
                            _tmpReference = null;
                        } else {
                            _tmpReference = _cursor.getString(_cursorIndexOfReference);
                        }
                        final boolean _tmpIsReplied;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsReplied);
                        _tmpIsReplied = _tmp != 0;
                        final boolean _tmpIsFlagged;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFlagged);
                        _tmpIsFlagged = _tmp_1 != 0;
                        final boolean _tmpIsRead;
                        final int _tmp_2;
                        // The WHERE clause keeps only isRead = 0, so this is false for every row
                        // of this query.
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsRead);
                        _tmpIsRead = _tmp_2 != 0;
                        final boolean _tmpIsForwarded;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfIsForwarded);
                        _tmpIsForwarded = _tmp_3 != 0;
                        final boolean _tmpHasAttachment;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfHasAttachment);
                        _tmpHasAttachment = _tmp_4 != 0;
                        final String _tmpXApparentlyTo;
                        if (_cursor.isNull(_cursorIndexOfXApparentlyTo)) {
                            _tmpXApparentlyTo = null;
                        } else {
                            _tmpXApparentlyTo = _cursor.getString(_cursorIndexOfXApparentlyTo);
                        }
                        final String _tmpDKimName;
                        if (_cursor.isNull(_cursorIndexOfDKimName)) {
                            _tmpDKimName = null;
                        } else {
                            _tmpDKimName = _cursor.getString(_cursorIndexOfDKimName);
                        }
                        final Boolean _tmpDomainKey;
                        final Integer _tmp_5;
                        if (_cursor.isNull(_cursorIndexOfDomainKey)) {
                            _tmp_5 = null;
                        } else {
                            _tmp_5 = _cursor.getInt(_cursorIndexOfDomainKey);
                        }
                        // When _tmp_5 is null the result is null. Otherwise _tmp_5 is unboxed only
                        // in the comparison branch, so a NULL column never causes a
                        // NullPointerException.
                        _tmpDomainKey = _tmp_5 == null ? null : _tmp_5 != 0;
                        final String _tmpDomainKeyName;
                        if (_cursor.isNull(_cursorIndexOfDomainKeyName)) {
                            _tmpDomainKeyName = null;
                        } else {
                            _tmpDomainKeyName = _cursor.getString(_cursorIndexOfDomainKeyName);
                        }
                        final String _tmpDAuthStat;
                        if (_cursor.isNull(_cursorIndexOfDAuthStat)) {
                            _tmpDAuthStat = null;
                        } else {
                            _tmpDAuthStat = _cursor.getString(_cursorIndexOfDAuthStat);
                        }
                        final String _tmpExternalPopServer;
                        if (_cursor.isNull(_cursorIndexOfExternalPopServer)) {
                            _tmpExternalPopServer = null;
                        } else {
                            _tmpExternalPopServer = _cursor.getString(_cursorIndexOfExternalPopServer);
                        }
                        final String _tmpToEmail;
                        if (_cursor.isNull(_cursorIndexOfToEmail)) {
                            _tmpToEmail = null;
                        } else {
                            _tmpToEmail = _cursor.getString(_cursorIndexOfToEmail);
                        }
                        final String _tmpCsid;
                        if (_cursor.isNull(_cursorIndexOfCsid)) {
                            _tmpCsid = null;
                        } else {
                            _tmpCsid = _cursor.getString(_cursorIndexOfCsid);
                        }
                        final Integer _tmpImageBlock;
                        if (_cursor.isNull(_cursorIndexOfImageBlock)) {
                            _tmpImageBlock = null;
                        } else {
                            _tmpImageBlock = _cursor.getInt(_cursorIndexOfImageBlock);
                        }
                        final String _tmpSpfStatus;
                        if (_cursor.isNull(_cursorIndexOfSpfStatus)) {
                            _tmpSpfStatus = null;
                        } else {
                            _tmpSpfStatus = _cursor.getString(_cursorIndexOfSpfStatus);
                        }
                        final String _tmpSpfIp;
                        if (_cursor.isNull(_cursorIndexOfSpfIp)) {
                            _tmpSpfIp = null;
                        } else {
                            _tmpSpfIp = _cursor.getString(_cursorIndexOfSpfIp);
                        }
                        final String _tmpSpfEnvelopeFromDomain;
                        if (_cursor.isNull(_cursorIndexOfSpfEnvelopeFromDomain)) {
                            _tmpSpfEnvelopeFromDomain = null;
                        } else {
                            _tmpSpfEnvelopeFromDomain = _cursor.getString(_cursorIndexOfSpfEnvelopeFromDomain);
                        }
                        final String _tmpDmarcStatus;
                        if (_cursor.isNull(_cursorIndexOfDmarcStatus)) {
                            _tmpDmarcStatus = null;
                        } else {
                            _tmpDmarcStatus = _cursor.getString(_cursorIndexOfDmarcStatus);
                        }
                        final String _tmpDkimStatus;
                        if (_cursor.isNull(_cursorIndexOfDkimStatus)) {
                            _tmpDkimStatus = null;
                        } else {
                            _tmpDkimStatus = _cursor.getString(_cursorIndexOfDkimStatus);
                        }
                        final String _tmpDkimDomains;
                        if (_cursor.isNull(_cursorIndexOfDkimDomains)) {
                            _tmpDkimDomains = null;
                        } else {
                            _tmpDkimDomains = _cursor.getString(_cursorIndexOfDkimDomains);
                        }
                        final Boolean _tmpSpoofing;
                        final Integer _tmp_6;
                        if (_cursor.isNull(_cursorIndexOfSpoofing)) {
                            _tmp_6 = null;
                        } else {
                            _tmp_6 = _cursor.getInt(_cursorIndexOfSpoofing);
                        }
                        _tmpSpoofing = _tmp_6 == null ? null : _tmp_6 != 0;
                        final Long _tmpReminderDate;
                        if (_cursor.isNull(_cursorIndexOfReminderDate)) {
                            _tmpReminderDate = null;
                        } else {
                            _tmpReminderDate = _cursor.getLong(_cursorIndexOfReminderDate);
                        }
                        final String _tmpOrganization;
                        if (_cursor.isNull(_cursorIndexOfOrganization)) {
                            _tmpOrganization = null;
                        } else {
                            _tmpOrganization = _cursor.getString(_cursorIndexOfOrganization);
                        }
                        final String _tmpOrganizationUrl;
                        if (_cursor.isNull(_cursorIndexOfOrganizationUrl)) {
                            _tmpOrganizationUrl = null;
                        } else {
                            _tmpOrganizationUrl = _cursor.getString(_cursorIndexOfOrganizationUrl);
                        }
                        final String _tmpCompany;
                        if (_cursor.isNull(_cursorIndexOfCompany)) {
                            _tmpCompany = null;
                        } else {
                            _tmpCompany = _cursor.getString(_cursorIndexOfCompany);
                        }
                        final String _tmpCompanyIconUrl;
                        if (_cursor.isNull(_cursorIndexOfCompanyIconUrl)) {
                            _tmpCompanyIconUrl = null;
                        } else {
                            _tmpCompanyIconUrl = _cursor.getString(_cursorIndexOfCompanyIconUrl);
                        }
                        final String _tmpIconUrl;
                        if (_cursor.isNull(_cursorIndexOfIconUrl)) {
                            _tmpIconUrl = null;
                        } else {
                            _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                        }
                        // displayName can change between emissions even when the message rows do
                        // not, because Contact changes also re-run the query.
                        final String _tmpDisplayName;
                        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                            _tmpDisplayName = null;
                        } else {
                            _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                        }
                        // The argument order follows the DTO constructor, not the cursor reads;
                        // check it against MessageListDatabaseViewDto when adding a column.
                        _result.add(new MessageListDatabaseViewDto(
                            _tmpAccountId,
                            _tmpFolderId,
                            _tmpUid,
                            _tmpSort,
                            _tmpParentUid,
                            _tmpMid,
                            _tmpSubject,
                            _tmpReceivedDate,
                            _tmpSentDate,
                            _tmpIsReplied,
                            _tmpIsFlagged,
                            _tmpIsRead,
                            _tmpIsForwarded,
                            _tmpHasAttachment,
                            _tmpXApparentlyTo,
                            _tmpDKimName,
                            _tmpDomainKey,
                            _tmpDomainKeyName,
                            _tmpDAuthStat,
                            _tmpExternalPopServer,
                            _tmpToEmail,
                            _tmpCsid,
                            _tmpOrganization,
                            _tmpOrganizationUrl,
                            _tmpCompany,
                            _tmpCompanyIconUrl,
                            _tmpIconUrl,
                            _tmpDisplayName,
                            _tmpMessageId,
                            _tmpInReplyTo,
                            _tmpReference,
                            _tmpImageBlock,
                            _tmpSpfStatus,
                            _tmpSpfIp,
                            _tmpSpfEnvelopeFromDomain,
                            _tmpDmarcStatus,
                            _tmpDkimStatus,
                            _tmpDkimDomains,
                            _tmpSpoofing,
                            _tmpReminderDate
                        ));
                    }
                    // Returns at most limit rows with isRead 0, newest first; an empty list means
                    // no row matched in that range.
                    return _result;
                } finally {
                    // Closing on every run, including failed ones, keeps repeated emissions from
                    // leaving cursors open.
                    _cursor.close();
                }
            }

            // Release to the pool waits for finalize for the same reason as in the other queries:
            // every re-run needs the query still bound.
            @Override
            protected void finalize() {
                query.release();
            }
        });
    }

    /**
     * Streams a page of all rows in one account and folder, with no flag or read filter, newest
     * first, plus the authenticationId-keyed contact name. It is the unfiltered counterpart of
     * findMessageRange, findMessageRangeByFolder and findMessageRangeAll, which add isFlagged = 1,
     * isRead = 0 and isRead = 1 respectively.
     */
    @Override
    public Flow<List<MessageListDatabaseViewDto>> findMessageRangeByAuthentication(
            long accountId, String authenticationId, String folderId,
            int offset, int limit) {
        // With no extra filter, this page covers every row of the folder, including rows whose
        // isRead or isFlagged is NULL. Paging with offset 0, then offset limit, and so on visits
        // each row once only if the data do not change between calls.
        final String _sql = "\n"
                + "            SELECT\n"
                + "                MessageListDatabaseView.*,\n"
                + "                (SELECT displayName FROM Contact WHERE (authenticationId=?)\n"
                + "                    AND contactAddress<>displayName\n"
                + "                    AND contactAddress=toEmail\n"
                + "                    ORDER BY TYPE, displayNameSound\n"
                + "                    LIMIT 1) displayName\n"
                + "            FROM MessageListDatabaseView\n"
                + "            WHERE accountId = ?\n"
                + "                AND folderId = ?\n"
                + "            ORDER BY receivedDate DESC,sort\n"
                + "            LIMIT ?,?\n"
                + "        ";
        // Five arguments again. The ? marks in _sql are fixed, so this count never varies.
        final RoomSQLiteQuery query =  RoomSQLiteQuery.acquire(_sql, 5);
        int param = 1;
        // authenticationId is only used by the contact subquery; it does not narrow which messages
        // are returned.
        if (authenticationId == null) {
            query.bindNull(param);
        } else {
            query.bindString(param, authenticationId);
        }
        param = 2;
        // accountId at index 2 selects the account; the folder filter at index 3 follows.
        query.bindLong(param, accountId);
        param = 3;
        // A null folderId yields an empty page, for the same SQL reason as in the other methods.
        if (folderId == null) {
            query.bindNull(param);
        } else {
            query.bindString(param, folderId);
        }
        param = 4;
        // Offset first, then limit, as LIMIT ?,? expects. Example: offset 100, limit 50 skips the
        // 100 newest rows and returns up to the next 50.
        query.bindLong(param, offset);
        param = 5;
        query.bindLong(param, limit);
        // The result is re-emitted whenever a change to Contact or MessageListDatabaseView is
        // reported, so any reported message write or contact edit produces a new full page.
        return CoroutinesRoom.createFlow(database, false, new String[] {
            "Contact",
            "MessageListDatabaseView"
        }, new Callable<List<MessageListDatabaseViewDto>>() {
            // Every emission is a complete replacement list; collectors get no incremental
            // changes.
            @Override
            public List<MessageListDatabaseViewDto> call() {
                // The cursor is opened with no in-memory copy; all reads happen before the finally
                // closes it.
                final Cursor _cursor = DBUtil.query(MessageListDaoImpl.getDatabase(MessageListDaoImpl.this), query, false, null);
                try {
                    // All index lookups come before the loop. If one throws, no partial list is
                    // built and the exception propagates into the Flow.
                    final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
                    final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
                    final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
                    final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
                    final int _cursorIndexOfParentUid = CursorUtil.getColumnIndexOrThrow(_cursor, "parentUid");
                    final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
                    final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
                    final int _cursorIndexOfReceivedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedDate");
                    final int _cursorIndexOfSentDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sentDate");
                    final int _cursorIndexOfInReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "inReplyTo");
                    final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
                    final int _cursorIndexOfReference = CursorUtil.getColumnIndexOrThrow(_cursor, "reference");
                    final int _cursorIndexOfIsReplied = CursorUtil.getColumnIndexOrThrow(_cursor, "isReplied");
                    final int _cursorIndexOfIsFlagged = CursorUtil.getColumnIndexOrThrow(_cursor, "isFlagged");
                    final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
                    final int _cursorIndexOfIsForwarded = CursorUtil.getColumnIndexOrThrow(_cursor, "isForwarded");
                    final int _cursorIndexOfHasAttachment = CursorUtil.getColumnIndexOrThrow(_cursor, "hasAttachment");
                    final int _cursorIndexOfXApparentlyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "xApparentlyTo");
                    final int _cursorIndexOfDKimName = CursorUtil.getColumnIndexOrThrow(_cursor, "dKimName");
                    final int _cursorIndexOfDomainKey = CursorUtil.getColumnIndexOrThrow(_cursor, "domainKey");
                    final int _cursorIndexOfDomainKeyName = CursorUtil.getColumnIndexOrThrow(_cursor, "domainKeyName");
                    final int _cursorIndexOfDAuthStat = CursorUtil.getColumnIndexOrThrow(_cursor, "dAuthStat");
                    final int _cursorIndexOfExternalPopServer = CursorUtil.getColumnIndexOrThrow(_cursor, "externalPopServer");
                    final int _cursorIndexOfToEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "toEmail");
                    final int _cursorIndexOfCsid = CursorUtil.getColumnIndexOrThrow(_cursor, "csid");
                    final int _cursorIndexOfImageBlock = CursorUtil.getColumnIndexOrThrow(_cursor, "imageBlock");
                    final int _cursorIndexOfSpfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "spfStatus");
                    final int _cursorIndexOfSpfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "spfIp");
                    final int _cursorIndexOfSpfEnvelopeFromDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "spfEnvelopeFromDomain");
                    final int _cursorIndexOfDmarcStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "dmarcStatus");
                    final int _cursorIndexOfDkimStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "dkimStatus");
                    final int _cursorIndexOfDkimDomains = CursorUtil.getColumnIndexOrThrow(_cursor, "dkimDomains");
                    final int _cursorIndexOfSpoofing = CursorUtil.getColumnIndexOrThrow(_cursor, "spoofing");
                    final int _cursorIndexOfReminderDate = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderDate");
                    final int _cursorIndexOfOrganization = CursorUtil.getColumnIndexOrThrow(_cursor, "organization");
                    final int _cursorIndexOfOrganizationUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationUrl");
                    final int _cursorIndexOfCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "company");
                    final int _cursorIndexOfCompanyIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "companyIconUrl");
                    final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
                    final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
                    // The list may be empty when offset is past the end of the folder.
                    final List<MessageListDatabaseViewDto> _result = new ArrayList<MessageListDatabaseViewDto>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final long _tmpAccountId;
                        _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
                        final String _tmpFolderId;
                        if (_cursor.isNull(_cursorIndexOfFolderId)) {
                            _tmpFolderId = null;
                        } else {
                            _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
                        }
                        final String _tmpUid;
                        if (_cursor.isNull(_cursorIndexOfUid)) {
                            _tmpUid = null;
                        } else {
                            _tmpUid = _cursor.getString(_cursorIndexOfUid);
                        }
                        final int _tmpSort;
                        _tmpSort = _cursor.getInt(_cursorIndexOfSort);
                        final String _tmpParentUid;
                        if (_cursor.isNull(_cursorIndexOfParentUid)) {
                            _tmpParentUid = null;
                        } else {
                            _tmpParentUid = _cursor.getString(_cursorIndexOfParentUid);
                        }
                        final String _tmpMid;
                        if (_cursor.isNull(_cursorIndexOfMid)) {
                            _tmpMid = null;
                        } else {
                            _tmpMid = _cursor.getString(_cursorIndexOfMid);
                        }
                        final String _tmpSubject;
                        if (_cursor.isNull(_cursorIndexOfSubject)) {
                            _tmpSubject = null;
                        } else {
                            _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
                        }
                        final Long _tmpReceivedDate;
                        if (_cursor.isNull(_cursorIndexOfReceivedDate)) {
                            _tmpReceivedDate = null;
                        } else {
                            _tmpReceivedDate = _cursor.getLong(_cursorIndexOfReceivedDate);
                        }
                        final Long _tmpSentDate;
                        if (_cursor.isNull(_cursorIndexOfSentDate)) {
                            _tmpSentDate = null;
                        } else {
                            _tmpSentDate = _cursor.getLong(_cursorIndexOfSentDate);
                        }
                        final String _tmpInReplyTo;
                        if (_cursor.isNull(_cursorIndexOfInReplyTo)) {
                            _tmpInReplyTo = null;
                        } else {
                            _tmpInReplyTo = _cursor.getString(_cursorIndexOfInReplyTo);
                        }
                        final String _tmpMessageId;
                        if (_cursor.isNull(_cursorIndexOfMessageId)) {
                            _tmpMessageId = null;
                        } else {
                            _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
                        }
                        final String _tmpReference;
                        if (_cursor.isNull(_cursorIndexOfReference)) {
                            _tmpReference = null;
                        } else {
                            _tmpReference = _cursor.getString(_cursorIndexOfReference);
                        }
                        // The WHERE clause does not constrain these flags here, so isReplied,
                        // isFlagged, isRead, isForwarded and hasAttachment can each be true or
                        // false from row to row.
                        final boolean _tmpIsReplied;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsReplied);
                        _tmpIsReplied = _tmp != 0;
                        final boolean _tmpIsFlagged;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFlagged);
                        _tmpIsFlagged = _tmp_1 != 0;
                        final boolean _tmpIsRead;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsRead);
                        _tmpIsRead = _tmp_2 != 0;
                        final boolean _tmpIsForwarded;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfIsForwarded);
                        _tmpIsForwarded = _tmp_3 != 0;
                        final boolean _tmpHasAttachment;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfHasAttachment);
                        _tmpHasAttachment = _tmp_4 != 0;
                        final String _tmpXApparentlyTo;
                        if (_cursor.isNull(_cursorIndexOfXApparentlyTo)) {
                            _tmpXApparentlyTo = null;
                        } else {
                            _tmpXApparentlyTo = _cursor.getString(_cursorIndexOfXApparentlyTo);
                        }
                        final String _tmpDKimName;
                        if (_cursor.isNull(_cursorIndexOfDKimName)) {
                            _tmpDKimName = null;
                        } else {
                            _tmpDKimName = _cursor.getString(_cursorIndexOfDKimName);
                        }
                        final Boolean _tmpDomainKey;
                        final Integer _tmp_5;
                        if (_cursor.isNull(_cursorIndexOfDomainKey)) {
                            _tmp_5 = null;
                        } else {
                            _tmp_5 = _cursor.getInt(_cursorIndexOfDomainKey);
                        }
                        _tmpDomainKey = _tmp_5 == null ? null : _tmp_5 != 0;
                        final String _tmpDomainKeyName;
                        if (_cursor.isNull(_cursorIndexOfDomainKeyName)) {
                            _tmpDomainKeyName = null;
                        } else {
                            _tmpDomainKeyName = _cursor.getString(_cursorIndexOfDomainKeyName);
                        }
                        final String _tmpDAuthStat;
                        if (_cursor.isNull(_cursorIndexOfDAuthStat)) {
                            _tmpDAuthStat = null;
                        } else {
                            _tmpDAuthStat = _cursor.getString(_cursorIndexOfDAuthStat);
                        }
                        final String _tmpExternalPopServer;
                        if (_cursor.isNull(_cursorIndexOfExternalPopServer)) {
                            _tmpExternalPopServer = null;
                        } else {
                            _tmpExternalPopServer = _cursor.getString(_cursorIndexOfExternalPopServer);
                        }
                        final String _tmpToEmail;
                        if (_cursor.isNull(_cursorIndexOfToEmail)) {
                            _tmpToEmail = null;
                        } else {
                            _tmpToEmail = _cursor.getString(_cursorIndexOfToEmail);
                        }
                        final String _tmpCsid;
                        if (_cursor.isNull(_cursorIndexOfCsid)) {
                            _tmpCsid = null;
                        } else {
                            _tmpCsid = _cursor.getString(_cursorIndexOfCsid);
                        }
                        // imageBlock is passed through as read; this class gives its numbers no
                        // meaning.
                        final Integer _tmpImageBlock;
                        if (_cursor.isNull(_cursorIndexOfImageBlock)) {
                            _tmpImageBlock = null;
                        } else {
                            _tmpImageBlock = _cursor.getInt(_cursorIndexOfImageBlock);
                        }
                        final String _tmpSpfStatus;
                        if (_cursor.isNull(_cursorIndexOfSpfStatus)) {
                            _tmpSpfStatus = null;
                        } else {
                            _tmpSpfStatus = _cursor.getString(_cursorIndexOfSpfStatus);
                        }
                        final String _tmpSpfIp;
                        if (_cursor.isNull(_cursorIndexOfSpfIp)) {
                            _tmpSpfIp = null;
                        } else {
                            _tmpSpfIp = _cursor.getString(_cursorIndexOfSpfIp);
                        }
                        final String _tmpSpfEnvelopeFromDomain;
                        if (_cursor.isNull(_cursorIndexOfSpfEnvelopeFromDomain)) {
                            _tmpSpfEnvelopeFromDomain = null;
                        } else {
                            _tmpSpfEnvelopeFromDomain = _cursor.getString(_cursorIndexOfSpfEnvelopeFromDomain);
                        }
                        final String _tmpDmarcStatus;
                        if (_cursor.isNull(_cursorIndexOfDmarcStatus)) {
                            _tmpDmarcStatus = null;
                        } else {
                            _tmpDmarcStatus = _cursor.getString(_cursorIndexOfDmarcStatus);
                        }
                        final String _tmpDkimStatus;
                        if (_cursor.isNull(_cursorIndexOfDkimStatus)) {
                            _tmpDkimStatus = null;
                        } else {
                            _tmpDkimStatus = _cursor.getString(_cursorIndexOfDkimStatus);
                        }
                        final String _tmpDkimDomains;
                        if (_cursor.isNull(_cursorIndexOfDkimDomains)) {
                            _tmpDkimDomains = null;
                        } else {
                            _tmpDkimDomains = _cursor.getString(_cursorIndexOfDkimDomains);
                        }
                        final Boolean _tmpSpoofing;
                        final Integer _tmp_6;
                        if (_cursor.isNull(_cursorIndexOfSpoofing)) {
                            _tmp_6 = null;
                        } else {
                            _tmp_6 = _cursor.getInt(_cursorIndexOfSpoofing);
                        }
                        _tmpSpoofing = _tmp_6 == null ? null : _tmp_6 != 0;
                        final Long _tmpReminderDate;
                        if (_cursor.isNull(_cursorIndexOfReminderDate)) {
                            _tmpReminderDate = null;
                        } else {
                            _tmpReminderDate = _cursor.getLong(_cursorIndexOfReminderDate);
                        }
                        final String _tmpOrganization;
                        if (_cursor.isNull(_cursorIndexOfOrganization)) {
                            _tmpOrganization = null;
                        } else {
                            _tmpOrganization = _cursor.getString(_cursorIndexOfOrganization);
                        }
                        final String _tmpOrganizationUrl;
                        if (_cursor.isNull(_cursorIndexOfOrganizationUrl)) {
                            _tmpOrganizationUrl = null;
                        } else {
                            _tmpOrganizationUrl = _cursor.getString(_cursorIndexOfOrganizationUrl);
                        }
                        final String _tmpCompany;
                        if (_cursor.isNull(_cursorIndexOfCompany)) {
                            _tmpCompany = null;
                        } else {
                            _tmpCompany = _cursor.getString(_cursorIndexOfCompany);
                        }
                        final String _tmpCompanyIconUrl;
                        if (_cursor.isNull(_cursorIndexOfCompanyIconUrl)) {
                            _tmpCompanyIconUrl = null;
                        } else {
                            _tmpCompanyIconUrl = _cursor.getString(_cursorIndexOfCompanyIconUrl);
                        }
                        final String _tmpIconUrl;
                        if (_cursor.isNull(_cursorIndexOfIconUrl)) {
                            _tmpIconUrl = null;
                        } else {
                            _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                        }
                        final String _tmpDisplayName;
                        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                            _tmpDisplayName = null;
                        } else {
                            _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                        }
                        // Builds the DTO from the locals. The positional list must match the
                        // constructor signature exactly, in count and in order.
                        _result.add(new MessageListDatabaseViewDto(
                            _tmpAccountId,
                            _tmpFolderId,
                            _tmpUid,
                            _tmpSort,
                            _tmpParentUid,
                            _tmpMid,
                            _tmpSubject,
                            _tmpReceivedDate,
                            _tmpSentDate,
                            _tmpIsReplied,
                            _tmpIsFlagged,
                            _tmpIsRead,
                            _tmpIsForwarded,
                            _tmpHasAttachment,
                            _tmpXApparentlyTo,
                            _tmpDKimName,
                            _tmpDomainKey,
                            _tmpDomainKeyName,
                            _tmpDAuthStat,
                            _tmpExternalPopServer,
                            _tmpToEmail,
                            _tmpCsid,
                            _tmpOrganization,
                            _tmpOrganizationUrl,
                            _tmpCompany,
                            _tmpCompanyIconUrl,
                            _tmpIconUrl,
                            _tmpDisplayName,
                            _tmpMessageId,
                            _tmpInReplyTo,
                            _tmpReference,
                            _tmpImageBlock,
                            _tmpSpfStatus,
                            _tmpSpfIp,
                            _tmpSpfEnvelopeFromDomain,
                            _tmpDmarcStatus,
                            _tmpDkimStatus,
                            _tmpDkimDomains,
                            _tmpSpoofing,
                            _tmpReminderDate
                        ));
                    }
                    // Returns the full unfiltered page in date order.
                    return _result;
                } finally {
                    // The cursor is closed even if building a DTO throws.
                    _cursor.close();
                }
            }

            // Release of the query is tied to garbage collection of this Callable, not to the end
            // of collecting the Flow. A cancelled collection therefore holds the pooled object
            // until the collector reclaims it.
            @Override
            protected void finalize() {
                query.release();
            }
        });
    }

    /**
     * Streams a page of rows with isRead = 1 in one account and folder, newest first, with the
     * authenticationId-keyed contact name. In this class, the method with no extra filter is
     * findMessageRangeByAuthentication.
     */
    @Override
    public Flow<List<MessageListDatabaseViewDto>> findMessageRangeAll(
            long accountId, String authenticationId, String folderId,
            int offset, int limit) {
        // isRead = 1 is an exact match. Stored values other than 1, including NULL and numbers
        // above 1, are excluded, even though the mapping would turn any nonzero value into true.
        final String _sql = "\n"
                + "            SELECT\n"
                + "                MessageListDatabaseView.*,\n"
                + "                (SELECT displayName FROM Contact WHERE (authenticationId=?)\n"
                + "                    AND contactAddress<>displayName\n"
                + "                    AND contactAddress=toEmail\n"
                + "                    ORDER BY TYPE, displayNameSound\n"
                + "                    LIMIT 1) displayName\n"
                + "            FROM MessageListDatabaseView\n"
                + "            WHERE accountId = ?\n"
                + "                AND folderId = ?\n"
                + "                AND isRead = 1\n"
                + "            ORDER BY receivedDate DESC,sort\n"
                + "            LIMIT ?,?\n"
                + "        ";
        // Acquired with five slots for the five ? marks: one in the subquery, two in WHERE and two
        // in LIMIT.
        final RoomSQLiteQuery query =  RoomSQLiteQuery.acquire(_sql, 5);
        int param = 1;
        // A null authenticationId binds NULL; the rows still come back, all with a null
        // displayName.
        if (authenticationId == null) {
            query.bindNull(param);
        } else {
            query.bindString(param, authenticationId);
        }
        param = 2;
        // accountId is a primitive long, so it is always bound as a number, with no null case.
        query.bindLong(param, accountId);
        param = 3;
        // A null folderId gives an empty result, as in the other methods.
        if (folderId == null) {
            query.bindNull(param);
        } else {
            query.bindString(param, folderId);
        }
        param = 4;
        // Index 4 is offset and index 5 is limit. Example: offset 10, limit 10 returns the second
        // group of ten rows with isRead 1.
        query.bindLong(param, offset);
        param = 5;
        query.bindLong(param, limit);
        // Observes Contact and MessageListDatabaseView. A reported change to either re-runs the
        // query, so a row whose isRead moves away from 1 leaves the next emission.
        return CoroutinesRoom.createFlow(database, false, new String[] {
            "Contact",
            "MessageListDatabaseView"
        }, new Callable<List<MessageListDatabaseViewDto>>() {
            // Builds one list per emission from the same bound query.
            @Override
            public List<MessageListDatabaseViewDto> call() {
                final Cursor _cursor = DBUtil.query(MessageListDaoImpl.getDatabase(MessageListDaoImpl.this), query, false, null);
                try {
                    // The same set of column names as every other mapping in this class; a column
                    // renamed in the view must be renamed in all five Callables.
                    final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
                    final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
                    final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
                    final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
                    final int _cursorIndexOfParentUid = CursorUtil.getColumnIndexOrThrow(_cursor, "parentUid");
                    final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
                    final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
                    final int _cursorIndexOfReceivedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedDate");
                    final int _cursorIndexOfSentDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sentDate");
                    final int _cursorIndexOfInReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "inReplyTo");
                    final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
                    final int _cursorIndexOfReference = CursorUtil.getColumnIndexOrThrow(_cursor, "reference");
                    final int _cursorIndexOfIsReplied = CursorUtil.getColumnIndexOrThrow(_cursor, "isReplied");
                    final int _cursorIndexOfIsFlagged = CursorUtil.getColumnIndexOrThrow(_cursor, "isFlagged");
                    final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
                    final int _cursorIndexOfIsForwarded = CursorUtil.getColumnIndexOrThrow(_cursor, "isForwarded");
                    final int _cursorIndexOfHasAttachment = CursorUtil.getColumnIndexOrThrow(_cursor, "hasAttachment");
                    final int _cursorIndexOfXApparentlyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "xApparentlyTo");
                    final int _cursorIndexOfDKimName = CursorUtil.getColumnIndexOrThrow(_cursor, "dKimName");
                    final int _cursorIndexOfDomainKey = CursorUtil.getColumnIndexOrThrow(_cursor, "domainKey");
                    final int _cursorIndexOfDomainKeyName = CursorUtil.getColumnIndexOrThrow(_cursor, "domainKeyName");
                    final int _cursorIndexOfDAuthStat = CursorUtil.getColumnIndexOrThrow(_cursor, "dAuthStat");
                    final int _cursorIndexOfExternalPopServer = CursorUtil.getColumnIndexOrThrow(_cursor, "externalPopServer");
                    final int _cursorIndexOfToEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "toEmail");
                    final int _cursorIndexOfCsid = CursorUtil.getColumnIndexOrThrow(_cursor, "csid");
                    final int _cursorIndexOfImageBlock = CursorUtil.getColumnIndexOrThrow(_cursor, "imageBlock");
                    final int _cursorIndexOfSpfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "spfStatus");
                    final int _cursorIndexOfSpfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "spfIp");
                    final int _cursorIndexOfSpfEnvelopeFromDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "spfEnvelopeFromDomain");
                    final int _cursorIndexOfDmarcStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "dmarcStatus");
                    final int _cursorIndexOfDkimStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "dkimStatus");
                    final int _cursorIndexOfDkimDomains = CursorUtil.getColumnIndexOrThrow(_cursor, "dkimDomains");
                    final int _cursorIndexOfSpoofing = CursorUtil.getColumnIndexOrThrow(_cursor, "spoofing");
                    final int _cursorIndexOfReminderDate = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderDate");
                    final int _cursorIndexOfOrganization = CursorUtil.getColumnIndexOrThrow(_cursor, "organization");
                    final int _cursorIndexOfOrganizationUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationUrl");
                    final int _cursorIndexOfCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "company");
                    final int _cursorIndexOfCompanyIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "companyIconUrl");
                    final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
                    final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
                    // Capacity comes from the row count of this page, never more than the bound
                    // limit when that limit is not negative.
                    final List<MessageListDatabaseViewDto> _result = new ArrayList<MessageListDatabaseViewDto>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final long _tmpAccountId;
                        _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
                        final String _tmpFolderId;
                        if (_cursor.isNull(_cursorIndexOfFolderId)) {
                            _tmpFolderId = null;
                        } else {
                            _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
                        }
                        final String _tmpUid;
                        if (_cursor.isNull(_cursorIndexOfUid)) {
                            _tmpUid = null;
                        } else {
                            _tmpUid = _cursor.getString(_cursorIndexOfUid);
                        }
                        final int _tmpSort;
                        _tmpSort = _cursor.getInt(_cursorIndexOfSort);
                        final String _tmpParentUid;
                        if (_cursor.isNull(_cursorIndexOfParentUid)) {
                            _tmpParentUid = null;
                        } else {
                            _tmpParentUid = _cursor.getString(_cursorIndexOfParentUid);
                        }
                        final String _tmpMid;
                        if (_cursor.isNull(_cursorIndexOfMid)) {
                            _tmpMid = null;
                        } else {
                            _tmpMid = _cursor.getString(_cursorIndexOfMid);
                        }
                        final String _tmpSubject;
                        if (_cursor.isNull(_cursorIndexOfSubject)) {
                            _tmpSubject = null;
                        } else {
                            _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
                        }
                        final Long _tmpReceivedDate;
                        if (_cursor.isNull(_cursorIndexOfReceivedDate)) {
                            _tmpReceivedDate = null;
                        } else {
                            _tmpReceivedDate = _cursor.getLong(_cursorIndexOfReceivedDate);
                        }
                        final Long _tmpSentDate;
                        if (_cursor.isNull(_cursorIndexOfSentDate)) {
                            _tmpSentDate = null;
                        } else {
                            _tmpSentDate = _cursor.getLong(_cursorIndexOfSentDate);
                        }
                        final String _tmpInReplyTo;
                        if (_cursor.isNull(_cursorIndexOfInReplyTo)) {
                            _tmpInReplyTo = null;
                        } else {
                            _tmpInReplyTo = _cursor.getString(_cursorIndexOfInReplyTo);
                        }
                        final String _tmpMessageId;
                        if (_cursor.isNull(_cursorIndexOfMessageId)) {
                            _tmpMessageId = null;
                        } else {
                            _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
                        }
                        final String _tmpReference;
                        if (_cursor.isNull(_cursorIndexOfReference)) {
                            _tmpReference = null;
                        } else {
                            _tmpReference = _cursor.getString(_cursorIndexOfReference);
                        }
                        final boolean _tmpIsReplied;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsReplied);
                        _tmpIsReplied = _tmp != 0;
                        final boolean _tmpIsFlagged;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFlagged);
                        _tmpIsFlagged = _tmp_1 != 0;
                        // WHERE isRead = 1 means this is true for every row returned here.
                        final boolean _tmpIsRead;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsRead);
                        _tmpIsRead = _tmp_2 != 0;
                        final boolean _tmpIsForwarded;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfIsForwarded);
                        _tmpIsForwarded = _tmp_3 != 0;
                        final boolean _tmpHasAttachment;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfHasAttachment);
                        _tmpHasAttachment = _tmp_4 != 0;
                        final String _tmpXApparentlyTo;
                        if (_cursor.isNull(_cursorIndexOfXApparentlyTo)) {
                            _tmpXApparentlyTo = null;
                        } else {
                            _tmpXApparentlyTo = _cursor.getString(_cursorIndexOfXApparentlyTo);
                        }
                        final String _tmpDKimName;
                        if (_cursor.isNull(_cursorIndexOfDKimName)) {
                            _tmpDKimName = null;
                        } else {
                            _tmpDKimName = _cursor.getString(_cursorIndexOfDKimName);
                        }
                        final Boolean _tmpDomainKey;
                        final Integer _tmp_5;
                        if (_cursor.isNull(_cursorIndexOfDomainKey)) {
                            _tmp_5 = null;
                        } else {
                            _tmp_5 = _cursor.getInt(_cursorIndexOfDomainKey);
                        }
                        _tmpDomainKey = _tmp_5 == null ? null : _tmp_5 != 0;
                        final String _tmpDomainKeyName;
                        if (_cursor.isNull(_cursorIndexOfDomainKeyName)) {
                            _tmpDomainKeyName = null;
                        } else {
                            _tmpDomainKeyName = _cursor.getString(_cursorIndexOfDomainKeyName);
                        }
                        final String _tmpDAuthStat;
                        if (_cursor.isNull(_cursorIndexOfDAuthStat)) {
                            _tmpDAuthStat = null;
                        } else {
                            _tmpDAuthStat = _cursor.getString(_cursorIndexOfDAuthStat);
                        }
                        final String _tmpExternalPopServer;
                        if (_cursor.isNull(_cursorIndexOfExternalPopServer)) {
                            _tmpExternalPopServer = null;
                        } else {
                            _tmpExternalPopServer = _cursor.getString(_cursorIndexOfExternalPopServer);
                        }
                        final String _tmpToEmail;
                        if (_cursor.isNull(_cursorIndexOfToEmail)) {
                            _tmpToEmail = null;
                        } else {
                            _tmpToEmail = _cursor.getString(_cursorIndexOfToEmail);
                        }
                        final String _tmpCsid;
                        if (_cursor.isNull(_cursorIndexOfCsid)) {
                            _tmpCsid = null;
                        } else {
                            _tmpCsid = _cursor.getString(_cursorIndexOfCsid);
                        }
                        final Integer _tmpImageBlock;
                        if (_cursor.isNull(_cursorIndexOfImageBlock)) {
                            _tmpImageBlock = null;
                        } else {
                            _tmpImageBlock = _cursor.getInt(_cursorIndexOfImageBlock);
                        }
                        final String _tmpSpfStatus;
                        if (_cursor.isNull(_cursorIndexOfSpfStatus)) {
                            _tmpSpfStatus = null;
                        } else {
                            _tmpSpfStatus = _cursor.getString(_cursorIndexOfSpfStatus);
                        }
                        final String _tmpSpfIp;
                        if (_cursor.isNull(_cursorIndexOfSpfIp)) {
                            _tmpSpfIp = null;
                        } else {
                            _tmpSpfIp = _cursor.getString(_cursorIndexOfSpfIp);
                        }
                        final String _tmpSpfEnvelopeFromDomain;
                        if (_cursor.isNull(_cursorIndexOfSpfEnvelopeFromDomain)) {
                            _tmpSpfEnvelopeFromDomain = null;
                        } else {
                            _tmpSpfEnvelopeFromDomain = _cursor.getString(_cursorIndexOfSpfEnvelopeFromDomain);
                        }
                        final String _tmpDmarcStatus;
                        if (_cursor.isNull(_cursorIndexOfDmarcStatus)) {
                            _tmpDmarcStatus = null;
                        } else {
                            _tmpDmarcStatus = _cursor.getString(_cursorIndexOfDmarcStatus);
                        }
                        final String _tmpDkimStatus;
                        if (_cursor.isNull(_cursorIndexOfDkimStatus)) {
                            _tmpDkimStatus = null;
                        } else {
                            _tmpDkimStatus = _cursor.getString(_cursorIndexOfDkimStatus);
                        }
                        final String _tmpDkimDomains;
                        if (_cursor.isNull(_cursorIndexOfDkimDomains)) {
                            _tmpDkimDomains = null;
                        } else {
                            _tmpDkimDomains = _cursor.getString(_cursorIndexOfDkimDomains);
                        }
                        final Boolean _tmpSpoofing;
                        final Integer _tmp_6;
                        if (_cursor.isNull(_cursorIndexOfSpoofing)) {
                            _tmp_6 = null;
                        } else {
                            _tmp_6 = _cursor.getInt(_cursorIndexOfSpoofing);
                        }
                        _tmpSpoofing = _tmp_6 == null ? null : _tmp_6 != 0;
                        final Long _tmpReminderDate;
                        if (_cursor.isNull(_cursorIndexOfReminderDate)) {
                            _tmpReminderDate = null;
                        } else {
                            _tmpReminderDate = _cursor.getLong(_cursorIndexOfReminderDate);
                        }
                        final String _tmpOrganization;
                        if (_cursor.isNull(_cursorIndexOfOrganization)) {
                            _tmpOrganization = null;
                        } else {
                            _tmpOrganization = _cursor.getString(_cursorIndexOfOrganization);
                        }
                        final String _tmpOrganizationUrl;
                        if (_cursor.isNull(_cursorIndexOfOrganizationUrl)) {
                            _tmpOrganizationUrl = null;
                        } else {
                            _tmpOrganizationUrl = _cursor.getString(_cursorIndexOfOrganizationUrl);
                        }
                        final String _tmpCompany;
                        if (_cursor.isNull(_cursorIndexOfCompany)) {
                            _tmpCompany = null;
                        } else {
                            _tmpCompany = _cursor.getString(_cursorIndexOfCompany);
                        }
                        final String _tmpCompanyIconUrl;
                        if (_cursor.isNull(_cursorIndexOfCompanyIconUrl)) {
                            _tmpCompanyIconUrl = null;
                        } else {
                            _tmpCompanyIconUrl = _cursor.getString(_cursorIndexOfCompanyIconUrl);
                        }
                        final String _tmpIconUrl;
                        if (_cursor.isNull(_cursorIndexOfIconUrl)) {
                            _tmpIconUrl = null;
                        } else {
                            _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                        }
                        final String _tmpDisplayName;
                        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                            _tmpDisplayName = null;
                        } else {
                            _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                        }
                        // Positional construction identical to the four other mappings; editing
                        // only one of them makes the Flows return differently populated DTOs.
                        _result.add(new MessageListDatabaseViewDto(
                            _tmpAccountId,
                            _tmpFolderId,
                            _tmpUid,
                            _tmpSort,
                            _tmpParentUid,
                            _tmpMid,
                            _tmpSubject,
                            _tmpReceivedDate,
                            _tmpSentDate,
                            _tmpIsReplied,
                            _tmpIsFlagged,
                            _tmpIsRead,
                            _tmpIsForwarded,
                            _tmpHasAttachment,
                            _tmpXApparentlyTo,
                            _tmpDKimName,
                            _tmpDomainKey,
                            _tmpDomainKeyName,
                            _tmpDAuthStat,
                            _tmpExternalPopServer,
                            _tmpToEmail,
                            _tmpCsid,
                            _tmpOrganization,
                            _tmpOrganizationUrl,
                            _tmpCompany,
                            _tmpCompanyIconUrl,
                            _tmpIconUrl,
                            _tmpDisplayName,
                            _tmpMessageId,
                            _tmpInReplyTo,
                            _tmpReference,
                            _tmpImageBlock,
                            _tmpSpfStatus,
                            _tmpSpfIp,
                            _tmpSpfEnvelopeFromDomain,
                            _tmpDmarcStatus,
                            _tmpDkimStatus,
                            _tmpDkimDomains,
                            _tmpSpoofing,
                            _tmpReminderDate
                        ));
                    }
                    // Each emission yields a new list; earlier lists held by collectors are left
                    // unchanged.
                    return _result;
                } finally {
                    // The cursor is closed after each run, whether it succeeds or fails.
                    _cursor.close();
                }
            }

            // Releases the shared query when this Callable is finalized, which can be long after
            // the last emission; until then the pooled object is not reused.
            @Override
            protected void finalize() {
                query.release();
            }
        });
    }
}
