package app.di;

import android.content.Context;
import datadelete.AccountDataDeleteRepository;
import m8.b_2;
import n8.a_2;

public final class ApplicationContextFactory implements a_2 {
    /**
     * Built by DataDeleteModule.provideAccountDataDeleteRepository. The result is passed through
     * b_2.c.
     */
    public static AccountDataDeleteRepository provideDataDeleteRepository(Context context) {
        return b_2.c(DataDeleteModule.INSTANCE.provideAccountDataDeleteRepository(context));
    }
}
