package app.di;

import android.content.Context;

import quatevel.AccountEligibilityCheck;

public final class ProvideDeviceInfoFactory {
    /**
     * Needs only a Context; the AccountEligibilityCheck comes from
     * RepositoryModule.INSTANCE.provideAccountRepository.
     */
    public static AccountEligibilityCheck provide(Context context) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideAccountRepository(context));
    }
}
