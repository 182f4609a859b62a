package jp.co.weltalin.android.ymail.nativeapp.notification;

/**
 * The service component implements this to fill NewMailNotificationService's injected members.
 */
public interface NewMailNotificationService_GeneratedInjector {
  void injectNewMailNotificationService(NewMailNotificationService newMailNotificationService);
}
