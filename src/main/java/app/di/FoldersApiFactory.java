package app.di;

import app.imap.folders.FoldersApi;
import dagger.internal.Preconditions;

public final class FoldersApiFactory {
    /**
     * The three strings go to createFoldersApi in the order received.
     */
    public static FoldersApi provideFoldersApi(ApiFactoryModule apiFactoryModule, String str, String str2, String str3) {
        return Preconditions.checkNotNullFromProvides(apiFactoryModule.createFoldersApi(str, str2, str3));
    }
}
