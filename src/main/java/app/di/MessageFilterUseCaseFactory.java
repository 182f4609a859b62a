package app.di;

import m8.b_2;
import messagefilter.TelsaTro;
import n8.a_2;
import app.repository.AccountDetailsRepository;
import app.repository.AccountSettingsStore;
import app.repository.FolderRepository;
import mail.browsing.MessageFilterUseCase;

public final class MessageFilterUseCaseFactory implements a_2 {
    /**
     * Built by provideMessageFilterUseCase from the account details, folders, mailbox API and
     * settings store, in that order. The result is passed through b_2.c.
     */
    public static MessageFilterUseCase provideMessageFilterUseCase(UseCaseModule useCaseModule, AccountDetailsRepository accountDetailsRepository, FolderRepository folderRepository, TelsaTro telsaTro, AccountSettingsStore accountSettingsStore) {
        return b_2.c(useCaseModule.provideMessageFilterUseCase(accountDetailsRepository, folderRepository, telsaTro, accountSettingsStore));
    }
}
