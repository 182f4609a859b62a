/*
 * Supplies a base URL string from ApiEndpoints.provideMailBaseUrl, rejecting null.
 */
package app.di;

public final class ProvideStringKeyTwoFactory {
    public static String provide(ApiEndpoints apiEndpoints) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(apiEndpoints.provideMailBaseUrl());
    }
}
