package app.di;

import android.content.Context;

import mail.messagefilter.MessageFilterSizeStore;

public final class ProvideContextServiceFourFactory implements n8.a_2 {
    /**
     * Builds the MessageFilterSizeStore from the supplied Context via provideStore5.
     */
    public static MessageFilterSizeStore provide(DataStoreModule instance, Context context) {
        return m8.b_2.c(instance.provideStore5(context));
    }
}
