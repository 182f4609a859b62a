package app.di;

import android.content.Context;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioHelper;
import m8.b_2;
import n8.a_2;

public final class CybeVioHelperFactory implements a_2 {
    /**
     * The helper comes from accountModule.createAccountStore(context) and is passed through b_2.c.
     */
    public static CybeVioHelper provideCybeVioHelper(AccountModule accountModule, Context context) {
        return b_2.c(accountModule.createAccountStore(context));
    }
}
