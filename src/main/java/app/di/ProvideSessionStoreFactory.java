/*
 * Builds the AccountDetailsRepository via the FunctionAppealModule2 singleton from the Context,
 * the database, the appeal store, the message-filter size store and the highlight notification
 * store.
 */
package app.di;

import android.content.Context;

import jp.co.weltalin.android.infrastructure.database.AppDatabase;

import appeal.AppealDataStore;
import mail.messagefilter.MessageFilterSizeStore;
import app.datastore.highlightnotification.HighlightNotificationDataStore;
import app.repository.AccountDetailsRepository;

public final class ProvideSessionStoreFactory {
    public static AccountDetailsRepository provide(Context context, AppDatabase appDatabase, AppealDataStore appealDataStore, MessageFilterSizeStore messageFilterSizeStore, HighlightNotificationDataStore highlightNotificationDataStore) {
        // Callers pass no module. provideFunctionAppealDataUseCase receives the five inputs in
        // order, and a null result throws NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(FunctionAppealModule2.INSTANCE.provideFunctionAppealDataUseCase(context, appDatabase, appealDataStore, messageFilterSizeStore, highlightNotificationDataStore));
    }
}
