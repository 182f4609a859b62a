package app.di;

import jp.co.weltalin.android.infrastructure.database.AppDatabase;
import mail.draft.AttachmentRepository;
import dagger.internal.Preconditions;

public final class AttachmentRepositoryFactory {
    /**
     * Built by migrationModule.createMigrationRepository over the database. The result is passed
     * through Preconditions.checkNotNullFromProvides.
     */
    public static AttachmentRepository provideAttachmentRepository(MigrationModule migrationModule, AppDatabase appDatabase) {
        return Preconditions.checkNotNullFromProvides(migrationModule.createMigrationRepository(appDatabase));
    }
}
