package app.di;

import app.mail.account.AccountApi;
import android.content.Context;
import app.api2.AppBehaviorJsonApi;
import app.datastore.JsonDataStore;
import m8.b_2;
import n8.a_2;

public final class AccountApiFactory implements a_2 {
    /**
     * Built by AppBehaviorUpdaterModule.instance.provideAppBehaviorUpdater from the context, the
     * API and the data store. The result is passed through b_2.c.
     */
    public static AccountApi provideAccountApi(Context context, AppBehaviorJsonApi appBehaviorJsonApi, JsonDataStore jsonDataStore) {
        return b_2.c(AppBehaviorUpdaterModule.instance.provideAppBehaviorUpdater(context, appBehaviorJsonApi, jsonDataStore));
    }
}
