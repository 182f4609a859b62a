package app.di;

import android.content.Context;

import app.repository.AccountPatternRepository;
import targetpattern.TargetTextPositionApi;

public final class ProvideGatewayTwoFactory implements n8.a_2 {
    /**
     * Builds the AccountPatternRepository from the Context and text-position API via
     * provideTargetTextRepository.
     */
    public static AccountPatternRepository provide(TargetPromotionModule instance, Context context, TargetTextPositionApi targetTextPositionApi) {
        return m8.b_2.c(instance.provideTargetTextRepository(context, targetTextPositionApi));
    }
}
