package app.di;

import emptyfolder.EmptyFolderApi;
import dagger.internal.Preconditions;

public final class EmptyFolderApiFactory {
    /**
     * Takes only the module. The output of createEmptyFolderStore is passed through Preconditions.checkNotNullFromProvides.
     */
    public static EmptyFolderApi provideEmptyFolderApi(ApiFactoryModule apiFactoryModule) {
        return Preconditions.checkNotNullFromProvides(apiFactoryModule.createEmptyFolderStore());
    }
}
