package app.di;

import targetpattern.TargetPromotionPositionApi;

public final class ProvideLookupFactory implements n8.a_2 {
    public static TargetPromotionPositionApi provide(ApiFactoryModule instance, String value) {
        // The single String goes straight to createMiffyApi, which yields a
        // TargetPromotionPositionApi.
        return m8.b_2.c(instance.createMiffyApi(value));
    }
}
