/*
 * Base fragment that gives AutoLoginFragment Hilt injection. On either onAttach overload, it
 * builds a context wrapper for this fragment if none exists yet, then injects the fragment through
 * the AutoLoginFragmentInjector component only on the first call. getContext() and
 * onGetLayoutInflater() return wrapped contexts, so lookups and inflated views reach the
 * fragment's component. A FragmentComponentManager, created at most once under a lock, supplies
 * that component. The Activity overload refuses a reattach to an activity other than the one
 * behind the kept wrapper.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio.login;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class AutoLoginFragmentBase extends Fragment implements dagger.hilt.internal.GeneratedComponentManager<Object> {

  private ContextWrapper contextWrapper;
  /**
   * Read from isFragmentGetContextFixDisabled at the same time the wrapper is built; while true,
   * getContext() returns the kept wrapper instead of null after detach.
   */
  private boolean usesContextFix;
  AutoLoginFragmentBase() {
    super();
  }

  AutoLoginFragmentBase(int contentLayoutId) {
    super(contentLayoutId);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // Fails with IllegalStateException if the wrapper from an earlier attach was made for a
    // different activity, because reusing it would tie the fragment to the old one.
    dagger.hilt.internal.Preconditions.checkState(
        wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
             + " should not be retained.");
    initializeContext();
    inject();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeContext();
    inject();
  }

  private void initializeContext() {
    // The wrapper and the flag are set only once; every later attach and getContext() call reuses
    // them.
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      usesContextFix = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // When the flag is false and the host context is null, the result is null just as for a plain
    // Fragment.
    if (super.getContext() == null && !usesContextFix) {
      return null;
    }
    initializeContext();
    return contextWrapper;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Clones the inflater with a context wrapped for this fragment.
    Context wrappedContext = FragmentComponentManager.createContextWrapper(inflater, this);
    return inflater.cloneInContext(wrappedContext);
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hands the superclass factory to Hilt's fragment factory, which wraps it so ViewModels are
    // built through the component.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this,
        super.getDefaultViewModelProviderFactory());
  }

  private volatile FragmentComponentManager componentManager;
  private final Object componentLock = new Object();
  /**
   * Double-checked locking: once the volatile field is set, callers skip the lock, and the second
   * check inside it stops two racing threads from each creating a manager.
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

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  private boolean injected = false;
  protected void inject() {
    // Both onAttach overloads call this method, so the flag limits injection to one time per
    // fragment instance.
    if (!injected) {
      injected = true;
      // The component must implement AutoLoginFragmentInjector, or this cast throws
      // ClassCastException.
      AutoLoginFragmentInjector fragmentInjector = (AutoLoginFragmentInjector) generatedComponent();
      AutoLoginFragment fragment = (AutoLoginFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
      fragmentInjector.inject(fragment);
    }
  }
}
