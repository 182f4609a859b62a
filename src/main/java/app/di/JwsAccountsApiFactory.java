package app.di;

import jp.co.weltalin.android.infrastructure.api.accounts.JwsAccountsApi;
import dagger.internal.Preconditions;

public final class JwsAccountsApiFactory {
    /**
     * The three strings go to createAccountsApi in the order received.
     */
    public static JwsAccountsApi provideJwsAccountsApi(ApiFactoryModule apiFactoryModule, String str, String str2, String str3) {
        return Preconditions.checkNotNullFromProvides(apiFactoryModule.createAccountsApi(str, str2, str3));
    }
}
