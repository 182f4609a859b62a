package app.di;

import app.messagedetail.imap.PostMessageDetailApi;

public final class ProvideQueryFactory implements n8.a_2 {
    /**
     * The three Strings go positionally to createMessageDetailApi, so swapping them still
     * compiles.
     */
    public static PostMessageDetailApi provide(ApiFactoryModule instance, String first, String second, String third) {
        return m8.b_2.c(instance.createMessageDetailApi(first, second, third));
    }
}
