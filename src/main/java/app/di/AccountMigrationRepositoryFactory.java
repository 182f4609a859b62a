package app.di;

import jp.co.weltalin.android.infrastructure.database.AppDatabase;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioHelper;
import dagger.internal.Preconditions;
import app.repository.AccountRepository;

public final class AccountMigrationRepositoryFactory {
    /**
     * Returns repository.AccountRepository, built by createAccountMigrationRepository from the
     * database and the CybeVioHelper. The result is passed through Preconditions.checkNotNullFromProvides.
     */
    public static AccountRepository provideAccountRepository(AccountModule accountModule, AppDatabase appDatabase, CybeVioHelper cybeVioHelper) {
        return Preconditions.checkNotNullFromProvides(accountModule.createAccountMigrationRepository(appDatabase, cybeVioHelper));
    }
}
