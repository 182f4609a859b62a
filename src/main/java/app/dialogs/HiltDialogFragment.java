/*
 * Gives the account dialog dependency injection with a component manager and a wrapped context.
 * The FragmentComponentManager is created lazily under a lock. On the first attach the host
 * context is wrapped with createContextWrapper, and that wrapper is then served by getContext.
 * Injection happens once, by casting the generated component from get to FragmentInjector. Layout
 * inflaters and the default view model factory are routed through the same component machinery.
 */
package app.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.fragmentcontext.FragmentContextFix;
import app.util2.ObjectValueProvider;
import app.util2.Preconditions;
import app.util2.UncheckedCasts;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class HiltDialogFragment extends AccountDialogFragment implements ObjectValueProvider {
    private final Object lock = new Object();
    private boolean injected = false;

    /**
     * Volatile so the double-checked locking in getComponentManager publishes a fully built
     * manager.
     */
    private volatile FragmentComponentManager componentManager;
    private ContextWrapper componentContext;
    private boolean needsContextCheck;

    /**
     * Runs once; later attaches reuse the first wrapper and the first reading of the context fix
     * flag.
     */
    private void initComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            needsContextCheck = FragmentContextFix.isFragmentGetContextFixEnabled(super.getContext());
        }
    }

    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void inject() {
        // The flag makes repeated attaches, via either onAttach overload, inject only once.
        if (!injected) {
            injected = true;
            ((FragmentInjector) get()).inject(UncheckedCasts.cast(this));
        }
    }

    @Override
    public Context getContext() {
        // Null only when there is no host context and the fix flag was not set; otherwise the
        // wrapper is created if needed and returned.
        if (super.getContext() == null && !needsContextCheck) {
            return null;
        } else {
            initComponentContext();
            return componentContext;
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The wrapper must exist before inject so injected objects can use getContext.
        initComponentContext();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The wrapper from the first attach is kept, so a later attach must bring the activity
        // findActivity finds in it.
        boolean isValid = componentContext == null
                || FragmentComponentManager.findActivity(componentContext) == activity;
        Preconditions.checkState(
                isValid,
                "onAttach called multiple times with different Context! Hilt "
                        + "Fragments should not be retained.");
        initComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Layouts are inflated against the context createContextWrapper returns, not the host's original one.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object get() {
        return getComponentManager().generatedComponent();
    }
}
