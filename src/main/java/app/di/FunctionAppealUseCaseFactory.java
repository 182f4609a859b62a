package app.di;

import app.task.SuspendTask;
import dagger.internal.Preconditions;
import app.repository.AccountDetailsRepository;
import app.repository.FolderRepository;
import mail.browsing.FunctionAppealUseCase;

public final class FunctionAppealUseCaseFactory {
    /**
     * Built by provideFoldersUseCase from the folder repository, account details and suspend task,
     * in that order. The result is passed through Preconditions.checkNotNullFromProvides.
     */
    public static FunctionAppealUseCase provideFunctionAppealUseCase(UseCaseModule useCaseModule, FolderRepository folderRepository, AccountDetailsRepository accountDetailsRepository, SuspendTask suspendTask) {
        return Preconditions.checkNotNullFromProvides(useCaseModule.provideFoldersUseCase(folderRepository, accountDetailsRepository, suspendTask));
    }
}
