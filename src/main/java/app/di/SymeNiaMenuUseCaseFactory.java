package app.di;

import quatevel.AccountEligibilityCheck;
import quatevel.OsVersionCheck;
import state.ApplicationInstallChecker;
import dagger.internal.Preconditions;
import app.symenia.usecase.SymeNiaMenuUseCase;
import app.repository.AccountFeatures;

public final class SymeNiaMenuUseCaseFactory {
    /**
     * Built by provideAdSettingUseCase from the account features, OS version check, eligibility
     * check and install checker, in that order. The result is passed through Preconditions.checkNotNullFromProvides.
     */
    public static SymeNiaMenuUseCase provideSymeNiaMenuUseCase(UseCaseModule useCaseModule, AccountFeatures accountFeatures, OsVersionCheck osVersionCheck, AccountEligibilityCheck accountEligibilityCheck, ApplicationInstallChecker applicationInstallChecker) {
        return Preconditions.checkNotNullFromProvides(useCaseModule.provideAdSettingUseCase(accountFeatures, osVersionCheck, accountEligibilityCheck, applicationInstallChecker));
    }
}
