/*
 * Builds the remote API clients and mail-side stores the app uses, and each factory returns a new
 * instance typed as an interface. Most remote clients are built from the same three values, a base
 * URL, the package name and the app version name, and pass them to the constructor in that order.
 * The message detail client takes its own base URL, and the two promotion pattern clients take
 * only one URL each. The no-argument factories need no configuration, and the send client is bound
 * to a fixed SMTP host. The module keeps no state, so its methods can be called in any order.
 */
package app.di

import app.auth.GoogleTokenClient
import app.batch.BatchSender
import app.imap3.ImapUidAndDateApi
import app.imap3.ImapGetUidAndDateApiImpl
import app.imap4.ImapSendMessageApiImpl
import app.imap4.MessageSender
import app.mail.save.ImapSaveMessageApi
import app.mail.save.ImapSaveMessageApiImpl
import app.telsatro.ImapMessageOperations
import app.telsatro.ImapUpdateMessageApiImpl
import app.telsatro.MailboxPostApi
import app.messagedetail.imap.ImapMessageDetailApi
import app.messagedetail.imap.ImapMessageDetailApiImpl
import app.messagedetail.imap.PostMessageDetailApi
import attachmentdownload.AttachmentDownloadApi
import attachmentdownload.AttachmentDownloadApiImpl
import emptyfolder.EmptyFolderApi
import emptyfolder.EmptyFolderApiImpl
import emptyfolder.MailboxTokenApi
import app.imap.folders.FoldersApi
import app.imap.folders.ImapFoldersApi
import app.imap.folders.ImapFoldersApiImpl
import imap3.ImapMessageFetcher
import imap3.MessageFetchApi
import jp.co.weltalin.android.infrastructure.api.accounts.JwsAccountsApi
import jp.co.weltalin.android.infrastructure.api.accounts.JwsAccountsApiImpl
import jp.co.weltalin.android.infrastructure.api.batch.BatchApiImpl
import jp.co.weltalin.android.infrastructure.api.deletemessage.DefaultDeleteMessageApiImpl
import jp.co.weltalin.android.infrastructure.api.emptyfolder.DefaultEmptyFolderApiImpl
import jp.co.weltalin.android.infrastructure.api.folders.DefaultFoldersApiImpl
import jp.co.weltalin.android.infrastructure.api.getmessage.DefaultGetMessageApiImpl
import jp.co.weltalin.android.infrastructure.api.getmessage.HasBase
import jp.co.weltalin.android.infrastructure.api.messagedetail.DefaultMessageDetailApiImpl
import jp.co.weltalin.android.infrastructure.api.messagefilter.MessageFilterApi
import jp.co.weltalin.android.infrastructure.api.messagefilter.MessageFilterApiImpl
import jp.co.weltalin.android.infrastructure.api.resetunseenmessage.ResetUnseenMessageApi
import jp.co.weltalin.android.infrastructure.api.resetunseenmessage.ResetUnseenMessageApiImpl
import jp.co.weltalin.android.infrastructure.api.updatemessage.DefaultUpdateMessageApiImpl
import mail.imap.ImapDeleteMessageApi
import mail.imap.ImapDeleteMessageApiImpl
import mail.imap.MailboxRequestApi
import targetpattern.PromotionPositionPatternApi
import targetpattern.PromotionTextPositionPatternApi
import targetpattern.TargetPromotionPositionApi
import targetpattern.TargetTextPositionApi

/**
 * Each method builds a new object on every call, so callers that need one shared instance must
 * keep it themselves.
 */
class ApiFactoryModule {

    /**
     * The three arguments go to the constructor unchanged, in this order. The same shape repeats
     * in the other factories down to createResetUnseenMessageApi, except createMessageDetailApi.
     */
    fun createAccountsApi(
        jwsUrlBase: String,
        packageName: String,
        applicationVersionName: String
    ): JwsAccountsApi =
        JwsAccountsApiImpl(jwsUrlBase, packageName, applicationVersionName)

    fun createBatchApi(
        jwsUrlBase: String,
        packageName: String,
        applicationVersionName: String
    ): BatchSender =
        BatchApiImpl(jwsUrlBase, packageName, applicationVersionName)

