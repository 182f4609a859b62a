package app.base;

import app.component.NotificationComponentBuilder;
import app.util2.LifecycleObserverMarker;
import jp.co.weltalin.android.ymail.nativeapp.notification.NotificationServiceInjector;
import jp.co.weltalin.android.ymail.nativeapp.notification.NotificationServiceCallback;

/**
 * Memberless abstract type combining the notification component builder with the notification
 * service injector and callback.
 */
public abstract class BaseNotificationService
        implements NotificationComponentBuilder,
        LifecycleObserverMarker,
        NotificationServiceInjector,
        NotificationServiceCallback {
}
