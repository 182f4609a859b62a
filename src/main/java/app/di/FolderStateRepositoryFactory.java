package app.di;

import android.content.Context;
import m8.b_2;
import n8.a_2;
import app.repository.FolderStateRepository;

public final class FolderStateRepositoryFactory implements a_2 {
    /**
     * Built by provideContextRepository from the context. The result is passed through b_2.c.
     */
    public static FolderStateRepository provideFolderStateRepository(ContextRepositoryModule contextRepositoryModule, Context context) {
        return b_2.c(contextRepositoryModule.provideContextRepository(context));
    }
}
