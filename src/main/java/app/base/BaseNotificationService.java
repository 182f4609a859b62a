package app.base;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.internal.GeneratedComponent;
import jp.co.weltalin.android.ymail.nativeapp.notification.NewMailNotificationService_GeneratedInjector;
import jp.co.weltalin.android.ymail.nativeapp.notification.YMailNotificationActionService_GeneratedInjector;

/**
 * Memberless abstract type combining the service component with the injectors of the two Hilt
 * services: the new-mail push service and the notification action service.
 */
public abstract class BaseNotificationService
        implements ServiceComponent,
        GeneratedComponent,
        NewMailNotificationService_GeneratedInjector,
        YMailNotificationActionService_GeneratedInjector {
}
