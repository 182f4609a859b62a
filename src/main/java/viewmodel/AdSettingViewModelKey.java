package viewmodel;

import m8.b_2;

import n8.a_2;

/**
 * A raw a_2 whose get() returns the b_2.c result for that class name.
 */
public final class AdSettingViewModelKey implements a_2 {

    public static String provideKey() {
        return b_2.c(AdSettingViewModelName.getClassName());
    }

    @Override
    public String get() {
        return provideKey();
    }
}
