package app.di;

import jp.co.weltalin.android.infrastructure.database.AppDatabase;
import dagger.internal.Preconditions;
import app.mail.repository2.AccountRepository;

public final class ConversationRepositoryFactory {
    /**
     * Returns the repository2 AccountRepository, built by createConversationRepository over the database
     * and passed through Preconditions.checkNotNullFromProvides.
     */
    public static AccountRepository provideConversationRepository(MessageRepositoryModule messageRepositoryModule, AppDatabase appDatabase) {
        return Preconditions.checkNotNullFromProvides(messageRepositoryModule.createConversationRepository(appDatabase));
    }
}
