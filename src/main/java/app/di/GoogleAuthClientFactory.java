package app.di;

import android.content.Context;
import jp.co.weltalin.auth.GoogleAuthClient;
import m8.b_2;
import n8.a_2;

public final class GoogleAuthClientFactory implements a_2 {
    /**
     * The client comes from authModule.provideGoogleAuthClient(context) and is passed through
     * b_2.c.
     */
    public static GoogleAuthClient provideGoogleAuthClient(AuthModule authModule, Context context) {
        return b_2.c(authModule.provideGoogleAuthClient(context));
    }
}
