/*
 * A base fragment that swaps the fragment's context for a component context wrapper, creates one
 * FragmentComponentManager on demand and injects the subclass at most once. Both onAttach
 * overloads run ensureContext and then injectIfNeeded. The inject step casts the generated
 * component to EnsureLoginFragmentInjector and this fragment to EnsureLoginFragment. getContext
 * and the layout inflater both hand out the wrapped context. The default view model factory is
 * routed through DefaultViewModelFactories.
 */
package jp.co.weltalin.android.ymail.nativeapp.ui.ensure_login;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;

public abstract class HiltEnsureLoginFragmentBase extends Fragment implements GeneratedComponentManager<Object> {
  /**
   * Created on the first attach and kept after that, so later getContext calls return this same
   * wrapper.
   */
  private ContextWrapper componentContext;

  /**
   * True when the get-context fix is disabled; getContext then keeps returning the wrapper even
   * after the base context is gone.
   */
  private boolean contextInitialized;

  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  HiltEnsureLoginFragmentBase() {
  }

  HiltEnsureLoginFragmentBase(int layoutId) {
    super(layoutId);
  }

  private void ensureContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextInitialized = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = componentContext;
    // On a repeat attach, the stored wrapper must resolve to the same activity; attaching to a
    // different one fails this check.
    Preconditions.checkState(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContext();
    injectIfNeeded();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContext();
    injectIfNeeded();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public Context getContext() {
    // Returns null only when the fragment has no base context and the flag allows it, for example
    // after detach with the fix enabled.
    if (super.getContext() == null && !contextInitialized) {
      return null;
    }
    ensureContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  /**
   * Double-checked locking. The volatile field lets a thread that skips the lock still see a fully
   * built manager.
   */
  public final FragmentComponentManager getComponentManager() {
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
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  protected void injectIfNeeded() {
    if (!injected) {
      // The flag is set before inject runs, so a second attach, or a failed inject, never triggers
      // another injection.
      injected = true;
      ((EnsureLoginFragmentInjector) generatedComponent()).inject((EnsureLoginFragment) UnsafeCasts.unsafeCast(this));
    }
  }
}
