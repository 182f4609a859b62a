/*
 * Builds the AccountPatternRepository from the Context and the text position API through a
 * TargetPromotionModule instance.
 */
package app.di;

import android.content.Context;

import app.repository.AccountPatternRepository;
import targetpattern.TargetTextPositionApi;

public final class ProvideGatewayTwoFactory {
    public static AccountPatternRepository provide(TargetPromotionModule instance, Context context, TargetTextPositionApi targetTextPositionApi) {
        // A null repository throws NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideTargetTextRepository(context, targetTextPositionApi));
    }
}
