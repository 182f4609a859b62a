/*
 * Base activity that gives its subclass StartActivity Hilt dependency injection. The constructor
 * registers a listener, and when a context becomes available, inject() takes the component from a
 * lazily created ActivityComponentManager, casts it to StartActivityInjector and injects the
 * activity. The flag in inject() stops a second injection, and the manager is built at most once
 * under a lock. The default ViewModel factory is wrapped by Hilt's activity factory so that
 * ViewModels can receive injected dependencies.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

public abstract class Hilt_StartActivity extends AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManager<Object> {

  /**
   * Built on first use by getComponentManager(); volatile so that the unlocked null check sees a
   * fully built manager published by another thread.
   */
  private volatile ActivityComponentManager componentManager;
  private final Object componentLock = new Object();
  /**
   * Set on the first inject() call, so a context that becomes available again does not inject the
   * fields a second time.
   */
  private boolean injected = false;

  Hilt_StartActivity() {
    registerContextListener();
  }

  /**
   * Called from the constructor so the listener is already registered when the first context
   * arrives; registering it later could miss that event and leave the fields uninjected.
   */
  private void registerContextListener() {
    // Injects the dependencies as soon as a context is available.
    addOnContextAvailableListener(
        new androidx.activity.contextaware.OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            inject();
          }
        }
    );
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hands the superclass factory to Hilt's activity factory, which wraps it so ViewModel
    // creation goes through the component.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this,
        super.getDefaultViewModelProviderFactory());
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  /**
   * Double-checked locking: the outer null check skips the lock once the manager exists, and the
   * inner check stops two threads that both saw null from creating two managers.
   */
  public final ActivityComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Runs at most once per activity, inside the lock in getComponentManager(); a subclass may
   * override it to supply another manager.
   */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      // The component must implement StartActivityInjector, or this cast throws
      // ClassCastException.
      StartActivityInjector activityInjector = (StartActivityInjector) generatedComponent();
      StartActivity activity = (StartActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
      activityInjector.inject(activity);
    }
  }
}
