/*
 * Injects SelectAddAccountActivity from a Hilt activity component that getComponentManager builds
 * on first use. Both constructors register a listener that calls inject once the activity gets its
 * context. get exposes the generated component, and the default view-model factory is wrapped by
 * Hilt's activity factory.
 */
package jp.co.weltalin.android.ymail.presentation.account.add;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import app.util2.ObjectValueProvider;
import app.util2.UncheckedCasts;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class Hilt_SelectAddAccountActivity extends AppCompatActivity implements ObjectValueProvider {
  private volatile ActivityComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  Hilt_SelectAddAccountActivity() {
    super();
    // Registered from the constructor so that injection is tied to the moment a context first
    // exists, not to a later lifecycle call.
    setupContextListener();
  }

  private void setupContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public final Object get() {
    return getComponentManager().generatedComponent();
  }

  public final ActivityComponentManager getComponentManager() {
    // The volatile read skips the lock after creation. The check repeated under the lock keeps two
    // threads from each building a manager.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  protected void inject() {
    if (!injected) {
      // The flag is set before injecting, so repeated context callbacks inject only once.
      injected = true;
      ((SelectAddAccountActivity_GeneratedInjector) get()).injectSelectAddAccountActivity(UncheckedCasts.<SelectAddAccountActivity>cast(this));
    }
  }

  Hilt_SelectAddAccountActivity(int contentLayoutId) {
    super(contentLayoutId);
    // This constructor registers the same listener, so the layout-id path also injects.
    setupContextListener();
  }
}
