/*
 * Static factory that builds the MailApi. A caller-supplied GetMessageModule's
 * providesGetMessageDataUseCase receives the context, the database, the paired IMAP and default
 * fetch, search and detail services, and the attachment downloader.
 */
package app.di;

import android.content.Context;

import jp.co.weltalin.android.infrastructure.database.AppDatabase;

import app.attachment.download.AttachmentDownloader;
import search.DefaultSearchMessageApiService;
import search.SearchMessageApiDelegate;
import app.mail.messagedetail.DefaultMessageDetailApiService;
import app.mail.messagedetail.ImapMessageDetailApiService;
import app.message.DefaultGetMessageService;
import app.message.ImapMessageFetcher;
import app.repository.MailApi;

/**
 * Has no fields, so every call to provide runs the module method again and nothing is cached here.
 */
public final class ProvideArticleRepositoryFactory {
    /**
     * Nine dependencies are forwarded in declared order to createGetMessageRepository: Context,
     * database, paired fetch, search and message-detail services, and the attachment downloader.
     * The MailApi result still passes through Preconditions.checkNotNullFromProvides.
     */
    public static MailApi provide(GetMessageModule instance, Context context, AppDatabase appDatabase, ImapMessageFetcher imapMessageFetcher, DefaultGetMessageService defaultGetMessageService, SearchMessageApiDelegate searchMessageApiDelegate, DefaultSearchMessageApiService defaultSearchMessageApiService, ImapMessageDetailApiService imapMessageDetailApiService, DefaultMessageDetailApiService defaultMessageDetailApiService, AttachmentDownloader attachmentDownloader) {
        // Argument order must match providesGetMessageDataUseCase's parameter list exactly.
        // checkNotNullFromProvides throws NullPointerException if the module returns null, and
        // otherwise returns the same reference.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.providesGetMessageDataUseCase(context, appDatabase, imapMessageFetcher, defaultGetMessageService, searchMessageApiDelegate, defaultSearchMessageApiService, imapMessageDetailApiService, defaultMessageDetailApiService, attachmentDownloader));
    }
}
