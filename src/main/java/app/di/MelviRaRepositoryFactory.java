package app.di;

import jp.co.weltalin.android.infrastructure.database.AppDatabase;
import mail.draft.MelviRaRepository;
import dagger.internal.Preconditions;

public final class MelviRaRepositoryFactory {
    /**
     * Built by imapMessageModule.createImapMessageRepository over the database. The result is
     * passed through Preconditions.checkNotNullFromProvides.
     */
    public static MelviRaRepository provideMelviRaRepository(ImapMessageModule imapMessageModule, AppDatabase appDatabase) {
        return Preconditions.checkNotNullFromProvides(imapMessageModule.createImapMessageRepository(appDatabase));
    }
}
