/*
 * Wires Hilt injection into an AppCompatActivity. The constructor registers a context-available
 * listener that calls inject(). inject() takes the generated component from a lazily built
 * ActivityComponentManager, casts it to YMailBaseActivityInjector and injects this activity as a
 * YMailBaseActionBarActivity. The default ViewModel factory is wrapped by Hilt's activity factory.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import app.util2.ObjectValueProvider;
import app.util2.UncheckedCasts;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;

/**
 * Base class handling Hilt-driven injection for {@link YMailBaseActionBarActivity}.
 */
abstract class HiltInjectedActivity extends AppCompatActivity implements ObjectValueProvider {

    /**
     * Assigned only inside componentLock. Being volatile, a thread that reads it as non-null also
     * sees a fully built manager.
     */
    private volatile ActivityComponentManager component;
    private final Object componentLock = new Object();
    /**
     * Whether this Activity class has started processing the injection.
     */
    private boolean injected = false;

    HiltInjectedActivity() {
        super();
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(
                new OnContextAvailableListener() {

                    @Override
                    public void onContextAvailable(
                            @NonNull Context context) {
                        inject();
                    }

                });
    }

    @NonNull
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories
                .getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    @NonNull
    public final Object get() {
        return getComponentManager().generatedComponent();
    }

    @NonNull
    public final ActivityComponentManager getComponentManager() {
        // The outer check avoids locking after the first call. The inner check stops two threads
        // that both saw null from each creating a manager.
        if (component == null) {
            synchronized (componentLock) {
                if (component == null) {
                    component = createComponentManager();
                }
            }
        }

        return component;
    }

    // Hook for sub-classes to create the component manager.
    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    protected void inject() {
        // The flag is set before injecting, so later calls do nothing and a failed injection is
        // not retried.
        if (!injected) {
            injected = true;
            // The generated component must implement YMailBaseActivityInjector, otherwise this
            // cast throws ClassCastException.
            YMailBaseActivityInjector injector =
                    (YMailBaseActivityInjector) get();
            YMailBaseActionBarActivity baseActivity = UncheckedCasts.cast(this);

            injector.injectBaseActivity(baseActivity);
        }
    }

}
