package app.di;

import app.cyvano.CyvaNoNewMailApi;

public final class ProvideClockFactory implements n8.a_2 {
    /**
     * Takes no inputs; FetchNewMailModule.instance supplies the CyvaNoNewMailApi.
     */
    public static CyvaNoNewMailApi provide() {
        return m8.b_2.c(FetchNewMailModule.instance.provideFetchNewMailApi());
    }
}
