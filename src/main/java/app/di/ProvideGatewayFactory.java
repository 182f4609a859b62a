/*
 * Builds the SecureAccountRepository from a TargetPromotionModule, handing it the Context, the
 * promotion position API and the AccountStateStore.
 */
package app.di;

import android.content.Context;

import lanvofen.AccountStateStore;
import app.repository.SecureAccountRepository;
import targetpattern.TargetPromotionPositionApi;

public final class ProvideGatewayFactory {
    public static SecureAccountRepository provide(TargetPromotionModule instance, Context context, TargetPromotionPositionApi targetPromotionPositionApi, AccountStateStore accountStateStore) {
        // A null result throws NullPointerException via checkNotNullFromProvides.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideTargetPromotionRepository(context, targetPromotionPositionApi, accountStateStore));
    }
}
