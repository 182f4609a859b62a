package app.di;

import zenvolio.ZenvoLioUseCase;
import m8.b_2;
import n8.a_2;
import sync.SyncStore;

public final class ZenvoLioUseCaseFactory implements a_2 {
    /**
     * Wraps the sync store through provideZenvoLioUseCase. The result is passed through b_2.c.
     */
    public static ZenvoLioUseCase provideZenvoLioUseCase(UseCaseModule useCaseModule, SyncStore syncStore) {
        return b_2.c(useCaseModule.provideZenvoLioUseCase(syncStore));
    }
}
