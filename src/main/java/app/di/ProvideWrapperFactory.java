/*
 * Derives the TopicDataSource from the TopicIdStore using the RemoteNotificationModule2 singleton.
 */
package app.di;

import app.topic.TopicDataSource;
import app.remotenotification.TopicIdStore;

public final class ProvideWrapperFactory {
    /**
     * Builds the TopicDataSource from the TopicIdStore via RemoteNotificationModule2.INSTANCE.
     */
    public static TopicDataSource provide(TopicIdStore topicIdStore) {
        // A null data source makes checkNotNullFromProvides throw NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(RemoteNotificationModule2.INSTANCE.provideRemoteNotificationDataUseCase(topicIdStore));
    }
}
