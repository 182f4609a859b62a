package app.di;

import jp.co.weltalin.android.infrastructure.api.getmessage.HasBase;
import dagger.internal.Preconditions;

public final class HasBaseFactory {
    /**
     * The three strings go to createGetMessageApi in the order received.
     */
    public static HasBase provideHasBase(ApiFactoryModule apiFactoryModule, String str, String str2, String str3) {
        return Preconditions.checkNotNullFromProvides(apiFactoryModule.createGetMessageApi(str, str2, str3));
    }
}
