package app.base;

import app.inject.InjectionProvider;

import app.account.AccountUseCase;
import app.usecase.log.AccountLogUseCase;
import app.webview.WebViewHolder;
import devicecheck.NetworkChecker;
import jp.co.weltalin.android.ymail.YMailApplication;

/**
 * Static setters that store providers on application fields. None resolves a value or checks for
 * null, so a null provider is stored as given.
 */
public final class ApplicationMembersInjector {
    public static void injectAccountLogUseCase(YMailApplication application, InjectionProvider<AccountLogUseCase> accountLogUseCase) {
        application.accountLogUseCase = accountLogUseCase;
    }

    public static void injectAccountUseCase(YMailApplication application, InjectionProvider<AccountUseCase> accountUseCase) {
        application.accountUseCase = accountUseCase;
    }

    public static void injectNetworkManager(YMailApplication application, InjectionProvider<NetworkChecker> networkManager) {
        application.networkManager = networkManager;
    }

    /**
     * Assigns the WebViewHolder provider to the workerFactory field.
     */
    public static void injectWorkerFactory(YMailApplication application, InjectionProvider<WebViewHolder> workerFactory) {
        application.workerFactory = workerFactory;
    }
}
