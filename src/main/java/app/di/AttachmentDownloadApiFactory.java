package app.di;

import attachmentdownload.AttachmentDownloadApi;
import dagger.internal.Preconditions;

public final class AttachmentDownloadApiFactory {
    /**
     * Takes only the module. The output of createDetailStore is passed through Preconditions.checkNotNullFromProvides.
     */
    public static AttachmentDownloadApi provideAttachmentDownloadApi(ApiFactoryModule apiFactoryModule) {
        return Preconditions.checkNotNullFromProvides(apiFactoryModule.createDetailStore());
    }
}
