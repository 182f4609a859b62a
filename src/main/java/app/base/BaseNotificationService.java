package app.base;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.internal.GeneratedComponent;
import jp.co.weltalin.android.ymail.nativeapp.notification.NotificationServiceInjector;
import jp.co.weltalin.android.ymail.nativeapp.notification.NotificationServiceCallback;

/**
 * Memberless abstract type combining the notification component builder with the notification
 * service injector and callback.
 */
public abstract class BaseNotificationService
        implements ServiceComponent,
        GeneratedComponent,
        NotificationServiceInjector,
        NotificationServiceCallback {
}
