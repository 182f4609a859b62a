package app.di;

public final class ProvideStringKeyOneFactory implements n8.a_2 {
    /**
     * Exposes the calendar base URL from ApiEndpoints as a plain String.
     */
    public static String provide(ApiEndpoints apiEndpoints) {
        return m8.b_2.c(apiEndpoints.getCalendarBaseUrl());
    }
}
