package app.di;

import android.content.Context;
import app.api2.AppBehaviorJsonApi;
import app.datastore.JsonDataStore;
import jp.co.weltalin.android.infrastructure.api.accounts.JwsAccountsApi;
import dagger.internal.Preconditions;
import app.repository.MailboxRepository;

public final class MailboxRepositoryFactory {
    /**
     * Built by provideAccountBehavior from the context, the accounts API, the behavior JSON API
     * and the data store, in that order. The result is passed through Preconditions.checkNotNullFromProvides.
     */
    public static MailboxRepository provideMailboxRepository(AccountBehaviorModule accountBehaviorModule, Context context, JwsAccountsApi jwsAccountsApi, AppBehaviorJsonApi appBehaviorJsonApi, JsonDataStore jsonDataStore) {
        return Preconditions.checkNotNullFromProvides(accountBehaviorModule.provideAccountBehavior(context, jwsAccountsApi, appBehaviorJsonApi, jsonDataStore));
    }
}
