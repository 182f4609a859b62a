/*
 * Builds the two search message services. The default service works over the get-message, folders,
 * reset-unseen and batch APIs and gets a per-account client from MailApis. The delegate wraps only
 * an IMAP message fetcher.
 */
package app.di

import android.content.Context
import app.batch.BatchSender
import app.imap.folders.FoldersApi
import app.mail.apix.MailApis
import app.message.ImapMessageFetcher
import jp.co.weltalin.android.infrastructure.api.getmessage.HasBase
import jp.co.weltalin.android.infrastructure.api.resetunseenmessage.ResetUnseenMessageApi
import search.DefaultSearchMessageApiService
import search.SearchMessageApiDelegate

class CachedMessageModule {

    fun provideCachedMessageDataUseCase(
        context: Context,
        getMessageApi: HasBase,
        foldersApi: FoldersApi,
        resetUnseenMessageApi: ResetUnseenMessageApi,
        batchApi: BatchSender
    ): DefaultSearchMessageApiService {
        // The lambda resolves a client for each account when it is called, so one service instance
        // can serve several accounts.
        return DefaultSearchMessageApiService(
            getMessageApi, foldersApi, resetUnseenMessageApi, batchApi
        ) { account -> MailApis.getClientForAccount(context, account) }
    }

    /**
     * GetMessageModule chooses between this delegate and the default service by checking whether
     * the account is mail-address based.
     */
    fun provideImapCachedMessageDataUseCase(
        imapGetMessageApiService: ImapMessageFetcher
    ): SearchMessageApiDelegate {
        return SearchMessageApiDelegate(imapGetMessageApiService)
    }
}
