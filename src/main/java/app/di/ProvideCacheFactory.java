/*
 * Builds the FolderListRepository from a FolderModule, handing it the Context, the database and
 * both the IMAP and default folder API services.
 */
package app.di;

import android.content.Context;

import jp.co.weltalin.android.infrastructure.database.AppDatabase;

import app.mail.folders.DefaultFoldersApiService;
import app.mail.folders.ImapFolderApiService;
import app.repository.FolderListRepository;

public final class ProvideCacheFactory {
    public static FolderListRepository provide(FolderModule folderModule, Context context, AppDatabase appDatabase, ImapFolderApiService imapFolderApiService, DefaultFoldersApiService defaultFoldersApiService) {
        // Parameters keep the module method's order, and a null repository raises
        // NullPointerException via checkNotNullFromProvides.
        return dagger.internal.Preconditions.checkNotNullFromProvides(folderModule.provideFolderRepository(context, appDatabase, imapFolderApiService, defaultFoldersApiService));
    }
}
