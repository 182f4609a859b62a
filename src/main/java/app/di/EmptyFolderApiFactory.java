package app.di;

import emptyfolder.EmptyFolderApi;
import m8.b_2;
import n8.a_2;

public final class EmptyFolderApiFactory implements a_2 {
    /**
     * Takes only the module. The output of createEmptyFolderStore is passed through b_2.c.
     */
    public static EmptyFolderApi provideEmptyFolderApi(ApiFactoryModule apiFactoryModule) {
        return b_2.c(apiFactoryModule.createEmptyFolderStore());
    }
}
