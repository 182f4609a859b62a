package app.base;

import app.component.DialogComponentBuilder;
import app.viewmodel.DialogViewModelFactory.DialogCallback;
import app.util2.LifecycleObserverMarker;

/**
 * Memberless abstract type combining the dialog component builder with the dialog callback.
 */
public abstract class BaseDialogFragment
        implements DialogComponentBuilder,
        DialogCallback,
        LifecycleObserverMarker {
}
