package app.di;

import android.content.Context;

import app.remotenotification.TopicIdStore;

public final class ProvideContextServiceSixFactory implements n8.a_2 {
    /**
     * Builds the TopicIdStore from the supplied Context via provideStore7.
     */
    public static TopicIdStore provide(DataStoreModule instance, Context context) {
        return m8.b_2.c(instance.provideStore7(context));
    }
}
