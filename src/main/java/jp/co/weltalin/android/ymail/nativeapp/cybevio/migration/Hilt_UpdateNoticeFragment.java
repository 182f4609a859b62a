/*
 * Injects UpdateNoticeFragment from a Hilt fragment component that getComponentManager builds on
 * first use. On either onAttach overload, the host context is wrapped once into componentContext,
 * and then inject casts the component to UpdateNoticeFragment_GeneratedInjector and fills in the
 * fields a single time. getContext and onGetLayoutInflater return or clone around that wrapper,
 * and the default view-model factory is wrapped by Hilt's fragment factory.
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

public abstract class Hilt_UpdateNoticeFragment extends Fragment implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  private ContextWrapper componentContext;

  /**
   * Captured from FragmentContextFix when the wrapper is built. When true, getContext keeps
   * returning the wrapper once the base context has gone null.
   */
  private boolean contextInjected;

  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  Hilt_UpdateNoticeFragment() {}

  /**
   * Only the first call builds the wrapper, so later calls and a second attach reuse the same
   * object. It needs super.getContext to be set already, hence its place after the base onAttach.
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
    // Otherwise builds the wrapper lazily if it does not exist yet.
    ensureContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  public final FragmentComponentManager getComponentManager() {
    // Double-checked locking on a volatile field: there is no lock cost after creation, and there
    // is no duplicate manager if two threads race.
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
    // Inflation uses a clone bound to a wrapper around this fragment, so inflated views can find
    // the fragment component.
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
      // Marking first means any second onAttach, or a re-entrant call, leaves injection alone.
      injected = true;
      ((UpdateNoticeFragment_GeneratedInjector) generatedComponent()).injectUpdateNoticeFragment(dagger.hilt.internal.UnsafeCasts.<UpdateNoticeFragment>unsafeCast(this));
    }
  }

  Hilt_UpdateNoticeFragment(int contentLayoutId) {
    super(contentLayoutId);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Re-attachment is only allowed to the same activity the wrapper came from; a different one
    // fails checkState.
    ContextWrapper wrappedContext = componentContext;
    dagger.hilt.internal.Preconditions.checkState(
        wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
        + " should not be retained.");
    ensureContext();
    inject();
  }
}
