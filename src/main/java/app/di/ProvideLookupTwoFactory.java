/*
 * Builds the TargetTextPositionApi from one string via ApiFactoryModule.createMiffyClient.
 */
package app.di;

import targetpattern.TargetTextPositionApi;

public final class ProvideLookupTwoFactory {
    public static TargetTextPositionApi provide(ApiFactoryModule instance, String value) {
        // A null result throws NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.createMiffyClient(value));
    }
}
