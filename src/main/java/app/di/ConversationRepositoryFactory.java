package app.di;

import jp.co.weltalin.android.infrastructure.database.AppDatabase;
import dagger.internal.Preconditions;
import message.AccountRepository;

public final class ConversationRepositoryFactory {
    /**
     * Returns message.AccountRepository, built by createConversationRepository over the database
     * and passed through Preconditions.checkNotNullFromProvides.
     */
    public static AccountRepository provideConversationRepository(MessageRepositoryModule messageRepositoryModule, AppDatabase appDatabase) {
        return Preconditions.checkNotNullFromProvides(messageRepositoryModule.createConversationRepository(appDatabase));
    }
}
