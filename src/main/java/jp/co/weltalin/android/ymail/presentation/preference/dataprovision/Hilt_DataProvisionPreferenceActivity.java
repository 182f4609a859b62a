/*
 * Injects DataProvisionPreferenceActivity from a Hilt activity component that is created on first
 * use. Each constructor registers a context-available listener whose callback runs inject. inject
 * casts the component from get to DataProvisionPreferenceActivity_GeneratedInjector and injects
 * once. The default view-model factory is replaced by Hilt's activity factory wrapping the base
 * one.
 */
package jp.co.weltalin.android.ymail.presentation.preference.dataprovision;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import app.util2.ObjectValueProvider;
import app.util2.UncheckedCasts;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class Hilt_DataProvisionPreferenceActivity extends AppCompatActivity implements ObjectValueProvider {
  private volatile ActivityComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  Hilt_DataProvisionPreferenceActivity() {
    super();
    // The listener is added during construction, so injection happens when the activity first gets
    // a context, not at some later point.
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
    // The volatile field allows a lock-free read once the manager is set, and the recheck under
    // componentLock avoids building two managers.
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
      // Setting the flag before injecting makes further context callbacks no-ops.
      injected = true;
      ((DataProvisionPreferenceActivity_GeneratedInjector) get()).injectDataProvisionPreferenceActivity(UncheckedCasts.<DataProvisionPreferenceActivity>cast(this));
    }
  }

  Hilt_DataProvisionPreferenceActivity(int contentLayoutId) {
    super(contentLayoutId);
    // The layout-id constructor registers the same listener, so both ways of construction inject.
    setupContextListener();
  }
}
