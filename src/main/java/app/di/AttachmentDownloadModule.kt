/*
 * Builds the AttachmentDownloader as an ImapAttachmentDownloader that gets its IMAP client for
 * each account through the AccountSwitcher.
 */
package app.di

import app.attachment.download.AttachmentDownloader
import app.attachment.download.ImapAttachmentDownloader
import attachmentdownload.AttachmentDownloadApi

class AttachmentDownloadModule {
    fun provideAttachmentDownloadRepository(
        downloadAttachmentApi: AttachmentDownloadApi,
        accountSwitcher: AccountSwitcher
    ): AttachmentDownloader {
        // The client lambda runs for each account request. If the switcher has no client for that
        // account, it throws IllegalStateException instead of passing on null.
        return ImapAttachmentDownloader(
            downloadAttachmentApi,
            imapClientProvider = { account ->
                accountSwitcher.getClient(account) ?: throw IllegalStateException("")
            }
        )
    }
}
