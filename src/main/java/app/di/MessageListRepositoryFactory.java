package app.di;

import jp.co.weltalin.android.infrastructure.database.AppDatabase;
import dagger.internal.Preconditions;
import app.mail.repository2.MessageListRepository;

public final class MessageListRepositoryFactory {
    /**
     * Returns the repository2 MessageListRepository, built by createFolderRepository over the database and
     * passed through Preconditions.checkNotNullFromProvides.
     */
    public static MessageListRepository provideMessageListRepository(MessageRepositoryModule messageRepositoryModule, AppDatabase appDatabase) {
        return Preconditions.checkNotNullFromProvides(messageRepositoryModule.createFolderRepository(appDatabase));
    }
}
