package app.di;

import android.content.Context;
import dagger.internal.Preconditions;
import app.repository.FolderStateRepository;

public final class FolderStateRepositoryFactory {
    /**
     * Built by provideContextRepository from the context. The result is passed through Preconditions.checkNotNullFromProvides.
     */
    public static FolderStateRepository provideFolderStateRepository(ContextRepositoryModule contextRepositoryModule, Context context) {
        return Preconditions.checkNotNullFromProvides(contextRepositoryModule.provideContextRepository(context));
    }
}
