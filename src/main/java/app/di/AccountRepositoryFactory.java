package app.di;

import android.content.Context;
import jp.co.weltalin.android.infrastructure.database.AppDatabase;
import dagger.internal.Preconditions;
import account.repository.AccountRepository;

public final class AccountRepositoryFactory {
    /**
     * Built by createMailSyncRepository from the context and the database. The result is passed
     * through Preconditions.checkNotNullFromProvides.
     */
    public static AccountRepository provideAccountRepository(MailSyncModule mailSyncModule, Context context, AppDatabase appDatabase) {
        return Preconditions.checkNotNullFromProvides(mailSyncModule.createMailSyncRepository(context, appDatabase));
    }
}
