package jp.co.weltalin.android.ymail.nativeapp.notification;

/**
 * The service component implements this to fill YMailNotificationActionService's injected members.
 */
public interface YMailNotificationActionService_GeneratedInjector {
  void injectYMailNotificationActionService(YMailNotificationActionService yMailNotificationActionService);
}
