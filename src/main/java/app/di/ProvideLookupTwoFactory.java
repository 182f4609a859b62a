package app.di;

import targetpattern.TargetTextPositionApi;

public final class ProvideLookupTwoFactory implements n8.a_2 {
    /**
     * The single String goes straight to createMiffyClient, which yields a TargetTextPositionApi.
     */
    public static TargetTextPositionApi provide(ApiFactoryModule instance, String value) {
        return m8.b_2.c(instance.createMiffyClient(value));
    }
}
