package app.di;

import android.content.Context;
import app.auth.GoogleTokenClient;
import dagger.internal.Preconditions;

public final class GoogleTokenClientFactory {
    /**
     * The client comes from authModule.provideTokenClient(context) and is passed through Preconditions.checkNotNullFromProvides.
     */
    public static GoogleTokenClient provideGoogleTokenClient(AuthModule authModule, Context context) {
        return Preconditions.checkNotNullFromProvides(authModule.provideTokenClient(context));
    }
}
