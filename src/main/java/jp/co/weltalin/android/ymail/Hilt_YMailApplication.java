/*
 * Provides the Hilt base application: a component manager builds the YMailComponents graph, seeded
 * with an ApplicationContextModule that wraps this instance, and generatedComponent exposes that
 * graph so the injector can be reached.
 */
package jp.co.weltalin.android.ymail;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;

import app.base.ApplicationInjector;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.android.internal.modules.ApplicationContextModule;

/**
 * Base class of {@link YMailApplication} that builds the application component and injects the
 * application once before {@link #onCreate()} continues.
 */
public abstract class Hilt_YMailApplication extends Application implements GeneratedComponentManager<Object> {
  private boolean injected = false;
  /**
   * The manager calls this supplier when it needs the component, which happens through
   * generatedComponent.
   */
  private final ApplicationComponentManager componentManager =
      new ApplicationComponentManager(
          new ComponentSupplier() {
            @Override
            public Object get() {
                return YMailComponents.newBuilder().appContextModule(new ApplicationContextModule(Hilt_YMailApplication.this)).build();
            }
          });

  public final ApplicationComponentManager getComponentManager() {
    return componentManager;
  }

  protected void injectIfNecessary() {
    if (!injected) {
      // The flag is set before injecting, so a repeated call during injection does not inject
      // twice.
      injected = true;
      ((ApplicationInjector) generatedComponent()).injectApplication(UnsafeCasts.<YMailApplication>unsafeCast(this));
    }
  }

  @Override
  public void onCreate() {
    // Injection runs before super.onCreate, so injected fields are already set when
    // Application.onCreate runs.
    injectIfNecessary();
    super.onCreate();
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }
}
