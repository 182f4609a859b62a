/*
 * Serves one account's message rows from SearchListDatabaseView as Kotlin Flows. Each row is
 * paired with at most one contact name, picked by a scalar subquery on Contact. Each finder binds
 * all its arguments into a pooled RoomSQLiteQuery before returning. CoroutinesRoom.createFlow then
 * reruns that same bound statement each time Contact or SearchListDatabaseView is invalidated,
 * rebuilding the list from the cursor. The finders share the ordering (receivedDate DESC, then
 * sort) and the offset/count LIMIT window; they differ only in the WHERE clause and in whether the
 * Contact lookup is keyed by accountId or authenticationId.
 */
package mail.search;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import android.database.Cursor;
import androidx.room.CoroutinesRoom;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import kotlinx.coroutines.flow.Flow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements MessageListRepository with read-only queries over SearchListDatabaseView. Each method
 * builds and binds its statement when it is called, then returns a Flow around a Callable that
 * maps every row to a SearchListDatabaseViewDto, adding a displayName taken from Contact.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SearchListDaoImpl implements MessageListRepository{
  // The one database instance behind every finder. createFlow uses it to register the table
  // observer and to run each Callable, and each Callable passes it to DBUtil.query, so all reads
  // from this class go through it.
  private final RoomDatabase __db;

  // Only stores the database; nothing is opened or queried here, and no SQL runs until a Flow
  // returned by a finder is collected.
  public SearchListDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
  }

  // Reports an empty converter list because no column read in this class needs a type converter.
  // Every value comes straight from the cursor as a long, int, String or nullable box, and the 0/1
  // flag columns are turned into booleans inline in each mapping loop.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Collections.emptyList returns an immutable list, so callers cannot add converters through
    // this result.
    return Collections.emptyList();
  }

  // Observes the rows of one account and one folder whose uid is one of uids, newest first, in a
  // window of at most limit rows after skipping offset rows. The SQL text is assembled at call
  // time because the IN list needs one placeholder per uid, so calls with different uid counts
  // produce different statement text and argument counts. Example: accountId 7, folderId "INBOX",
  // offset 0, limit 50 and three uids give a statement with eight placeholders. All binding
  // happens before this method returns; the returned Flow is cold and reads nothing until
  // collected.
  @Override
  @NonNull
  public Flow<List<SearchListDatabaseViewDto>> findByFolderIdAndUidList(long accountId,
      @Nullable String folderId, int offset, int limit, @NonNull String... uids) {
    // The builder collects the full SQL; the newline and space segments only lay the query out and
    // do not change what it selects.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("            SELECT");
    _stringBuilder.append("\n");
    _stringBuilder.append("                SearchListDatabaseView.*,");
    _stringBuilder.append("\n");
    // The scalar subquery gives each view row one displayName, or NULL when no Contact row
    // qualifies. It holds the first placeholder, so accountId is bound twice: once here and once
    // for the outer WHERE.
    _stringBuilder.append("                (SELECT displayName FROM Contact WHERE (accountId=");
    _stringBuilder.append("?");
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    // This test drops any contact whose stored name is just its address, so the chosen name cannot
    // equal the matched address. Contacts with a NULL displayName are dropped too, because
    // comparing NULL with <> is never true.
    _stringBuilder.append("                    AND contactAddress<>displayName");
    _stringBuilder.append("\n");
    // toEmail is unqualified. SQLite resolves it to Contact's column if that table has one of this
    // name, and to the outer SearchListDatabaseView row otherwise. That scoping decides whether
    // the name lookup follows each message row.
    _stringBuilder.append("                    AND contactAddress=toEmail");
    _stringBuilder.append("\n");
    // When several contacts qualify, the first by TYPE and then by displayNameSound wins. SQL
    // identifiers are case-insensitive, so TYPE names the same column as type. With this ORDER BY,
    // LIMIT 1 makes the choice deterministic apart from exact ties, instead of depending on which
    // row SQLite meets first.
    _stringBuilder.append("                    ORDER BY TYPE, displayNameSound");
    _stringBuilder.append("\n");
    // The alias displayName is the name that getColumnIndexOrThrow looks up below. Renaming it
    // here without changing that lookup makes every run of this statement throw.
    _stringBuilder.append("                    LIMIT 1) displayName");
    _stringBuilder.append("\n");
    _stringBuilder.append("            FROM SearchListDatabaseView");
    _stringBuilder.append("\n");
    // The outer filter takes position 2 for accountId and position 3 for folderId, in the order
    // their placeholders appear in the text.
    _stringBuilder.append("            WHERE accountId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND folderId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND uid IN (");
    // _inputSize fixes both how many IN placeholders are written and how far every later binding
    // index is shifted. Reading uids.length once keeps the SQL text and the bindings in agreement.
    final int _inputSize = uids.length;
    // Writes _inputSize question marks separated by commas, for example "?,?,?" for three uids. An
    // empty uids array writes nothing and leaves "uid IN ()". SQLite accepts that empty list and
    // it matches no row, so the Flow then emits empty lists.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    // Rows with the newest receivedDate come first, and rows with equal receivedDate fall back to
    // ascending sort. SQLite orders NULL below every other value, so rows without a receivedDate
    // end up last under DESC.
    _stringBuilder.append("            ORDER BY receivedDate DESC,sort");
    _stringBuilder.append("\n");
    // In SQLite, LIMIT a,b skips a rows and returns at most b, so the offset placeholder must
    // precede the limit placeholder. With offset 20 and limit 10 the window is the 21st to 30th
    // matching rows. SQLite treats a negative limit as no upper bound.
    _stringBuilder.append("            LIMIT ");
    _stringBuilder.append("?");
    _stringBuilder.append(",");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("        ");
    final String _sql = _stringBuilder.toString();
    // Five fixed placeholders (accountId twice, folderId, offset, limit) plus one per uid: three
    // uids give 5 + 3 = 8. acquire uses this count to size the pooled statement's binding slots,
    // so it must equal the number of question marks in _sql.
    final int _argCount = 5 + _inputSize;
    // From here this call owns the statement. It is bound below, captured by the Callable and
    // handed back to the pool only in finalize, so it must stay unreleased while the Flow can
    // still run it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binding indexes start at 1. Position 1 is the accountId inside the Contact subquery.
    _statement.bindLong(_argIndex, accountId);
    _argIndex = 2;
    // Position 2 repeats accountId for the outer WHERE on SearchListDatabaseView. Both positions
    // get the same value, so the name lookup and the message rows always refer to one account.
    _statement.bindLong(_argIndex, accountId);
    _argIndex = 3;
    // A null folderId is bound as SQL NULL. Because folderId = NULL is never true, a null argument
    // returns no rows; it does not select rows that lack a folder.
    if (folderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderId);
    }
    // The uids start at position 4 and take consecutive slots in array order.
    _argIndex = 4;
    // Each element is bound here at call time, so changing the uids array after the call does not
    // change the statement. Duplicate uids just take extra slots; IN still returns each matching
    // row once.
    for (String _item : uids) {
      // A null element is bound as NULL. uid IN (..., NULL) is never true through that element, so
      // a null uid cannot match a row.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The index is recomputed from _inputSize instead of trusting the loop counter; both equal 4 +
    // n, for example 7 with three uids, and that slot gets offset.
    _argIndex = 4 + _inputSize;
    _statement.bindLong(_argIndex, offset);
    // limit takes the last slot, 5 + n, which equals _argCount (8 for three uids), so every
    // placeholder is filled before the Flow is built.
    _argIndex = 5 + _inputSize;
    _statement.bindLong(_argIndex, limit);
    // createFlow runs the Callable when collected and again after each invalidation of Contact or
    // SearchListDatabaseView. A contact edit therefore refreshes displayName even when no message
    // changed. The false argument means the Callable does not run inside a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"Contact","SearchListDatabaseView"}, new Callable<List<SearchListDatabaseViewDto>>() {
      @Override
      @NonNull
      public List<SearchListDatabaseViewDto> call() {
        // Each run executes the same bound statement, so every emission reflects the arguments
        // given at call time. false tells DBUtil.query not to copy the cursor into memory first,
        // and null passes no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        // The try block owns the cursor; the finally below closes it whether the mapping completes
        // or throws.
        try {
          // Column positions are resolved by name once per run, not once per row.
          // getColumnIndexOrThrow throws IllegalArgumentException when the result lacks a column,
          // so a view change surfaces as a failed Flow, not as values read from the wrong
          // position.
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
          // displayName is the subquery alias, not a view column, so this lookup depends on the
          // alias in the SELECT text above.
          final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
          // getCount is the number of rows in the LIMIT window, so the list starts at its final
          // size and does not regrow while rows are added.
          final List<SearchListDatabaseViewDto> _result = new ArrayList<SearchListDatabaseViewDto>(_cursor.getCount());
          // One DTO per cursor row, added in cursor order, so the list keeps the ORDER BY of the
          // SQL.
          while (_cursor.moveToNext()) {
            final SearchListDatabaseViewDto _item_1;
            final long _tmpAccountId;
            // accountId and sort are read as primitives with no isNull check, unlike the text and
            // date columns below.
            _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
            final String _tmpFolderId;
            // Every nullable column goes through isNull first, so SQL NULL reaches the DTO as Java
            // null and not as an empty string or zero.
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
            // receivedDate and sentDate are boxed Longs, which keeps a missing date distinct from
            // a stored 0.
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
            // The five flag columns are read as int and mapped to true for any nonzero value, so
            // 1, 2 or -1 all become true and only 0 becomes false.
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
            // domainKey keeps three states: NULL stays null, 0 becomes false and any other integer
            // becomes true.
            final Boolean _tmpDomainKey;
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfDomainKey)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfDomainKey);
            }
            // The null check on the boxed value must come first; unboxing a null Integer in the
            // comparison would throw NullPointerException.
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
            // imageBlock stays a nullable Integer and is not reduced to a flag, so any stored
            // integer reaches the DTO unchanged.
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
            // spoofing uses the same three-state mapping as domainKey, with null tested before
            // unboxing.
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
            // displayName is null only when the subquery found no qualifying contact, because the
            // <> test already drops contacts whose name is NULL.
            final String _tmpDisplayName;
            if (_cursor.isNull(_cursorIndexOfDisplayName)) {
              _tmpDisplayName = null;
            } else {
              _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
            }
            // The arguments are positional and follow the DTO constructor, not the order in which
            // the columns were read. displayName comes before messageId, inReplyTo and reference,
            // and imageBlock follows them. Many neighbouring parameters are Strings, so a swapped
            // pair would still compile and silently exchange two fields.
            _item_1 = new SearchListDatabaseViewDto(_tmpAccountId,_tmpFolderId,_tmpUid,_tmpSort,_tmpParentUid,_tmpMid,_tmpSubject,_tmpReceivedDate,_tmpSentDate,_tmpIsReplied,_tmpIsFlagged,_tmpIsRead,_tmpIsForwarded,_tmpHasAttachment,_tmpXApparentlyTo,_tmpDKimName,_tmpDomainKey,_tmpDomainKeyName,_tmpDAuthStat,_tmpExternalPopServer,_tmpToEmail,_tmpCsid,_tmpOrganization,_tmpOrganizationUrl,_tmpCompany,_tmpCompanyIconUrl,_tmpIconUrl,_tmpDisplayName,_tmpMessageId,_tmpInReplyTo,_tmpReference,_tmpImageBlock,_tmpSpfStatus,_tmpSpfIp,_tmpSpfEnvelopeFromDomain,_tmpDmarcStatus,_tmpDkimStatus,_tmpDkimDomains,_tmpSpoofing,_tmpReminderDate);
            _result.add(_item_1);
          }
          // An empty cursor yields an empty list, not null, matching the @NonNull return.
          return _result;
        } finally {
          // Closing here frees the cursor after every run, including runs that fail while mapping,
          // so repeated emissions do not pile up open cursors.
          _cursor.close();
        }
      }

      // Tied to the Callable's lifetime, not to any single run. The statement goes back to the
      // pool only when the garbage collector finalizes the Callable, after the Flow drops it, so
      // every run until then reuses the bindings made in the method.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Observes every row of one account, newest first, in an offset/count window, with no folder or
  // uid condition. The name lookup here is keyed by authenticationId instead of accountId. Because
  // nothing varies in the text, the SQL is a constant and always takes four arguments.
  @Override
  @NonNull
  public Flow<List<SearchListDatabaseViewDto>> findPageByAuthenticationId(long accountId,
      @Nullable String authenticationId, int offset, int limit) {
    // The Contact subquery filters on authenticationId, so accountId appears only once, in the
    // outer WHERE. The ordering and LIMIT clauses match the uid-list finders.
    final String _sql = "\n"
            + "            SELECT\n"
            + "                SearchListDatabaseView.*,\n"
            + "                (SELECT displayName FROM Contact WHERE (authenticationId=?)\n"
            + "                    AND contactAddress<>displayName\n"
            + "                    AND contactAddress=toEmail\n"
            + "                    ORDER BY TYPE, displayNameSound\n"
            + "                    LIMIT 1) displayName\n"
            + "            FROM SearchListDatabaseView\n"
            + "            WHERE accountId = ?\n"
            + "            ORDER BY receivedDate DESC,sort\n"
            + "            LIMIT ?,?\n"
            + "        ";
    // Four placeholders in textual order: authenticationId, accountId, offset, limit.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // A null authenticationId is bound as NULL. authenticationId=NULL is never true, so no contact
    // qualifies and every displayName comes back null, while the message rows themselves are still
    // returned.
    if (authenticationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, authenticationId);
    }
    _argIndex = 2;
    // Position 2 is the only account filter on the view rows.
    _statement.bindLong(_argIndex, accountId);
    _argIndex = 3;
    // offset is bound before limit to match LIMIT ?,?; offset 0 with limit 25 returns the first 25
    // rows, and the next window would need offset 25.
    _statement.bindLong(_argIndex, offset);
    _argIndex = 4;
    _statement.bindLong(_argIndex, limit);
    // Watches the same two tables as the uid-list finders, so a contact change also re-emits this
    // page with refreshed names.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"Contact","SearchListDatabaseView"}, new Callable<List<SearchListDatabaseViewDto>>() {
      @Override
      @NonNull
      public List<SearchListDatabaseViewDto> call() {
        // Each emission runs this one bound statement again; the values bound above cannot change
        // for the life of this Flow.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The same name lookups as in the uid-list finder. The column set is
          // SearchListDatabaseView.* plus the displayName alias, so any change to the view's
          // columns affects every finder in this class at once.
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
          // The window caps the size: at most limit rows when limit is not negative.
          final List<SearchListDatabaseViewDto> _result = new ArrayList<SearchListDatabaseViewDto>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SearchListDatabaseViewDto _item_1;
            final long _tmpAccountId;
            // accountId here always equals the bound accountId, because the WHERE clause admits no
            // other account.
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
            // isRead is mapped for each row although this query does not filter on it, so the DTO
            // carries the stored read state of every row in the window.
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
            // Same null-first three-state mapping for domainKey as in the other finders.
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
            // Same positional order as the first finder. There are six such constructor calls in
            // this class, and all of them must change together if the DTO signature changes.
            _item_1 = new SearchListDatabaseViewDto(_tmpAccountId,_tmpFolderId,_tmpUid,_tmpSort,_tmpParentUid,_tmpMid,_tmpSubject,_tmpReceivedDate,_tmpSentDate,_tmpIsReplied,_tmpIsFlagged,_tmpIsRead,_tmpIsForwarded,_tmpHasAttachment,_tmpXApparentlyTo,_tmpDKimName,_tmpDomainKey,_tmpDomainKeyName,_tmpDAuthStat,_tmpExternalPopServer,_tmpToEmail,_tmpCsid,_tmpOrganization,_tmpOrganizationUrl,_tmpCompany,_tmpCompanyIconUrl,_tmpIconUrl,_tmpDisplayName,_tmpMessageId,_tmpInReplyTo,_tmpReference,_tmpImageBlock,_tmpSpfStatus,_tmpSpfIp,_tmpSpfEnvelopeFromDomain,_tmpDmarcStatus,_tmpDkimStatus,_tmpDkimDomains,_tmpSpoofing,_tmpReminderDate);
            _result.add(_item_1);
          }
          // With no matching rows, or an offset past the last row, this returns an empty list.
          return _result;
        } finally {
          // The cursor is closed on every path, including when a column lookup throws.
          _cursor.close();
        }
      }

      // The pooled statement is handed back only when this Callable is finalized, so it stays
      // bound for as long as the Flow can run it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Runs the query of findPageByAuthenticationId with an added isRead = 1 condition, so only rows
  // whose isRead holds exactly 1 appear. offset and limit count among those rows only. A row
  // storing 2 would be mapped as read by the loop below, yet this filter leaves it out.
  @Override
  @NonNull
  public Flow<List<SearchListDatabaseViewDto>> findNextPageByAuthenticationId(long accountId,
      @Nullable String authenticationId, int offset, int limit) {
    // isRead = 1 is fixed text, not a placeholder, which is why the argument count stays at four.
    final String _sql = "\n"
            + "            SELECT\n"
            + "                SearchListDatabaseView.*,\n"
            + "                (SELECT displayName FROM Contact WHERE (authenticationId=?)\n"
            + "                    AND contactAddress<>displayName\n"
            + "                    AND contactAddress=toEmail\n"
            + "                    ORDER BY TYPE, displayNameSound\n"
            + "                    LIMIT 1) displayName\n"
            + "            FROM SearchListDatabaseView\n"
            + "            WHERE accountId = ?\n"
            + "                AND isRead = 1\n"
            + "            ORDER BY receivedDate DESC,sort\n"
            + "            LIMIT ?,?\n"
            + "        ";
    // The same four slots as the unfiltered page query: authenticationId, accountId, offset,
    // limit.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // A null authenticationId still returns the read rows, each with a null displayName.
    if (authenticationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, authenticationId);
    }
    _argIndex = 2;
    // accountId at position 2 limits the view rows to one account before the isRead test applies.
    _statement.bindLong(_argIndex, accountId);
    _argIndex = 3;
    // Because the isRead filter runs before LIMIT, offset 10 skips the first ten read rows, not
    // the first ten rows of the account.
    _statement.bindLong(_argIndex, offset);
    _argIndex = 4;
    _statement.bindLong(_argIndex, limit);
    // Any write that changes isRead invalidates SearchListDatabaseView, so a row entering or
    // leaving the read set triggers a new emission.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"Contact","SearchListDatabaseView"}, new Callable<List<SearchListDatabaseViewDto>>() {
      @Override
      @NonNull
      public List<SearchListDatabaseViewDto> call() {
        // Reruns the statement bound above on each emission.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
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
          // Sized to the filtered window, at most limit read rows.
          final List<SearchListDatabaseViewDto> _result = new ArrayList<SearchListDatabaseViewDto>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SearchListDatabaseViewDto _item_1;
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
            final boolean _tmpIsRead;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsRead);
            // Every row here passed isRead = 1, so _tmpIsRead is true for each DTO this query
            // returns.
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
            // Positional arguments in the same order as the other five constructor calls.
            _item_1 = new SearchListDatabaseViewDto(_tmpAccountId,_tmpFolderId,_tmpUid,_tmpSort,_tmpParentUid,_tmpMid,_tmpSubject,_tmpReceivedDate,_tmpSentDate,_tmpIsReplied,_tmpIsFlagged,_tmpIsRead,_tmpIsForwarded,_tmpHasAttachment,_tmpXApparentlyTo,_tmpDKimName,_tmpDomainKey,_tmpDomainKeyName,_tmpDAuthStat,_tmpExternalPopServer,_tmpToEmail,_tmpCsid,_tmpOrganization,_tmpOrganizationUrl,_tmpCompany,_tmpCompanyIconUrl,_tmpIconUrl,_tmpDisplayName,_tmpMessageId,_tmpInReplyTo,_tmpReference,_tmpImageBlock,_tmpSpfStatus,_tmpSpfIp,_tmpSpfEnvelopeFromDomain,_tmpDmarcStatus,_tmpDkimStatus,_tmpDkimDomains,_tmpSpoofing,_tmpReminderDate);
            _result.add(_item_1);
          }
          // An account with no read rows gives an empty list.
          return _result;
        } finally {
          // Closed on every path so that each emission leaves no open cursor.
          _cursor.close();
        }
      }

      // Releases the statement only when the Callable is finalized, not after each run.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Same shape as the isRead = 1 query but keeps rows whose isRead holds exactly 0. Rows with a
  // NULL isRead, or a value such as 2, match neither this query nor the isRead = 1 one.
  @Override
  @NonNull
  public Flow<List<SearchListDatabaseViewDto>> findPreviousPageByAuthenticationId(long accountId,
      @Nullable String authenticationId, int offset, int limit) {
    // The only textual difference from the isRead = 1 query is the constant 0, so the bindings
    // below are identical.
    final String _sql = "\n"
            + "            SELECT\n"
            + "                SearchListDatabaseView.*,\n"
            + "                (SELECT displayName FROM Contact WHERE (authenticationId=?)\n"
            + "                    AND contactAddress<>displayName\n"
            + "                    AND contactAddress=toEmail\n"
            + "                    ORDER BY TYPE, displayNameSound\n"
            + "                    LIMIT 1) displayName\n"
            + "            FROM SearchListDatabaseView\n"
            + "            WHERE accountId = ?\n"
            + "                AND isRead = 0\n"
            + "            ORDER BY receivedDate DESC,sort\n"
            + "            LIMIT ?,?\n"
            + "        ";
    // Four arguments, in the order authenticationId, accountId, offset, limit.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // A null authenticationId still returns the unread rows, each with a null displayName.
    if (authenticationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, authenticationId);
    }
    _argIndex = 2;
    // accountId at position 2 restricts the view to one account.
    _statement.bindLong(_argIndex, accountId);
    _argIndex = 3;
    // offset counts only unread rows: with offset 5 and limit 5 this returns the 6th to 10th
    // newest unread rows.
    _statement.bindLong(_argIndex, offset);
    _argIndex = 4;
    _statement.bindLong(_argIndex, limit);
    // Marking a message read changes SearchListDatabaseView, so the Flow re-emits and that row
    // drops out of this list.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"Contact","SearchListDatabaseView"}, new Callable<List<SearchListDatabaseViewDto>>() {
      @Override
      @NonNull
      public List<SearchListDatabaseViewDto> call() {
        // Runs the single statement bound above, once per emission.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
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
          // Sized to the number of unread rows in the window.
          final List<SearchListDatabaseViewDto> _result = new ArrayList<SearchListDatabaseViewDto>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SearchListDatabaseViewDto _item_1;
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
            final boolean _tmpIsRead;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsRead);
            // Every row here passed isRead = 0, so _tmpIsRead is false for each DTO this query
            // returns.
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
            // Same positional constructor order as every other finder in the class.
            _item_1 = new SearchListDatabaseViewDto(_tmpAccountId,_tmpFolderId,_tmpUid,_tmpSort,_tmpParentUid,_tmpMid,_tmpSubject,_tmpReceivedDate,_tmpSentDate,_tmpIsReplied,_tmpIsFlagged,_tmpIsRead,_tmpIsForwarded,_tmpHasAttachment,_tmpXApparentlyTo,_tmpDKimName,_tmpDomainKey,_tmpDomainKeyName,_tmpDAuthStat,_tmpExternalPopServer,_tmpToEmail,_tmpCsid,_tmpOrganization,_tmpOrganizationUrl,_tmpCompany,_tmpCompanyIconUrl,_tmpIconUrl,_tmpDisplayName,_tmpMessageId,_tmpInReplyTo,_tmpReference,_tmpImageBlock,_tmpSpfStatus,_tmpSpfIp,_tmpSpfEnvelopeFromDomain,_tmpDmarcStatus,_tmpDkimStatus,_tmpDkimDomains,_tmpSpoofing,_tmpReminderDate);
            _result.add(_item_1);
          }
          // No unread rows in the account, or an offset past them, gives an empty list.
          return _result;
        } finally {
          // Closing in finally covers both normal completion and a failed mapping.
          _cursor.close();
        }
      }

      // The statement returns to the pool only once this Callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Like findByFolderIdAndUidList but with no folder condition, so the uids are matched across
  // every folder of the account. The name lookup is still keyed by accountId. Example: accountId
  // 7, offset 0, limit 50 and uids "a" and "b" give six placeholders.
  @Override
  @NonNull
  public Flow<List<SearchListDatabaseViewDto>> findByUidList(long accountId, int offset, int limit,
      @NonNull String... uids) {
    // The text is built per call because the IN list length follows uids.length.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("            SELECT");
    _stringBuilder.append("\n");
    _stringBuilder.append("                SearchListDatabaseView.*,");
    _stringBuilder.append("\n");
    // As in the folder variant, the subquery filters Contact by accountId, so accountId fills the
    // first two placeholders.
    _stringBuilder.append("                (SELECT displayName FROM Contact WHERE (accountId=");
    _stringBuilder.append("?");
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("                    AND contactAddress<>displayName");
    _stringBuilder.append("\n");
    _stringBuilder.append("                    AND contactAddress=toEmail");
    _stringBuilder.append("\n");
    _stringBuilder.append("                    ORDER BY TYPE, displayNameSound");
    _stringBuilder.append("\n");
    _stringBuilder.append("                    LIMIT 1) displayName");
    _stringBuilder.append("\n");
    _stringBuilder.append("            FROM SearchListDatabaseView");
    _stringBuilder.append("\n");
    _stringBuilder.append("            WHERE accountId = ");
    _stringBuilder.append("?");
    // The IN list follows the outer accountId directly, so the uids start at position 3 here, not
    // 4 as in the folder variant.
    _stringBuilder.append(" AND uid IN (");
    final int _inputSize = uids.length;
    // With no uids this writes nothing and "uid IN ()" matches no row; the Flow then emits empty
    // lists.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    // Newest first, ties broken by ascending sort, with NULL receivedDate rows last, as in the
    // other finders.
    _stringBuilder.append("            ORDER BY receivedDate DESC,sort");
    _stringBuilder.append("\n");
    // The first LIMIT value skips rows and the second caps the count, so offset 0 with limit 50
    // returns at most the first 50 matches.
    _stringBuilder.append("            LIMIT ");
    _stringBuilder.append("?");
    _stringBuilder.append(",");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("        ");
    final String _sql = _stringBuilder.toString();
    // Four fixed placeholders (accountId twice, offset, limit) plus one per uid: two uids give 4 +
    // 2 = 6, three give 7.
    final int _argCount = 4 + _inputSize;
    // The count passed to acquire must equal the question marks in _sql, or binding the last slots
    // fails.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Position 1 is the accountId for the Contact subquery.
    _statement.bindLong(_argIndex, accountId);
    _argIndex = 2;
    // Position 2 repeats accountId for the outer WHERE.
    _statement.bindLong(_argIndex, accountId);
    // The first uid goes to slot 3 because no folder placeholder precedes it.
    _argIndex = 3;
    // The uids are bound in array order at call time; changing the array later does not change the
    // statement.
    for (String _item : uids) {
      // A null uid is bound as NULL and never matches through that slot.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Recomputed from _inputSize: for two uids this is 5, the same value the loop counter reached,
    // and that slot gets offset.
    _argIndex = 3 + _inputSize;
    _statement.bindLong(_argIndex, offset);
    // limit fills the final slot, 4 + n, equal to _argCount (6 for two uids).
    _argIndex = 4 + _inputSize;
    _statement.bindLong(_argIndex, limit);
    // Watches Contact and SearchListDatabaseView, so moving one of these messages to another
    // folder re-emits while keeping it in the result.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"Contact","SearchListDatabaseView"}, new Callable<List<SearchListDatabaseViewDto>>() {
      @Override
      @NonNull
      public List<SearchListDatabaseViewDto> call() {
        // Each emission runs the statement with the uid bindings fixed at call time.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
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
          // The list cannot exceed the uid count, since the IN filter matches each row at most
          // once.
          final List<SearchListDatabaseViewDto> _result = new ArrayList<SearchListDatabaseViewDto>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SearchListDatabaseViewDto _item_1;
            final long _tmpAccountId;
            // accountId is read as a primitive; the WHERE clause admits only the bound account.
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
            // Arguments follow the DTO constructor order, shared with the other five calls in this
            // class.
            _item_1 = new SearchListDatabaseViewDto(_tmpAccountId,_tmpFolderId,_tmpUid,_tmpSort,_tmpParentUid,_tmpMid,_tmpSubject,_tmpReceivedDate,_tmpSentDate,_tmpIsReplied,_tmpIsFlagged,_tmpIsRead,_tmpIsForwarded,_tmpHasAttachment,_tmpXApparentlyTo,_tmpDKimName,_tmpDomainKey,_tmpDomainKeyName,_tmpDAuthStat,_tmpExternalPopServer,_tmpToEmail,_tmpCsid,_tmpOrganization,_tmpOrganizationUrl,_tmpCompany,_tmpCompanyIconUrl,_tmpIconUrl,_tmpDisplayName,_tmpMessageId,_tmpInReplyTo,_tmpReference,_tmpImageBlock,_tmpSpfStatus,_tmpSpfIp,_tmpSpfEnvelopeFromDomain,_tmpDmarcStatus,_tmpDkimStatus,_tmpDkimDomains,_tmpSpoofing,_tmpReminderDate);
            _result.add(_item_1);
          }
          // With no uid matching in the account, the list is empty.
          return _result;
        } finally {
          // The cursor is released after every run, including a failed one.
          _cursor.close();
        }
      }

      // The pooled statement returns only when this Callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Keeps only the account's rows whose isFlagged holds exactly 1, newest first, in an
  // offset/count window, with displayName taken from contacts of authenticationId. Rows whose flag
  // stores another nonzero value are mapped as flagged by the loop but are excluded by this
  // filter.
  @Override
  @NonNull
  public Flow<List<SearchListDatabaseViewDto>> findAllByAuthenticationId(long accountId,
      @Nullable String authenticationId, int offset, int limit) {
    // isFlagged = 1 is fixed text next to the account filter, so this statement shares the
    // four-argument layout of the other authenticationId queries.
    final String _sql = "\n"
            + "            SELECT\n"
            + "                SearchListDatabaseView.*,\n"
            + "                (SELECT displayName FROM Contact WHERE (authenticationId=?)\n"
            + "                    AND contactAddress<>displayName\n"
            + "                    AND contactAddress=toEmail\n"
            + "                    ORDER BY TYPE, displayNameSound\n"
            + "                    LIMIT 1) displayName\n"
            + "            FROM SearchListDatabaseView\n"
            + "            WHERE accountId = ?\n"
            + "                AND isFlagged = 1\n"
            + "            ORDER BY receivedDate DESC,sort\n"
            + "            LIMIT ?,?\n"
            + "        ";
    // Four slots: authenticationId, accountId, offset, limit.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // A null authenticationId keeps the flagged rows but makes every displayName null.
    if (authenticationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, authenticationId);
    }
    _argIndex = 2;
    // Position 2 is the account filter, applied together with the isFlagged test.
    _statement.bindLong(_argIndex, accountId);
    _argIndex = 3;
    // offset counts flagged rows only: offset 0 and limit 20 return the 20 newest flagged rows.
    _statement.bindLong(_argIndex, offset);
    _argIndex = 4;
    _statement.bindLong(_argIndex, limit);
    // Flagging or unflagging a message changes SearchListDatabaseView, so the Flow re-emits and
    // the row enters or leaves this list.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"Contact","SearchListDatabaseView"}, new Callable<List<SearchListDatabaseViewDto>>() {
      @Override
      @NonNull
      public List<SearchListDatabaseViewDto> call() {
        // The same bound statement is executed again on each emission.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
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
          // At most limit flagged rows when limit is not negative.
          final List<SearchListDatabaseViewDto> _result = new ArrayList<SearchListDatabaseViewDto>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SearchListDatabaseViewDto _item_1;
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
            // Every row here passed isFlagged = 1, so _tmpIsFlagged is true for each DTO this
            // query returns.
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
            // The sixth constructor call, with the same positional order as the others; all must
            // change together with the DTO.
            _item_1 = new SearchListDatabaseViewDto(_tmpAccountId,_tmpFolderId,_tmpUid,_tmpSort,_tmpParentUid,_tmpMid,_tmpSubject,_tmpReceivedDate,_tmpSentDate,_tmpIsReplied,_tmpIsFlagged,_tmpIsRead,_tmpIsForwarded,_tmpHasAttachment,_tmpXApparentlyTo,_tmpDKimName,_tmpDomainKey,_tmpDomainKeyName,_tmpDAuthStat,_tmpExternalPopServer,_tmpToEmail,_tmpCsid,_tmpOrganization,_tmpOrganizationUrl,_tmpCompany,_tmpCompanyIconUrl,_tmpIconUrl,_tmpDisplayName,_tmpMessageId,_tmpInReplyTo,_tmpReference,_tmpImageBlock,_tmpSpfStatus,_tmpSpfIp,_tmpSpfEnvelopeFromDomain,_tmpDmarcStatus,_tmpDkimStatus,_tmpDkimDomains,_tmpSpoofing,_tmpReminderDate);
            _result.add(_item_1);
          }
          // No flagged rows in the account, or an offset beyond them, yields an empty list.
          return _result;
        } finally {
          // Closing in finally covers both normal completion and a mapping that throws.
          _cursor.close();
        }
      }

      // The statement goes back to the pool only when the garbage collector finalizes this
      // Callable, so it stays valid for every run of the Flow until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
