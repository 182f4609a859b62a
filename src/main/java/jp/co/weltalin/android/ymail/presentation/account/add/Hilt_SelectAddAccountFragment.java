/*
 * Supplies SelectAddAccountFragment's dependencies from a Hilt fragment component built lazily by
 * getComponentManager. Each onAttach overload wraps the host context once into componentContext,
 * and then inject casts the component returned by get to
 * SelectAddAccountFragment_GeneratedInjector and injects a single time. getContext and
 * onGetLayoutInflater expose that wrapper so lookups and inflated views see the component, and the
 * default view-model factory is wrapped by Hilt's fragment factory.
 */
package jp.co.weltalin.android.ymail.presentation.account.add;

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

public abstract class Hilt_SelectAddAccountFragment extends Fragment implements ObjectValueProvider {
  private ContextWrapper componentContext;

  /**
   * Taken from FragmentContextFix when the wrapper is built. When true, getContext still returns
   * the wrapper after the base context becomes null.
   */
  private boolean contextInjected;

  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  Hilt_SelectAddAccountFragment() {}

  /**
   * Builds the wrapper once. It relies on the base onAttach having run so that super.getContext is
   * set.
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
    // Otherwise the wrapper is created on demand when no attach has built it yet.
    ensureContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  public final FragmentComponentManager getComponentManager() {
    // Double-checked locking: the volatile field makes the unlocked read safe to reuse, and the
    // locked recheck prevents a second manager.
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
    // The inflater is cloned around a component-aware wrapper so that views inflated here can
    // reach the fragment component.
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
      // The flag is flipped first, so a repeat attach or a re-entrant call never injects twice.
      injected = true;
      ((SelectAddAccountFragment_GeneratedInjector) get()).injectSelectAddAccountFragment(UncheckedCasts.<SelectAddAccountFragment>cast(this));
    }
  }

  Hilt_SelectAddAccountFragment(int contentLayoutId) {
    super(contentLayoutId);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A second attach must be to the same activity the wrapper was made from; otherwise checkState
    // throws with its message.
    ContextWrapper wrappedContext = componentContext;
    Preconditions.checkState(
        wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
        + " should not be retained.");
    ensureContext();
    inject();
  }
}
