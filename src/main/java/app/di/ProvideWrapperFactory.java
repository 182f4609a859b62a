package app.di;

import app.topic.TopicDataSource;
import app.remotenotification.TopicIdStore;

public final class ProvideWrapperFactory implements n8.a_2 {
    /**
     * Builds the TopicDataSource from the TopicIdStore via RemoteNotificationModule2.instance.
     */
    public static TopicDataSource provide(TopicIdStore topicIdStore) {
        return m8.b_2.c(RemoteNotificationModule2.instance.createRemoteNotificationRepository(topicIdStore));
    }
}
