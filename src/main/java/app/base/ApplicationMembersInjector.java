/*
 * Static helpers that store dagger Lazy handles into fields of YMailApplication, one field per
 * method. The handles are kept unresolved, so nothing is built until get() is called on them. The
 * fields are independent, so the calls can come in any order, and a later call replaces the
 * earlier handle.
 */
package app.base;

import dagger.Lazy;

import app.account.AccountUseCase;
import app.usecase.log.AccountLogUseCase;
import worker.AppWorkerFactory;
import devicecheck.NetworkChecker;
import jp.co.weltalin.android.ymail.YMailApplication;

public final class ApplicationMembersInjector {
    public static void injectAccountLogUseCase(YMailApplication application, Lazy<AccountLogUseCase> accountLogUseCase) {
        application.accountLogUseCase = accountLogUseCase;
    }

    public static void injectAccountUseCase(YMailApplication application, Lazy<AccountUseCase> accountUseCase) {
        application.accountUseCase = accountUseCase;
    }

    public static void injectNetworkManager(YMailApplication application, Lazy<NetworkChecker> networkManager) {
        application.networkManager = networkManager;
    }

    /**
     * Assigns the AppWorkerFactory provider to the workerFactory field.
     */
    public static void injectWorkerFactory(YMailApplication application, Lazy<AppWorkerFactory> workerFactory) {
        application.workerFactory = workerFactory;
    }
}
