package app.di;

import android.content.Context;

import app.account.MigrationUseCase;
import app.repository.AccountRepository;
import app.repository.MessageCountRepository;
import app.repository.RefreshableRepository;
import app.repository.ReloadableRepository;
import app.repository.ReminderScheduler;
import app.repository.SearchHistoryRepository;
import settings.AppSettingsSource;

public final class ProvideRepositoryFactory {
    /**
     * Eight dependencies, from the Context through six repositories to AppSettingsSource, are
     * forwarded in declared order to provideAccountUseCase. The MigrationUseCase it returns passes
     * through Preconditions.checkNotNullFromProvides before being handed back.
     */
    public static MigrationUseCase provide(StorageModule2 instance, Context context, AccountRepository accountRepository, SearchHistoryRepository searchHistoryRepository, ReminderScheduler reminderScheduler, RefreshableRepository refreshableRepository, ReloadableRepository reloadableRepository, MessageCountRepository messageCountRepository, AppSettingsSource appSettingsSource) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideAccountUseCase(context, accountRepository, searchHistoryRepository, reminderScheduler, refreshableRepository, reloadableRepository, messageCountRepository, appSettingsSource));
    }
}
