package app.di;

import android.content.Context;

import lanvofen.AccountStateStore;
import app.repository.SecureAccountRepository;
import targetpattern.TargetPromotionPositionApi;

public final class ProvideGatewayFactory implements n8.a_2 {
    /**
     * Combines the Context, promotion-position API and AccountStateStore via
     * provideTargetPromotionRepository into a SecureAccountRepository.
     */
    public static SecureAccountRepository provide(TargetPromotionModule instance, Context context, TargetPromotionPositionApi targetPromotionPositionApi, AccountStateStore accountStateStore) {
        return m8.b_2.c(instance.provideTargetPromotionRepository(context, targetPromotionPositionApi, accountStateStore));
    }
}
