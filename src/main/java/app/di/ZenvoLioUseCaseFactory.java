package app.di;

import zenvolio.ZenvoLioUseCase;
import dagger.internal.Preconditions;
import sync.SyncStore;

public final class ZenvoLioUseCaseFactory {
    /**
     * Wraps the sync store through provideZenvoLioUseCase. The result is passed through Preconditions.checkNotNullFromProvides.
     */
    public static ZenvoLioUseCase provideZenvoLioUseCase(UseCaseModule useCaseModule, SyncStore syncStore) {
        return Preconditions.checkNotNullFromProvides(useCaseModule.provideZenvoLioUseCase(syncStore));
    }
}
