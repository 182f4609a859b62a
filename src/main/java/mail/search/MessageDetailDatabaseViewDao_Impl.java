/*
 * Runs the message detail queries against MessageDetailDatabaseView as Room Flows that run again
 * whenever Room reports a change to Contact or to the view. Every query starts from SELECT_DETAIL
 * and binds the account id twice. It then appends and binds its own folder and uid conditions.
 * findMessagesByFolderIds maps every row into a list. findMessageDetail and findMessageDetailByUid
 * share observeOne, which maps at most the first row. readRow turns one cursor row into a
 * MessageDetailDatabaseViewDto, so all three queries yield the same shape.
 */
package mail.search;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

/**
 * Reads MessageDetailDatabaseView. displayName is not a view column: as in MessageListDaoImpl it
 * comes from the first Contact of this account (or of no account) whose address is toEmail.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MessageDetailDatabaseViewDao_Impl implements MessageDetailQuery {
  // The first placeholder filters contacts inside the subquery and the second filters the view
  // rows, so every caller binds accountId at indexes 1 and 2 and numbers its own arguments from 3.
  // Contacts whose displayName equals their address are skipped. Among the matches, the one lowest
  // by TYPE and then by displayNameSound wins. The string ends in an open WHERE clause, so callers
  // extend it with AND conditions.
  private static final String SELECT_DETAIL = "SELECT MessageDetailDatabaseView.*,"
      + " (SELECT displayName FROM Contact WHERE (accountId=? OR accountId IS NULL)"
      + " AND contactAddress<>displayName AND contactAddress=toEmail"
      + " ORDER BY TYPE, displayNameSound LIMIT 1) displayName"
      + " FROM MessageDetailDatabaseView WHERE accountId = ?";

  // Used both to run each query and to register the Flows' table observers.
  private final RoomDatabase database;

  public MessageDetailDatabaseViewDao_Impl(RoomDatabase database) {
    this.database = database;
  }

  // Lists the type converters this DAO depends on: none, since readRow reads each column with
  // plain cursor getters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Flow<List<MessageDetailDatabaseViewDto>> findMessagesByFolderIds(final long accountId,
      final String... folderIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append(SELECT_DETAIL);
    _stringBuilder.append(" AND folderId IN (");
    // Writes one comma-separated placeholder per folder id, so two ids give IN (?,?).
    StringUtil.appendPlaceholders(_stringBuilder, folderIds.length);
    _stringBuilder.append(")");
    // Two account-id arguments plus one per folder id. With two folder ids the statement takes 4
    // arguments, bound as accountId, accountId, first id, second id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), 2 + folderIds.length);
    _statement.bindLong(1, accountId);
    _statement.bindLong(2, accountId);
    // Folder ids follow the two account-id slots, in the order given.
    int _argIndex = 3;
    for (String _item : folderIds) {
      _statement.bindString(_argIndex, _item);
      _argIndex++;
    }
    // Contact is listed alongside the view because displayName comes from Contact, so a changed
    // contact also reruns the query. The false means the query is not wrapped in a transaction.
    return CoroutinesRoom.createFlow(database, false, new String[] {"Contact", "MessageDetailDatabaseView"}, new Callable<List<MessageDetailDatabaseViewDto>>() {
      @Override
      public List<MessageDetailDatabaseViewDto> call() {
        // The same acquired statement, with the same bindings, is run again on each emission of
        // the Flow.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Sized to the row count so the list does not have to grow while rows are added.
          final List<MessageDetailDatabaseViewDto> _result = new ArrayList<MessageDetailDatabaseViewDto>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(readRow(_cursor));
          }
          return _result;
        } finally {
          // Closed on every path, including when readRow throws.
          _cursor.close();
        }
      }

      // The statement goes back to Room's pool only once the callable is garbage collected,
      // because every rerun of the Flow still needs its bindings.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<MessageDetailDatabaseViewDto> findMessageDetail(final long accountId,
      final String folderId, final String uid) {
    // Four arguments: the two account ids, then folderId and uid. LIMIT 1 keeps a single row even
    // if the uid repeats within the folder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(SELECT_DETAIL + " AND folderId = ? AND uid = ? LIMIT 1", 4);
    _statement.bindLong(1, accountId);
    _statement.bindLong(2, accountId);
    _statement.bindString(3, folderId);
    _statement.bindString(4, uid);
    return observeOne(_statement);
  }

  @Override
  public Flow<MessageDetailDatabaseViewDto> findMessageDetailByUid(final long accountId,
      final String uid) {
    // Three arguments: the two account ids and uid. The query has no ORDER BY, so if the uid
    // matches several rows of the account, which one LIMIT 1 keeps is left to SQLite.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(SELECT_DETAIL + " AND uid = ? LIMIT 1", 3);
    _statement.bindLong(1, accountId);
    _statement.bindLong(2, accountId);
    _statement.bindString(3, uid);
    return observeOne(_statement);
  }

  // Shared by the two single-row lookups. It observes the same two tables as the list query and
  // maps at most one row.
  private Flow<MessageDetailDatabaseViewDto> observeOne(final RoomSQLiteQuery _statement) {
    return CoroutinesRoom.createFlow(database, false, new String[] {"Contact", "MessageDetailDatabaseView"}, new Callable<MessageDetailDatabaseViewDto>() {
      @Override
      public MessageDetailDatabaseViewDto call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // With no matching row the Flow emits null instead of failing, so subscribers must
          // handle a missing message.
          return _cursor.moveToFirst() ? readRow(_cursor) : null;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Maps the current cursor row by column name, so it does not depend on the view's column order.
  // getColumnIndexOrThrow throws IllegalArgumentException if a named column is missing from the
  // result.
  private static MessageDetailDatabaseViewDto readRow(final Cursor _cursor) {
    // accountId, folderId and uid are read without a null check, unlike most of the columns below.
    final long _accountId = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "accountId"));
    final String _folderId = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "folderId"));
    final String _uid = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "uid"));
    final int _i_parentUid = CursorUtil.getColumnIndexOrThrow(_cursor, "parentUid");
    // Each nullable column is checked with isNull first, so an SQL NULL reaches the DTO as null
    // and not as a default such as 0 for the numeric columns.
    final String _parentUid = _cursor.isNull(_i_parentUid) ? null : _cursor.getString(_i_parentUid);
    final int _i_mid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
    final String _mid = _cursor.isNull(_i_mid) ? null : _cursor.getString(_i_mid);
    final int _i_subject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
    final String _subject = _cursor.isNull(_i_subject) ? null : _cursor.getString(_i_subject);
    final int _i_receivedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedDate");
    final Long _receivedDate = _cursor.isNull(_i_receivedDate) ? null : _cursor.getLong(_i_receivedDate);
    final int _i_sentDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sentDate");
    final Long _sentDate = _cursor.isNull(_i_sentDate) ? null : _cursor.getLong(_i_sentDate);
    // Flags stored as integers become true for any nonzero value, such as 1 or 2, and false only
    // for 0.
    final boolean _isReplied = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "isReplied")) != 0;
    final boolean _isFlagged = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "isFlagged")) != 0;
    final boolean _isRead = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "isRead")) != 0;
    final boolean _isForwarded = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "isForwarded")) != 0;
    final boolean _hasAttachment = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "hasAttachment")) != 0;
    final int _i_xApparentlyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "xApparentlyTo");
    final String _xApparentlyTo = _cursor.isNull(_i_xApparentlyTo) ? null : _cursor.getString(_i_xApparentlyTo);
    final int _i_dKimName = CursorUtil.getColumnIndexOrThrow(_cursor, "dKimName");
    final String _dKimName = _cursor.isNull(_i_dKimName) ? null : _cursor.getString(_i_dKimName);
    final int _i_domainKey = CursorUtil.getColumnIndexOrThrow(_cursor, "domainKey");
    // domainKey and spoofing have three states: NULL stays null, and any other value becomes a
    // boolean as with the flags above.
    final Boolean _domainKey = _cursor.isNull(_i_domainKey) ? null : _cursor.getInt(_i_domainKey) != 0;
    final int _i_domainKeyName = CursorUtil.getColumnIndexOrThrow(_cursor, "domainKeyName");
    final String _domainKeyName = _cursor.isNull(_i_domainKeyName) ? null : _cursor.getString(_i_domainKeyName);
    final int _i_dAuthStat = CursorUtil.getColumnIndexOrThrow(_cursor, "dAuthStat");
    final String _dAuthStat = _cursor.isNull(_i_dAuthStat) ? null : _cursor.getString(_i_dAuthStat);
    final int _i_externalPopServer = CursorUtil.getColumnIndexOrThrow(_cursor, "externalPopServer");
    final String _externalPopServer = _cursor.isNull(_i_externalPopServer) ? null : _cursor.getString(_i_externalPopServer);
    final int _i_toEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "toEmail");
    final String _toEmail = _cursor.isNull(_i_toEmail) ? null : _cursor.getString(_i_toEmail);
    final int _i_csid = CursorUtil.getColumnIndexOrThrow(_cursor, "csid");
    final String _csid = _cursor.isNull(_i_csid) ? null : _cursor.getString(_i_csid);
    final int _i_organization = CursorUtil.getColumnIndexOrThrow(_cursor, "organization");
    final String _organization = _cursor.isNull(_i_organization) ? null : _cursor.getString(_i_organization);
    final int _i_organizationUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationUrl");
    final String _organizationUrl = _cursor.isNull(_i_organizationUrl) ? null : _cursor.getString(_i_organizationUrl);
    final int _i_company = CursorUtil.getColumnIndexOrThrow(_cursor, "company");
    final String _company = _cursor.isNull(_i_company) ? null : _cursor.getString(_i_company);
    final int _i_companyIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "companyIconUrl");
    final String _companyIconUrl = _cursor.isNull(_i_companyIconUrl) ? null : _cursor.getString(_i_companyIconUrl);
    final int _i_iconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
    final String _iconUrl = _cursor.isNull(_i_iconUrl) ? null : _cursor.getString(_i_iconUrl);
    // displayName is the alias of the Contact subquery in SELECT_DETAIL, not a column of the view.
    // It is NULL whenever no contact matched, because a scalar subquery with no row yields NULL.
    final int _i_displayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
    final String _displayName = _cursor.isNull(_i_displayName) ? null : _cursor.getString(_i_displayName);
    final int _i_messageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
    final String _messageId = _cursor.isNull(_i_messageId) ? null : _cursor.getString(_i_messageId);
    final int _i_inReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "inReplyTo");
    final String _inReplyTo = _cursor.isNull(_i_inReplyTo) ? null : _cursor.getString(_i_inReplyTo);
    final int _i_reference = CursorUtil.getColumnIndexOrThrow(_cursor, "reference");
    final String _reference = _cursor.isNull(_i_reference) ? null : _cursor.getString(_i_reference);
    final int _i_imageBlock = CursorUtil.getColumnIndexOrThrow(_cursor, "imageBlock");
    final Integer _imageBlock = _cursor.isNull(_i_imageBlock) ? null : _cursor.getInt(_i_imageBlock);
    final int _i_spfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "spfStatus");
    final String _spfStatus = _cursor.isNull(_i_spfStatus) ? null : _cursor.getString(_i_spfStatus);
    final int _i_spfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "spfIp");
    final String _spfIp = _cursor.isNull(_i_spfIp) ? null : _cursor.getString(_i_spfIp);
    final int _i_spfEnvelopeFromDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "spfEnvelopeFromDomain");
    final String _spfEnvelopeFromDomain = _cursor.isNull(_i_spfEnvelopeFromDomain) ? null : _cursor.getString(_i_spfEnvelopeFromDomain);
    final int _i_dmarcStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "dmarcStatus");
    final String _dmarcStatus = _cursor.isNull(_i_dmarcStatus) ? null : _cursor.getString(_i_dmarcStatus);
    final int _i_dkimStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "dkimStatus");
    final String _dkimStatus = _cursor.isNull(_i_dkimStatus) ? null : _cursor.getString(_i_dkimStatus);
    final int _i_dkimDomains = CursorUtil.getColumnIndexOrThrow(_cursor, "dkimDomains");
    final String _dkimDomains = _cursor.isNull(_i_dkimDomains) ? null : _cursor.getString(_i_dkimDomains);
    final int _i_reminderDate = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderDate");
    final Long _reminderDate = _cursor.isNull(_i_reminderDate) ? null : _cursor.getLong(_i_reminderDate);
    final int _i_spoofing = CursorUtil.getColumnIndexOrThrow(_cursor, "spoofing");
    final Boolean _spoofing = _cursor.isNull(_i_spoofing) ? null : _cursor.getInt(_i_spoofing) != 0;
    // Arguments are positional and many are Strings, so the order here must stay aligned with the
    // constructor's parameters. Adding or moving a column means changing both this call and the
    // reads above.
    return new MessageDetailDatabaseViewDto(_accountId, _folderId, _uid, _parentUid, _mid, _subject, _receivedDate, _sentDate, _isReplied, _isFlagged, _isRead, _isForwarded, _hasAttachment, _xApparentlyTo, _dKimName, _domainKey, _domainKeyName, _dAuthStat, _externalPopServer, _toEmail, _csid, _organization, _organizationUrl, _company, _companyIconUrl, _iconUrl, _displayName, _messageId, _inReplyTo, _reference, _imageBlock, _spfStatus, _spfIp, _spfEnvelopeFromDomain, _dmarcStatus, _dkimStatus, _dkimDomains, _reminderDate, _spoofing);
  }
}
