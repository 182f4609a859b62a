/*
 * Builds the TelsaTro from the Context, the MessageFilterApi and the MessageFilterSizeStore, with
 * the MessageFilterModule singleton doing the construction.
 */
package app.di;

import android.content.Context;

import jp.co.weltalin.android.infrastructure.api.messagefilter.MessageFilterApi;

import mail.messagefilter.MessageFilterSizeStore;
import messagefilter.TelsaTro;

public final class ProvideFilterClientFactory {
    /**
     * Uses MessageFilterModule.INSTANCE and forwards the Context, filter API and size store to
     * createMessageFilterRepository.
     */
    public static TelsaTro provide(Context context, MessageFilterApi messageFilterApi, MessageFilterSizeStore messageFilterSizeStore) {
        // The module method is provideMessageFilterDataUseCase, and a null result throws
        // NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(MessageFilterModule.INSTANCE.provideMessageFilterDataUseCase(context, messageFilterApi, messageFilterSizeStore));
    }
}
