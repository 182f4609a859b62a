package app.di;

import attachmentdownload.AttachmentDownloadApi;
import app.attachment.download.AttachmentDownloader;
import m8.b_2;
import n8.a_2;

public final class AttachmentDownloaderFactory implements a_2 {
    /**
     * Built by provideAttachmentDownloadRepository from the API and then the account switcher. The
     * result is passed through b_2.c.
     */
    public static AttachmentDownloader provideAttachmentDownloader(AttachmentDownloadModule attachmentDownloadModule, AttachmentDownloadApi attachmentDownloadApi, AccountSwitcher accountSwitcher) {
        return b_2.c(attachmentDownloadModule.provideAttachmentDownloadRepository(attachmentDownloadApi, accountSwitcher));
    }
}
