package app.di;

import app.mail.account.AccountApi;
import android.content.Context;
import app.api2.AppBehaviorJsonApi;
import app.datastore.JsonDataStore;
import dagger.internal.Preconditions;

public final class AccountApiFactory {
    /**
     * Built by AppBehaviorUpdaterModule.INSTANCE.provideAppBehaviorUpdater from the context, the
     * API and the data store. The result is passed through Preconditions.checkNotNullFromProvides.
     */
    public static AccountApi provideAccountApi(Context context, AppBehaviorJsonApi appBehaviorJsonApi, JsonDataStore jsonDataStore) {
        return Preconditions.checkNotNullFromProvides(AppBehaviorUpdaterModule.INSTANCE.provideAppBehaviorUpdater(context, appBehaviorJsonApi, jsonDataStore));
    }
}
