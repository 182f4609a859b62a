/*
 * Gives a fragment with a fixed content layout a Hilt component. getContext and the layout
 * inflater are wrapped by FragmentComponentManager. The lazily created component injects the
 * fragment through ResultCallback.onResult. Both onAttach overloads build the context wrapper and
 * then inject, and injectionDone limits the injection to one run.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.fragmentcontext.FragmentContextFix;
import app.util2.ObjectValueProvider;
import app.util2.UncheckedCasts;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class HiltFragmentBaseWithLayout extends Fragment implements ObjectValueProvider{
  private volatile FragmentComponentManager componentManager;
  private final Object componentLock = new Object();
  private ContextWrapper componentContext;
  private boolean injected;

  /**
   * Builds the wrapper once around the base context. injected records whether FragmentContextFix
   * is enabled for that context, and getContext checks it.
   */
  private void injectIfNeeded() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      injected = FragmentContextFix.isFragmentGetContextFixEnabled(super.getContext());
    }
  }

  @Override
  @Nullable
  public Context getContext() {
    // When the base context is null, this returns null unless the fix flag was set. Once the
    // wrapper exists and the flag is true, the wrapper is returned even when the base context is
    // null.
    if (super.getContext() == null && !injected) {
      return null;
    }
    injectIfNeeded();
    return componentContext;
  }

  /**
   * @return the Hilt ViewModel factory wrapping the default factory.
   */
  @NonNull
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Lazily creates the component manager of this fragment.
   */
  public final FragmentComponentManager getComponentManager() {
    // Double-checked locking: the volatile field lets the unlocked read see a fully created
    // manager, and the lock keeps createComponentManager to one call.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  @CallSuper
  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    injectIfNeeded();
    inject();
  }
  /**
   * Allows subclasses to provide their own instance of the {@link FragmentComponentManager}.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }


  @CallSuper
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // Inflated views get a context that wraps the inflater's own context together with this
    // fragment.
    return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
  }
  /**
   * Returns the generated component of this fragment.
   */
  @NonNull
  @Override
  public final Object get() {
    return getComponentManager().generatedComponent();
  }

  private boolean injectionDone = false;

  /** Hilt Injection for this fragment. Calling this multiple times is a no-op. */
  protected void inject() {
    if (!injectionDone) {
      // The flag is set before the callback, so a repeated call from the second onAttach overload
      // does not inject again.
      injectionDone = true;
      ((ResultCallback) get()).onResult(UncheckedCasts.cast(this));
    }
  }

  @CallSuper
  @SuppressWarnings("deprecation")
  @Override
  public void onAttach(@NonNull Activity activity) {
    super.onAttach(activity);

    // Passes when no wrapper exists yet or when the wrapper's activity is the one being attached;
    // attaching to a different activity fails the state check.
    boolean isNotProvidedByDelegate =
        componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity;
    dagger.hilt.internal.Preconditions.checkState(isNotProvidedByDelegate, "onAttach called multiple times with different Context! "
        + "Hilt Fragments should not be retained.");

    injectIfNeeded();
    inject();
  }

  /**
   * Passes the layout resource id to Fragment, which inflates it as the fragment's view.
   */
  HiltFragmentBaseWithLayout(int contentLayoutId) {
    super(contentLayoutId);
  }

}
