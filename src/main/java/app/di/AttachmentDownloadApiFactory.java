package app.di;

import attachmentdownload.AttachmentDownloadApi;
import m8.b_2;
import n8.a_2;

public final class AttachmentDownloadApiFactory implements a_2 {
    /**
     * Takes only the module. The output of createDetailStore is passed through b_2.c.
     */
    public static AttachmentDownloadApi provideAttachmentDownloadApi(ApiFactoryModule apiFactoryModule) {
        return b_2.c(apiFactoryModule.createDetailStore());
    }
}
