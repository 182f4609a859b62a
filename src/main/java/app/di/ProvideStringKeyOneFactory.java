/*
 * Supplies a base URL string from ApiEndpoints.provideCalendarBaseUrl, rejecting null.
 */
package app.di;

public final class ProvideStringKeyOneFactory {
    public static String provide(ApiEndpoints apiEndpoints) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(apiEndpoints.provideCalendarBaseUrl());
    }
}
