package app.di;

import jp.co.weltalin.android.infrastructure.database.AppDatabase;
import mail.draft.AttachmentRepository;
import m8.b_2;
import n8.a_2;

public final class AttachmentRepositoryFactory implements a_2 {
    /**
     * Built by migrationModule.createMigrationRepository over the database. The result is passed
     * through b_2.c.
     */
    public static AttachmentRepository provideAttachmentRepository(MigrationModule migrationModule, AppDatabase appDatabase) {
        return b_2.c(migrationModule.createMigrationRepository(appDatabase));
    }
}
