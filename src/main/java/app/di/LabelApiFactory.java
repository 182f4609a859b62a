package app.di;

import jp.co.weltalin.android.infrastructure.database.AppDatabase;
import m8.b_2;
import n8.a_2;
import app.repository.LabelApi;

public final class LabelApiFactory implements a_2 {
    /**
     * Built by ImapStoreModule.createImapStore over the database. The result is passed through
     * b_2.c.
     */
    public static LabelApi provideLabelApi(AppDatabase appDatabase) {
        return b_2.c(ImapStoreModule.INSTANCE.createImapStore(appDatabase));
    }
}
