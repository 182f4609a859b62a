package app.di;

import android.content.Context;

import state.AttachmentCheck;

public final class ProvideCapabilityTwoFactory implements n8.a_2 {
    public static AttachmentCheck provide(Context context) {
        // Builds the AttachmentCheck from the Context via
        // PlatformModule.instance.provideNotificationApi.
        return m8.b_2.c(PlatformModule.instance.provideNotificationApi(context));
    }
}
