package app.di;

import jp.co.weltalin.android.infrastructure.api.getmessage.HasBase;
import m8.b_2;
import n8.a_2;

public final class HasBaseFactory implements a_2 {
    /**
     * The three strings go to createGetMessageApi in the order received.
     */
    public static HasBase provideHasBase(ApiFactoryModule apiFactoryModule, String str, String str2, String str3) {
        return b_2.c(apiFactoryModule.createGetMessageApi(str, str2, str3));
    }
}
