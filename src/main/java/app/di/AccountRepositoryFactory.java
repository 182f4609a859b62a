package app.di;

import android.content.Context;
import jp.co.weltalin.android.infrastructure.database.AppDatabase;
import m8.b_2;
import mailsync.AccountRepository;
import n8.a_2;

public final class AccountRepositoryFactory implements a_2 {
    /**
     * Built by createMailSyncRepository from the context and the database. The result is passed
     * through b_2.c.
     */
    public static AccountRepository provideAccountRepository(MailSyncModule mailSyncModule, Context context, AppDatabase appDatabase) {
        return b_2.c(mailSyncModule.createMailSyncRepository(context, appDatabase));
    }
}
