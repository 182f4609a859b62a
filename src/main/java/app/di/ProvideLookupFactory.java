/*
 * Builds the TargetPromotionPositionApi from a single string via ApiFactoryModule.createMiffyApi.
 */
package app.di;

import targetpattern.TargetPromotionPositionApi;

public final class ProvideLookupFactory {
    public static TargetPromotionPositionApi provide(ApiFactoryModule instance, String value) {
        // A null result throws NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.createMiffyApi(value));
    }
}
