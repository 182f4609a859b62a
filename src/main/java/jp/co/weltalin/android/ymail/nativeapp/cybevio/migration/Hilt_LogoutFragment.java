/*
 * Supplies LogoutFragment's dependencies from a Hilt fragment component that is built lazily. Both
 * onAttach overloads wrap the host context once in componentContext, then call inject. inject
 * casts the generated component to LogoutFragment_GeneratedInjector and injects this fragment at
 * most once. getContext and onGetLayoutInflater hand out that wrapper, and the default view-model
 * factory is wrapped the same way.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio.migration;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import app.fragmentcontext.FragmentContextFix;

public abstract class Hilt_LogoutFragment extends Fragment implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  private ContextWrapper componentContext;

  /**
   * Set from FragmentContextFix when the wrapper is built. When true, getContext keeps returning
   * the wrapper even after the base fragment reports no context.
   */
  private boolean contextInjected;

  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  Hilt_LogoutFragment() {}

  /**
   * Builds the wrapper only on the first call, so a repeat attach reuses it. It needs the base
   * onAttach to have run first, so that super.getContext is set.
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
    // Otherwise builds the wrapper on demand if no onAttach has built it yet.
    ensureContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  public final FragmentComponentManager getComponentManager() {
    // The volatile field lets reads skip the lock once the manager is set. The second check inside
    // the lock stops two threads from each building one.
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
    // Clones the inflater around a component-aware wrapper so that views inflated for this
    // fragment can reach the fragment component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void inject() {
    if (!injected) {
      // The flag is set before injecting, so a repeat attach or a re-entrant call does no second
      // injection.
      injected = true;
      ((LogoutFragment_GeneratedInjector) generatedComponent()).injectLogoutFragment(dagger.hilt.internal.UnsafeCasts.<LogoutFragment>unsafeCast(this));
    }
  }

  Hilt_LogoutFragment(int contentLayoutId) {
    super(contentLayoutId);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A repeat attach must come from the activity the wrapper was built for; otherwise checkState
    // throws.
    ContextWrapper wrappedContext = componentContext;
    dagger.hilt.internal.Preconditions.checkState(
        wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
        + " should not be retained.");
    ensureContext();
    inject();
  }
}
