package app.di;

public final class ProvideStringKeyTwoFactory implements n8.a_2 {
    /**
     * Exposes the mail base URL from ApiEndpoints as a plain String.
     */
    public static String provide(ApiEndpoints apiEndpoints) {
        return m8.b_2.c(apiEndpoints.getMailBaseUrl());
    }
}
