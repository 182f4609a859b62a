/*
 * Builds the TrainingPromotionUseCase through a UseCaseModule from the account pattern and secure
 * account repositories and the ad-visibility use case.
 */
package app.di;

import app.repository.AccountPatternRepository;
import app.repository.SecureAccountRepository;
import mail.browsing.AdVisibilityUseCase;
import mail.browsing.TrainingPromotionUseCase;

public final class ProvideRouterFactory {
    public static TrainingPromotionUseCase provide(UseCaseModule instance, AccountPatternRepository accountPatternRepository, SecureAccountRepository secureAccountRepository, AdVisibilityUseCase adVisibilityUseCase) {
        // The module method is provideTargetPositionUseCase, and a null result throws
        // NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideTargetPositionUseCase(accountPatternRepository, secureAccountRepository, adVisibilityUseCase));
    }
}
