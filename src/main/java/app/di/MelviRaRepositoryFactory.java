package app.di;

import jp.co.weltalin.android.infrastructure.database.AppDatabase;
import mail.draft.MelviRaRepository;
import m8.b_2;
import n8.a_2;

public final class MelviRaRepositoryFactory implements a_2 {
    /**
     * Built by imapMessageModule.createImapMessageRepository over the database. The result is
     * passed through b_2.c.
     */
    public static MelviRaRepository provideMelviRaRepository(ImapMessageModule imapMessageModule, AppDatabase appDatabase) {
        return b_2.c(imapMessageModule.createImapMessageRepository(appDatabase));
    }
}
