/*
 * Adds Hilt injection to an IntentService. onCreate injects before the superclass's onCreate runs,
 * so injected members are set before the base service starts. inject gets the service component
 * through componentManager, casts it to the generated injector and passes this; the injected flag
 * makes that happen once per instance. The component manager is built lazily with double-checked
 * locking on a volatile field, so concurrent first calls create only one.
 */
package jp.co.weltalin.android.ymail.nativeapp.notification;

import android.app.IntentService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of {@link YMailNotificationActionService} that injects the service once before
 * {@link #onCreate()} continues.
 */
public abstract class Hilt_YMailNotificationActionService extends IntentService implements GeneratedComponentManagerHolder {
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  /**
   * IntentService uses this name for its worker thread.
   */
  public Hilt_YMailNotificationActionService(String name) {
    super(name);
  }

  @Override
  public void onCreate() {
    inject();
    super.onCreate();
  }

  @Override
  public final ServiceComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((YMailNotificationActionService_GeneratedInjector) generatedComponent()).injectYMailNotificationActionService(UnsafeCasts.<YMailNotificationActionService>unsafeCast(this));
    }
  }
}
