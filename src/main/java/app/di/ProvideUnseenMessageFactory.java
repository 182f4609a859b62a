package app.di;

import jp.co.weltalin.android.infrastructure.api.resetunseenmessage.ResetUnseenMessageApi;

public final class ProvideUnseenMessageFactory implements n8.a_2 {
    /**
     * The three Strings go positionally to createResetUnseenMessageApi, so swapping them still
     * compiles.
     */
    public static ResetUnseenMessageApi provide(ApiFactoryModule instance, String first, String second, String third) {
        return m8.b_2.c(instance.createResetUnseenMessageApi(first, second, third));
    }
}
