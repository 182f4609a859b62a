/*
 * Wraps the highlight notification data store in a HighlightNotificationRepositoryImpl and exposes
 * it as a MessageCountRepository. FunctionAppealModule2 also takes the same store type.
 */
package app.di

import app.datastore.highlightnotification.HighlightNotificationDataStore
import app.mail.repository.HighlightNotificationRepositoryImpl
import app.repository.MessageCountRepository

object HighlightNotificationModule {

    fun provideHighlightNotificationDataUseCase(
        highlightNotificationDataStore: HighlightNotificationDataStore
    ): MessageCountRepository {
        return HighlightNotificationRepositoryImpl(
            highlightNotificationDataStore
        )
    }

}
