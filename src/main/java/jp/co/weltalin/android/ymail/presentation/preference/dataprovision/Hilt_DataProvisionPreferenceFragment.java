/*
 * Provides DataProvisionPreferenceFragment's dependencies through a Hilt fragment component built
 * lazily. On either onAttach overload, the host context is wrapped once into componentContext, and
 * then inject casts the component from get to DataProvisionPreferenceFragment_GeneratedInjector
 * and injects a single time. getContext returns that wrapper, onGetLayoutInflater clones the
 * inflater around one, and the default view-model factory is wrapped by Hilt's fragment factory.
 */
package jp.co.weltalin.android.ymail.presentation.preference.dataprovision;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import app.fragmentcontext.FragmentContextFix;
import app.util2.ObjectValueProvider;
import dagger.hilt.internal.Preconditions;
import app.util2.UncheckedCasts;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class Hilt_DataProvisionPreferenceFragment extends Fragment implements ObjectValueProvider {
  private ContextWrapper componentContext;

  /**
   * Read from FragmentContextFix when the wrapper is built. When true, getContext still returns
   * the wrapper after the base context is gone.
   */
  private boolean contextInjected;

  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  Hilt_DataProvisionPreferenceFragment() {}

  /**
   * The wrapper is created once and reused. It must run after the base onAttach so that
   * super.getContext is not null.
   */
  private void ensureContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextInjected = FragmentContextFix.isFragmentGetContextFixEnabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Not attached yet: report no context
    if (super.getContext() == null && !contextInjected) {
      return null;
    }
    // Otherwise builds the wrapper if no attach has done so yet.
    ensureContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  public final FragmentComponentManager getComponentManager() {
    // Double-checked locking: the volatile read avoids the lock after creation, and the second
    // check inside it prevents a duplicate manager under a race.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated through this cloned inflater see a wrapper that can reach the fragment
    // component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final Object get() {
    return getComponentManager().generatedComponent();
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void inject() {
    if (!injected) {
      // The flag is marked before the injection call, so repeat attaches and re-entrant calls skip
      // it.
      injected = true;
      ((DataProvisionPreferenceFragment_GeneratedInjector) get()).injectDataProvisionPreferenceFragment(UncheckedCasts.<DataProvisionPreferenceFragment>cast(this));
    }
  }

  Hilt_DataProvisionPreferenceFragment(int contentLayoutId) {
    super(contentLayoutId);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Re-attaching is accepted only to the activity the existing wrapper came from; any other
    // activity makes checkState throw.
    ContextWrapper wrappedContext = componentContext;
    Preconditions.checkState(
        wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
        + " should not be retained.");
    ensureContext();
    inject();
  }
}
