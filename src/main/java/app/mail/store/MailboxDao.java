/*
 * Holds Room statements for the `Mailbox` table, whose rows tie an account id to a yid, a mailbox
 * id, an email address and a primary flag. The constructor builds four statements: an insert
 * adapter, an update adapter keyed by account id and email address, a shared update keyed by email
 * address alone, and a shared delete keyed by account id. deleteByAccountId borrows the shared
 * delete, binds the account, runs it in its own transaction on Room's coroutine path and always
 * returns the statement to Room.
 */
package app.mail.store;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.mail.dto.MailboxDto;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class MailboxDao implements AccountCleanupDao {
    /**
     * Supplies transactions and the compiled statements that the adapters and shared statements
     * draw on.
     */
    private final RoomDatabase database;

    private final EntityInsertionAdapter<MailboxDto> insertAdapter;

    private final EntityDeletionOrUpdateAdapter<MailboxDto> updateAdapter;

    /**
     * Takes six parameters: the five new column values, then the email address that picks the row.
     * The WHERE clause has no accountId, so rows of every account with that address match.
     */
    private final SharedSQLiteStatement updateStatement;

    /**
     * Its single parameter is the account id whose mailbox rows are removed.
     */
    private final SharedSQLiteStatement deleteStatement;

    public MailboxDao(RoomDatabase __db) {
        this.database = __db;
        this.insertAdapter = new EntityInsertionAdapter<MailboxDto>(__db) {
            @Override
            protected String createQuery() {
                // Parameters follow the column list: 1 accountId, 2 yid, 3 mailboxId, 4
                // emailAddress, 5 isPrimary. A clash aborts with an exception.
                return "INSERT OR ABORT INTO `Mailbox` (`accountId`,`yid`,`mailboxId`,`emailAddress`,`isPrimary`) VALUES (?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, MailboxDto entity) {
                statement.bindLong(1, entity.getAccountId());
                if (entity.getYid() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getYid());
                }
                if (entity.getMailboxId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getMailboxId());
                }
                if (entity.getEmailAddress() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getEmailAddress());
                }
                // The boolean is stored as an integer, 1 for true and 0 for false.
                final int _timid = entity.isPrimary() ? 1 : 0;
                statement.bindLong(5, _timid);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<MailboxDto>(__db) {
            @Override
            protected String createQuery() {
                // The row is found by the pair accountId and emailAddress rather than by a single
                // id.
                return "UPDATE OR ABORT `Mailbox` SET `accountId` = ?,`yid` = ?,`mailboxId` = ?,`emailAddress` = ?,`isPrimary` = ? WHERE `accountId` = ? AND `emailAddress` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, MailboxDto entity) {
                statement.bindLong(1, entity.getAccountId());
                if (entity.getYid() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getYid());
                }
                if (entity.getMailboxId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getMailboxId());
                }
                if (entity.getEmailAddress() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getEmailAddress());
                }
                final int _timid = entity.isPrimary() ? 1 : 0;
                statement.bindLong(5, _timid);
                // Parameters 6 and 7 repeat accountId and emailAddress for the WHERE clause. The
                // key comes from the same entity whose values are written, so this update never
                // changes a row's pair.
                statement.bindLong(6, entity.getAccountId());
                if (entity.getEmailAddress() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getEmailAddress());
                }
            }
        };
        this.updateStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "\n" + "                UPDATE Mailbox\n" + "                SET\n" + "                    accountId = ?,\n" + "                    yid = ?,\n" + "                    mailboxId = ?,\n" + "                    emailAddress = ?,\n" + "                    isPrimary = ?\n" + "                WHERE emailAddress = ?\n" + "            ";
                return _query;
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "\n" + "                DELETE\n" + "                FROM Mailbox\n" + "                WHERE accountId = ?\n" + "            ";
                return _query;
            }
        };
    }

    @Override
    public Object deleteByAccountId(final long accountId, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // acquire lends the shared compiled DELETE, so it must be given back. The outer
                // finally releases it even if the delete or the commit throws.
                final SupportSQLiteStatement _stmt = deleteStatement.acquire();
                int _argIndex = 1;
                _stmt.bindLong(_argIndex, accountId);
                try {
                    // The transaction is nested inside the acquire and release, so endTransaction
                    // runs before the statement is returned.
                    database.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    deleteStatement.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Returns an empty list: the mapped columns are primitives, Strings or a boolean stored as an
     * integer, so no type converters are needed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
