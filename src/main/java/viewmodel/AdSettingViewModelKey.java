package viewmodel;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

/**
 * A Factory whose get() returns the Preconditions.checkNotNullFromProvides result for that class name.
 */
public final class AdSettingViewModelKey implements Factory<String> {

    public static String provideKey() {
        return Preconditions.checkNotNullFromProvides(AdSettingViewModelName.getClassName());
    }

    @Override
    public String get() {
        return provideKey();
    }
}
