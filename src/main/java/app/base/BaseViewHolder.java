package app.base;

import app.component.ViewComponentBuilder;
import app.util2.LifecycleObserverMarker;
import jp.co.weltalin.android.ymail.nativeapp.view.RadioButtonCallback;
import jp.co.weltalin.android.ymail.nativeapp.view.SwitchCallback;

/**
 * Memberless abstract type combining the view component builder with radio-button and switch
 * callbacks.
 */
public abstract class BaseViewHolder
        implements ViewComponentBuilder,
        LifecycleObserverMarker,
        RadioButtonCallback,
        SwitchCallback {
}
