package app.di;

import app.task.SuspendTask;
import m8.b_2;
import n8.a_2;
import app.repository.AccountDetailsRepository;
import app.repository.FolderRepository;
import mail.browsing.FunctionAppealUseCase;

public final class FunctionAppealUseCaseFactory implements a_2 {
    /**
     * Built by provideFoldersUseCase from the folder repository, account details and suspend task,
     * in that order. The result is passed through b_2.c.
     */
    public static FunctionAppealUseCase provideFunctionAppealUseCase(UseCaseModule useCaseModule, FolderRepository folderRepository, AccountDetailsRepository accountDetailsRepository, SuspendTask suspendTask) {
        return b_2.c(useCaseModule.provideFoldersUseCase(folderRepository, accountDetailsRepository, suspendTask));
    }
}
