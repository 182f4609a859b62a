/*
 * Singleton that points the shared message-list mapping and queries at the MESSAGE_LIST table and
 * its content URI.
 */
package app.database;

import android.net.Uri;

import app.database.tables.MessageListTable;

/**
 * Accesses persisted message list data.
 */
@Deprecated
public final class MessageListDao extends MessageListBaseDao {

    private static MessageListDao instance;

    private MessageListDao() {
    }

    /**
     * Created on the first call and returned unchanged on every later call.
     */
    public static MessageListDao getInstance() {
        if (instance == null) {
            instance = new MessageListDao();
        }
        return instance;
    }

    @Override
    protected Uri getContentUri() {
        return MessageListTable.contentUri;
    }

    @Override
    protected String getTableName() {
        return "MESSAGE_LIST";
    }
}
