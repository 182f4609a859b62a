/*
 * Builds the PostMessageDetailApi from three strings via ApiFactoryModule.createMessageDetailApi.
 */
package app.di;

import app.messagedetail.imap.PostMessageDetailApi;

public final class ProvideQueryFactory {
    /**
     * The strings pass positionally in the given order, and a null result throws
     * NullPointerException.
     */
    public static PostMessageDetailApi provide(ApiFactoryModule instance, String first, String second, String third) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.createMessageDetailApi(first, second, third));
    }
}
