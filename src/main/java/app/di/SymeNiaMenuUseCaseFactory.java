package app.di;

import quatevel.AccountEligibilityCheck;
import quatevel.OsVersionCheck;
import state.ApplicationInstallChecker;
import m8.b_2;
import n8.a_2;
import app.symenia.usecase.SymeNiaMenuUseCase;
import app.repository.AccountFeatures;

public final class SymeNiaMenuUseCaseFactory implements a_2 {
    /**
     * Built by provideAdSettingUseCase from the account features, OS version check, eligibility
     * check and install checker, in that order. The result is passed through b_2.c.
     */
    public static SymeNiaMenuUseCase provideSymeNiaMenuUseCase(UseCaseModule useCaseModule, AccountFeatures accountFeatures, OsVersionCheck osVersionCheck, AccountEligibilityCheck accountEligibilityCheck, ApplicationInstallChecker applicationInstallChecker) {
        return b_2.c(useCaseModule.provideAdSettingUseCase(accountFeatures, osVersionCheck, accountEligibilityCheck, applicationInstallChecker));
    }
}
