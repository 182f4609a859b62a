package app.di;

import jp.co.weltalin.android.infrastructure.database.AppDatabase;
import m8.b_2;
import app.mail.repository2.LabelRepository;
import n8.a_2;

public final class LabelRepositoryFactory implements a_2 {
    /**
     * Built by messageRepositoryModule.createMessageListRepository over the database. The result
     * is passed through b_2.c.
     */
    public static LabelRepository provideLabelRepository(MessageRepositoryModule messageRepositoryModule, AppDatabase appDatabase) {
        return b_2.c(messageRepositoryModule.createMessageListRepository(appDatabase));
    }
}
