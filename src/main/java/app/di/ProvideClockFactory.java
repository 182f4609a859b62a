package app.di;

import app.cyvano.CyvaNoNewMailApi;

public final class ProvideClockFactory {
    /**
     * Takes no inputs; FetchNewMailModule.INSTANCE supplies the CyvaNoNewMailApi.
     */
    public static CyvaNoNewMailApi provide() {
        return dagger.internal.Preconditions.checkNotNullFromProvides(FetchNewMailModule.INSTANCE.provideFetchNewMailApi());
    }
}
