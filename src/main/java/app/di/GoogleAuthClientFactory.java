package app.di;

import android.content.Context;
import jp.co.weltalin.auth.GoogleAuthClient;
import dagger.internal.Preconditions;

public final class GoogleAuthClientFactory {
    /**
     * The client comes from authModule.provideGoogleAuthClient(context) and is passed through
     * Preconditions.checkNotNullFromProvides.
     */
    public static GoogleAuthClient provideGoogleAuthClient(AuthModule authModule, Context context) {
        return Preconditions.checkNotNullFromProvides(authModule.provideGoogleAuthClient(context));
    }
}
