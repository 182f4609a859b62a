package app.di;

import android.content.Context;

import quatevel.AccountEligibilityCheck;

public final class ProvideDeviceInfoFactory implements n8.a_2 {
    /**
     * Needs only a Context; the AccountEligibilityCheck comes from
     * RepositoryModule.instance.provideAccountRepository.
     */
    public static AccountEligibilityCheck provide(Context context) {
        return m8.b_2.c(RepositoryModule.instance.provideAccountRepository(context));
    }
}
