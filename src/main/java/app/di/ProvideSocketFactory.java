package app.di;

import app.repository.AccountFeatures;
import mail.browsing.AdVisibilityUseCase;

public final class ProvideSocketFactory implements n8.a_2 {
    /**
     * Builds the AdVisibilityUseCase from AccountFeatures via
     * AdSettingModule.instance.createAdSettingUseCase.
     */
    public static AdVisibilityUseCase provide(AccountFeatures accountFeatures) {
        return m8.b_2.c(AdSettingModule.instance.createAdSettingUseCase(accountFeatures));
    }
}
