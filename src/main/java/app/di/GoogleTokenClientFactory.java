package app.di;

import android.content.Context;
import app.auth.GoogleTokenClient;
import m8.b_2;
import n8.a_2;

public final class GoogleTokenClientFactory implements a_2 {
    /**
     * The client comes from authModule.provideTokenClient(context) and is passed through b_2.c.
     */
    public static GoogleTokenClient provideGoogleTokenClient(AuthModule authModule, Context context) {
        return b_2.c(authModule.provideTokenClient(context));
    }
}
