package app.di;

import jp.co.weltalin.android.infrastructure.api.accounts.JwsAccountsApi;
import m8.b_2;
import n8.a_2;

public final class JwsAccountsApiFactory implements a_2 {
    /**
     * The three strings go to createAccountsApi in the order received.
     */
    public static JwsAccountsApi provideJwsAccountsApi(ApiFactoryModule apiFactoryModule, String str, String str2, String str3) {
        return b_2.c(apiFactoryModule.createAccountsApi(str, str2, str3));
    }
}
