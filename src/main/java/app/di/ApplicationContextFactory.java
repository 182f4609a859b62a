/*
 * Provides the account data delete repository from a Context alone, through the shared
 * DataDeleteModule instance, so no module object is passed in, and a null result throws here.
 */
package app.di;

import android.content.Context;
import accountdata.AccountDataDeleteRepository;
import dagger.internal.Preconditions;

public final class ApplicationContextFactory {
    /**
     * Built by DataDeleteModule.provideAccountDataDeleteRepository. The result is passed through
     * Preconditions.checkNotNullFromProvides.
     */
    public static AccountDataDeleteRepository provideDataDeleteRepository(Context context) {
        return Preconditions.checkNotNullFromProvides(DataDeleteModule.INSTANCE.provideAccountDataDeleteRepository(context));
    }
}
