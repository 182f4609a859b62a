/*
 * Derives the MessageCountRepository from the HighlightNotificationDataStore via the
 * HighlightNotificationModule singleton, so no module is passed in.
 */
package app.di;

import app.datastore.highlightnotification.HighlightNotificationDataStore;
import app.repository.MessageCountRepository;

public final class ProvideUserInfoFactory {
    /**
     * Builds a MessageCountRepository from the HighlightNotificationDataStore through the shared
     * HighlightNotificationModule.INSTANCE.
     */
    public static MessageCountRepository provide(HighlightNotificationDataStore highlightNotificationDataStore) {
        // The module method is provideHighlightNotificationDataUseCase, and a null repository
        // throws NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(HighlightNotificationModule.INSTANCE.provideHighlightNotificationDataUseCase(highlightNotificationDataStore));
    }
}
