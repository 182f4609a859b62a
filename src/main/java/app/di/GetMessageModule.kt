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
        // The daos are passed by position and must follow the MailBrowsingRepositoryImpl
        // constructor order. If two of them share a type, swapping them still compiles but wires
        // the wrong one.
        return MailBrowsingRepositoryImpl(
            context,
            database.dao24,
            database.dao23,
            database.dao22,
            database.dao26,
            database.dao25,
            database.dao21,
            database.dao31,
            database.dao32,
            database.dao14,
            database.dao05,
            database.dao16,
            database.dao15,
            database.dao28,
            database.dao07,
            database.dao06,
            database.dao09,
            database.dao11,
            database.dao10,
            {
                // Each selector is evaluated per account. Mail-address-based accounts get the IMAP
                // service and all others get the default one.
                if (it.isMailAddressBased) imapGetMessageApiService
                else defaultGetMessageApiService
            },
            {
                if (it.isMailAddressBased) imapSearchMessageApiService
                else defaultSearchMessageApiService
            },
            {
                if (it.isMailAddressBased) imapMessageDetailApiService
                else defaultMessageDetailApiService
            },
            { imapDownloadAttachmentApiService },
            { AccountConfigHolder.resolveAccountStore(context, it.accountName) },
        )
    }
}
