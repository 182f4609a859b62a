/*
 * Assembles the mail browsing repository behind MailApi from many database DAOs and from pairs of
 * IMAP and default API services. For message fetch, search and detail, the repository gets a
 * selector lambda. Each selector picks the IMAP service when the account is mail-address based and
 * the default service otherwise. Attachment downloads always use the IMAP downloader, and account
 * stores are resolved by account name. The selectors run on each call, so one repository serves
 * both kinds of account.
 */
package app.di

import android.content.Context
import app.attachment.download.AttachmentDownloader
import app.mail.AccountConfigHolder
import app.mail.messagedetail.DefaultMessageDetailApiService
import app.mail.messagedetail.ImapMessageDetailApiService
import app.mail.repository.MailBrowsingRepositoryImpl
import app.message.DefaultGetMessageService
import app.message.ImapMessageFetcher
import app.repository.MailApi
import jp.co.weltalin.android.infrastructure.database.AppDatabase
import search.DefaultSearchMessageApiService
import search.SearchMessageApiDelegate

class GetMessageModule {

    fun providesGetMessageDataUseCase(
        context: Context,
        database: AppDatabase,
        imapGetMessageApiService: ImapMessageFetcher,
        defaultGetMessageApiService: DefaultGetMessageService,
        imapSearchMessageApiService: SearchMessageApiDelegate,
        defaultSearchMessageApiService: DefaultSearchMessageApiService,
        imapMessageDetailApiService: ImapMessageDetailApiService,
        defaultMessageDetailApiService: DefaultMessageDetailApiService,
        imapDownloadAttachmentApiService: AttachmentDownloader,
    ): MailApi {
        // The arguments are positional, so the DAO order here must match the
        // MailBrowsingRepositoryImpl constructor.
        return MailBrowsingRepositoryImpl(
            context,
            database.messageListDao(),
            database.messageInfoDao(),
            database.messageFlagInfoDao(),
            database.messageSubInfoDao(),
            database.messageListDatabaseViewDao(),
            database.messageDetailDatabaseViewDao(),
            database.searchListDao(),
            database.searchListDatabaseViewDao(),
            database.folderDao(),
            database.actionQueueDao(),
            database.inboxServicesDao(),
            database.iconImageDao(),
            database.partDao(),
            database.addressDatabaseViewDao(),
            database.addressDao(),
            database.assortmentMessageDao(),
            database.collaborationInfoDao(),
            database.collaborationConfigDao(),
            {
                // For example, an account with isMailAddressBased true gets
                // imapGetMessageApiService, and one with false gets defaultGetMessageApiService.
                if (it.isMailAddressBased) imapGetMessageApiService
                else defaultGetMessageApiService
            },
            {
                // Search follows the same rule: mail-address-based accounts use the
                // SearchMessageApiDelegate, and all others use DefaultSearchMessageApiService.
                if (it.isMailAddressBased) imapSearchMessageApiService
                else defaultSearchMessageApiService
            },
            {
                // Message detail follows the same rule, choosing between the IMAP and default
                // detail services.
                if (it.isMailAddressBased) imapMessageDetailApiService
                else defaultMessageDetailApiService
            },
            { imapDownloadAttachmentApiService },
            { AccountConfigHolder.resolveAccountStore(context, it.accountName) },
        )
    }
}
