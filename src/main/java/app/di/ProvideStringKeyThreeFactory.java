/*
 * Supplies a base URL string from ApiEndpoints.provideMailV2BaseUrl, rejecting null.
 */
package app.di;

public final class ProvideStringKeyThreeFactory {
    public static String provide(ApiEndpoints apiEndpoints) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(apiEndpoints.provideMailV2BaseUrl());
    }
}
