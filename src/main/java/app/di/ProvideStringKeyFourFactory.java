package app.di;

public final class ProvideStringKeyFourFactory implements n8.a_2 {
    /**
     * Exposes getMfnBaseUrl from ApiEndpoints as a plain String.
     */
    public static String provide(ApiEndpoints apiEndpoints) {
        return m8.b_2.c(apiEndpoints.getMfnBaseUrl());
    }
}
