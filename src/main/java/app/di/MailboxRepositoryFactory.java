package app.di;

import android.content.Context;
import app.api2.AppBehaviorJsonApi;
import app.datastore.JsonDataStore;
import jp.co.weltalin.android.infrastructure.api.accounts.JwsAccountsApi;
import m8.b_2;
import n8.a_2;
import app.repository.MailboxRepository;

public final class MailboxRepositoryFactory implements a_2 {
    /**
     * Built by provideAccountBehavior from the context, the accounts API, the behavior JSON API
     * and the data store, in that order. The result is passed through b_2.c.
     */
    public static MailboxRepository provideMailboxRepository(AccountBehaviorModule accountBehaviorModule, Context context, JwsAccountsApi jwsAccountsApi, AppBehaviorJsonApi appBehaviorJsonApi, JsonDataStore jsonDataStore) {
        return b_2.c(accountBehaviorModule.provideAccountBehavior(context, jwsAccountsApi, appBehaviorJsonApi, jsonDataStore));
    }
}
