package app.di;

import app.api2.AppBehaviorJsonApi;
import app.datastore.JsonDataStore;
import m8.b_2;
import n8.a_2;
import app.repository.MessageSummaryRepository;

public final class MessageSummaryRepositoryFactory implements a_2 {
    /**
     * Built by AppBehaviorStoreModule.instance.provideAppBehaviorStore from the API and the data
     * store. The result is passed through b_2.c.
     */
    public static MessageSummaryRepository provideMessageSummaryRepository(AppBehaviorJsonApi appBehaviorJsonApi, JsonDataStore jsonDataStore) {
        return b_2.c(AppBehaviorStoreModule.instance.provideAppBehaviorStore(appBehaviorJsonApi, jsonDataStore));
    }
}
