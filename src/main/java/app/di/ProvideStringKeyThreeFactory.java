package app.di;

public final class ProvideStringKeyThreeFactory implements n8.a_2 {
    /**
     * Exposes the mail V2 base URL from ApiEndpoints as a plain String.
     */
    public static String provide(ApiEndpoints apiEndpoints) {
        return m8.b_2.c(apiEndpoints.getMailV2BaseUrl());
    }
}
