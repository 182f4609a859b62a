package app.di;

import app.datastore.highlightnotification.HighlightNotificationDataStore;
import app.repository.MessageCountRepository;

public final class ProvideUserInfoFactory implements n8.a_2 {
    /**
     * Builds a MessageCountRepository from the HighlightNotificationDataStore through the shared
     * HighlightNotificationModule.instance.
     */
    public static MessageCountRepository provide(HighlightNotificationDataStore highlightNotificationDataStore) {
        return m8.b_2.c(HighlightNotificationModule.instance.createHighlightNotificationRepository(highlightNotificationDataStore));
    }
}