    fun createDeleteMessageApi(
        jwsUrlBase: String,
        packageName: String,
        applicationVersionName: String
    ): MailboxRequestApi =
        DefaultDeleteMessageApiImpl(jwsUrlBase, packageName, applicationVersionName)

    fun createEmptyFolderApi(
        jwsUrlBase: String,
        packageName: String,
        applicationVersionName: String
    ): MailboxTokenApi =
        DefaultEmptyFolderApiImpl(jwsUrlBase, packageName, applicationVersionName)

    fun createFoldersApi(
        jwsUrlBase: String,
        packageName: String,
        applicationVersionName: String
    ): FoldersApi = DefaultFoldersApiImpl(jwsUrlBase, packageName, applicationVersionName)

    fun createUpdateMessageApi(
        jwsUrlBase: String,
        packageName: String,
        applicationVersionName: String
    ): MailboxPostApi =
        DefaultUpdateMessageApiImpl(jwsUrlBase, packageName, applicationVersionName)

    /**
     * The cast makes HasBase the declared return type, so callers reach nothing outside that
     * interface.
     */
    fun createGetMessageApi(
        jwsUrlBase: String,
        packageName: String,
        applicationVersionName: String
    ) = DefaultGetMessageApiImpl(jwsUrlBase, packageName, applicationVersionName) as HasBase

    /**
     * These factories take no arguments and hand back a fresh, unshared object on every call.
     */
    fun createDeleteMessageStore() = ImapDeleteMessageApiImpl() as ImapDeleteMessageApi

    fun createDetailStore() = AttachmentDownloadApiImpl() as AttachmentDownloadApi

    fun createEmptyFolderStore() = EmptyFolderApiImpl() as EmptyFolderApi

    fun createFoldersStore() = ImapFoldersApiImpl() as ImapFoldersApi

    fun createResetStore() = ImapMessageFetcher() as MessageFetchApi

    fun createSyncStore() = ImapGetUidAndDateApiImpl() as ImapUidAndDateApi

    fun createMessageStore() = ImapMessageDetailApiImpl() as ImapMessageDetailApi

    fun createImapSaveMessageApi() = ImapSaveMessageApiImpl() as ImapSaveMessageApi

    /**
     * Binds the sender to smtp.gmail.com on port 465, the standard port for SMTP over implicit
     * TLS. Only the token client varies between calls, so changing the server means editing these
     * constants.
     */
    fun createSmtpClient(
        tokenClient: GoogleTokenClient
    ) = ImapSendMessageApiImpl(
        tokenClient = tokenClient,
        host = "smtp.gmail.com",
        port = 465,
    ) as MessageSender

    fun createImapMessageOperations() = ImapUpdateMessageApiImpl() as ImapMessageOperations

    /**
     * This client is built from a detail-specific base URL, which the caller supplies separately
     * from the base URL the other factories take.
     */
    fun createMessageDetailApi(
        jwsMessageDetailUrlBase: String,
        packageName: String,
        applicationVersionName: String
    ) = DefaultMessageDetailApiImpl(jwsMessageDetailUrlBase, packageName, applicationVersionName) as PostMessageDetailApi

    fun createMessageFilterApi(
        jwsUrlBase: String,
        packageName: String,
        applicationVersionName: String
    ) = MessageFilterApiImpl(jwsUrlBase, packageName, applicationVersionName) as MessageFilterApi

    fun createResetUnseenMessageApi(
        jwsUrlBase: String,
        packageName: String,
        applicationVersionName: String
    ) = ResetUnseenMessageApiImpl(jwsUrlBase, packageName, applicationVersionName) as ResetUnseenMessageApi

    /**
     * Both promotion pattern factories take only miffyUrlBase. They differ only in the class they
     * build and the interface they expose it as.
     */
    fun createMiffyApi(miffyUrlBase: String) =
        PromotionPositionPatternApi(miffyUrlBase) as TargetPromotionPositionApi

    fun createMiffyClient(miffyUrlBase: String) =
        PromotionTextPositionPatternApi(miffyUrlBase) as TargetTextPositionApi

}
