package app.di;

import appeal.AppealDataStore;
import app.api2.AppBehaviorJsonApi;
import app.datastore.JsonDataStore;
import dagger.internal.Preconditions;
import app.content2.ContentStore;

public final class ContentStoreFactory {
    /**
     * Built by FunctionAppealModule.INSTANCE.createFunctionAppealRepository from the API and both
     * data stores. The result is passed through Preconditions.checkNotNullFromProvides.
     */
    public static ContentStore provideContentStore(AppBehaviorJsonApi appBehaviorJsonApi, JsonDataStore jsonDataStore, AppealDataStore appealDataStore) {
        return Preconditions.checkNotNullFromProvides(FunctionAppealModule.INSTANCE.createFunctionAppealRepository(appBehaviorJsonApi, jsonDataStore, appealDataStore));
    }
}
