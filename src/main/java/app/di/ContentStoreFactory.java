package app.di;

import appeal.AppealDataStore;
import app.api2.AppBehaviorJsonApi;
import app.datastore.JsonDataStore;
import m8.b_2;
import n8.a_2;
import app.content2.ContentStore;

public final class ContentStoreFactory implements a_2 {
    /**
     * Built by FunctionAppealModule.INSTANCE.createFunctionAppealRepository from the API and both
     * data stores. The result is passed through b_2.c.
     */
    public static ContentStore provideContentStore(AppBehaviorJsonApi appBehaviorJsonApi, JsonDataStore jsonDataStore, AppealDataStore appealDataStore) {
        return b_2.c(FunctionAppealModule.INSTANCE.createFunctionAppealRepository(appBehaviorJsonApi, jsonDataStore, appealDataStore));
    }
}
