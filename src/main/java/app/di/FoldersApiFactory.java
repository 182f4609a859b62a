package app.di;

import app.imap.folders.FoldersApi;
import m8.b_2;
import n8.a_2;

public final class FoldersApiFactory implements a_2 {
    /**
     * The three strings go to createFoldersApi in the order received.
     */
    public static FoldersApi provideFoldersApi(ApiFactoryModule apiFactoryModule, String str, String str2, String str3) {
        return b_2.c(apiFactoryModule.createFoldersApi(str, str2, str3));
    }
}
