package app.di;

import attachmentdownload.AttachmentDownloadApi;
import app.attachment.download.AttachmentDownloader;
import dagger.internal.Preconditions;

public final class AttachmentDownloaderFactory {
    /**
     * Built by provideAttachmentDownloadRepository from the API and then the account switcher. The
     * result is passed through Preconditions.checkNotNullFromProvides.
     */
    public static AttachmentDownloader provideAttachmentDownloader(AttachmentDownloadModule attachmentDownloadModule, AttachmentDownloadApi attachmentDownloadApi, AccountSwitcher accountSwitcher) {
        return Preconditions.checkNotNullFromProvides(attachmentDownloadModule.provideAttachmentDownloadRepository(attachmentDownloadApi, accountSwitcher));
    }
}
