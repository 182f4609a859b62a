/*
 * Builds the MessageFilterApi from three strings via ApiFactoryModule.createMessageFilterApi.
 */
package app.di;

import jp.co.weltalin.android.infrastructure.api.messagefilter.MessageFilterApi;

public final class ProvideFilterFactory {
    /**
     * The three strings are passed positionally, so their order must match
     * createMessageFilterApi's parameters.
     */
    public static MessageFilterApi provide(ApiFactoryModule instance, String first, String second, String third) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.createMessageFilterApi(first, second, third));
    }
}
