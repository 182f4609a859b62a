package app.di;

import jp.co.weltalin.android.infrastructure.database.AppDatabase;
import m8.b_2;
import message.AccountRepository;
import n8.a_2;

public final class ConversationRepositoryFactory implements a_2 {
    /**
     * Returns message.AccountRepository, built by createConversationRepository over the database
     * and passed through b_2.c.
     */
    public static AccountRepository provideConversationRepository(MessageRepositoryModule messageRepositoryModule, AppDatabase appDatabase) {
        return b_2.c(messageRepositoryModule.createConversationRepository(appDatabase));
    }
}
