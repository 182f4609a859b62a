package app.di;

import android.content.Context;
import app.mail.folders.DefaultFoldersApiService;
import app.mail.folders.ImapFolderApiService;
import jp.co.weltalin.android.infrastructure.database.AppDatabase;
import m8.b_2;
import n8.a_2;
import app.repository.FolderRepository;

public final class FolderRepositoryFactory implements a_2 {
    /**
     * Built by createImapFolderRepository from the context and the database, then the IMAP and
     * default folder services in that order. The result is passed through b_2.c.
     */
    public static FolderRepository provideFolderRepository(ImapFolderModule imapFolderModule, Context context, AppDatabase appDatabase, ImapFolderApiService imapFolderApiService, DefaultFoldersApiService defaultFoldersApiService) {
        return b_2.c(imapFolderModule.createImapFolderRepository(context, appDatabase, imapFolderApiService, defaultFoldersApiService));
    }
}
