package app.di;

import android.content.Context;
import app.mail.folders.DefaultFoldersApiService;
import app.mail.folders.ImapFolderApiService;
import jp.co.weltalin.android.infrastructure.database.AppDatabase;
import dagger.internal.Preconditions;
import app.repository.FolderRepository;

public final class FolderRepositoryFactory {
    /**
     * Built by createImapFolderRepository from the context and the database, then the IMAP and
     * default folder services in that order. The result is passed through Preconditions.checkNotNullFromProvides.
     */
    public static FolderRepository provideFolderRepository(ImapFolderModule imapFolderModule, Context context, AppDatabase appDatabase, ImapFolderApiService imapFolderApiService, DefaultFoldersApiService defaultFoldersApiService) {
        return Preconditions.checkNotNullFromProvides(imapFolderModule.createImapFolderRepository(context, appDatabase, imapFolderApiService, defaultFoldersApiService));
    }
}
