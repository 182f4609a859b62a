/*
 * Provides the CybeVioHelper from a Context through the given AccountModule; the context is the
 * only input, and a null helper stops injection with an exception here.
 */
package app.di;

import android.content.Context;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioHelper;
import dagger.internal.Preconditions;

public final class CybeVioHelperFactory {
    /**
     * The helper comes from accountModule.createAccountStore(context) and is passed through Preconditions.checkNotNullFromProvides.
     */
    public static CybeVioHelper provideCybeVioHelper(AccountModule accountModule, Context context) {
        return Preconditions.checkNotNullFromProvides(accountModule.createAccountStore(context));
    }
}
