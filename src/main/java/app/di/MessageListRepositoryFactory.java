package app.di;

import jp.co.weltalin.android.infrastructure.database.AppDatabase;
import m8.b_2;
import message.MessageListRepository;
import n8.a_2;

public final class MessageListRepositoryFactory implements a_2 {
    /**
     * Returns message.MessageListRepository, built by createFolderRepository over the database and
     * passed through b_2.c.
     */
    public static MessageListRepository provideMessageListRepository(MessageRepositoryModule messageRepositoryModule, AppDatabase appDatabase) {
        return b_2.c(messageRepositoryModule.createFolderRepository(appDatabase));
    }
}
