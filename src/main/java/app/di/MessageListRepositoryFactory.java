package app.di;

import jp.co.weltalin.android.infrastructure.database.AppDatabase;
import dagger.internal.Preconditions;
import message.MessageListRepository;

public final class MessageListRepositoryFactory {
    /**
     * Returns message.MessageListRepository, built by createFolderRepository over the database and
     * passed through Preconditions.checkNotNullFromProvides.
     */
    public static MessageListRepository provideMessageListRepository(MessageRepositoryModule messageRepositoryModule, AppDatabase appDatabase) {
        return Preconditions.checkNotNullFromProvides(messageRepositoryModule.createFolderRepository(appDatabase));
    }
}
