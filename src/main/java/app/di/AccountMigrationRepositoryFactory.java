package app.di;

import jp.co.weltalin.android.infrastructure.database.AppDatabase;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioHelper;
import m8.b_2;
import n8.a_2;
import repository.AccountRepository;

public final class AccountMigrationRepositoryFactory implements a_2 {
    /**
     * Returns repository.AccountRepository, built by createAccountMigrationRepository from the
     * database and the CybeVioHelper. The result is passed through b_2.c.
     */
    public static AccountRepository provideAccountRepository(AccountModule accountModule, AppDatabase appDatabase, CybeVioHelper cybeVioHelper) {
        return b_2.c(accountModule.createAccountMigrationRepository(appDatabase, cybeVioHelper));
    }
}
