/*
 * Provides the JwsAccountsApi: createAccountsApi receives the URL base, package name and version
 * name unchanged, and a null result throws an exception.
 */
package app.di;

import jp.co.weltalin.android.infrastructure.api.accounts.JwsAccountsApi;
import dagger.internal.Preconditions;

public final class JwsAccountsApiFactory {
    public static JwsAccountsApi provideJwsAccountsApi(ApiFactoryModule apiFactoryModule, String jwsUrlBase, String packageName, String applicationVersionName) {
        return Preconditions.checkNotNullFromProvides(apiFactoryModule.createAccountsApi(jwsUrlBase, packageName, applicationVersionName));
    }
}
