/*
 * Derives the AdVisibilityUseCase from AccountFeatures through the AdSettingModule singleton.
 */
package app.di;

import app.repository.AccountFeatures;
import mail.browsing.AdVisibilityUseCase;

public final class ProvideSocketFactory {
    /**
     * Builds the AdVisibilityUseCase from AccountFeatures via
     * AdSettingModule.INSTANCE.createAdSettingUseCase.
     */
    public static AdVisibilityUseCase provide(AccountFeatures accountFeatures) {
        // The module method called is provideAdSettingUseCase, and a null result throws
        // NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(AdSettingModule.INSTANCE.provideAdSettingUseCase(accountFeatures));
    }
}
