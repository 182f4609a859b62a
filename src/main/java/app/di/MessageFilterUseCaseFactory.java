package app.di;

import dagger.internal.Preconditions;
import messagefilter.TelsaTro;
import app.repository.AccountDetailsRepository;
import app.repository.AccountSettingsStore;
import app.repository.FolderRepository;
import mail.browsing.MessageFilterUseCase;

public final class MessageFilterUseCaseFactory {
    /**
     * Built by provideMessageFilterUseCase from the account details, folders, mailbox API and
     * settings store, in that order. The result is passed through Preconditions.checkNotNullFromProvides.
     */
    public static MessageFilterUseCase provideMessageFilterUseCase(UseCaseModule useCaseModule, AccountDetailsRepository accountDetailsRepository, FolderRepository folderRepository, TelsaTro telsaTro, AccountSettingsStore accountSettingsStore) {
        return Preconditions.checkNotNullFromProvides(useCaseModule.provideMessageFilterUseCase(accountDetailsRepository, folderRepository, telsaTro, accountSettingsStore));
    }
}
