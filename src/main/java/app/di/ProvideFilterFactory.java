package app.di;

import jp.co.weltalin.android.infrastructure.api.messagefilter.MessageFilterApi;

public final class ProvideFilterFactory implements n8.a_2 {
    /**
     * The three Strings go positionally to createMessageFilterApi, so swapping them still
     * compiles.
     */
    public static MessageFilterApi provide(ApiFactoryModule instance, String first, String second, String third) {
        return m8.b_2.c(instance.createMessageFilterApi(first, second, third));
    }
}
