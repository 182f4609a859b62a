/*
 * Supplies a base URL string from ApiEndpoints.provideMfnBaseUrl, rejecting null.
 */
package app.di;

public final class ProvideStringKeyFourFactory {
    public static String provide(ApiEndpoints apiEndpoints) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(apiEndpoints.provideMfnBaseUrl());
    }
}
