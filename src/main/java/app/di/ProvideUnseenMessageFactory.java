/*
 * Builds the ResetUnseenMessageApi from three strings via
 * ApiFactoryModule.createResetUnseenMessageApi.
 */
package app.di;

import jp.co.weltalin.android.infrastructure.api.resetunseenmessage.ResetUnseenMessageApi;

public final class ProvideUnseenMessageFactory {
    /**
     * The strings are forwarded positionally, so the caller's order must match the module's
     * parameters.
     */
    public static ResetUnseenMessageApi provide(ApiFactoryModule instance, String first, String second, String third) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.createResetUnseenMessageApi(first, second, third));
    }
}
