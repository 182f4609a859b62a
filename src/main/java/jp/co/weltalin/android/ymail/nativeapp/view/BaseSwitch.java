package jp.co.weltalin.android.ymail.nativeapp.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

import dagger.hilt.android.internal.managers.ViewComponentManager;

/**
 * Switch that hands itself to a SwitchCallback during construction.
 */
abstract class BaseSwitch extends SwitchCompat implements l8.c_2 {
    private ViewComponentManager componentManager;
    private boolean injected;

    BaseSwitch(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Runs from the constructor, so fields declared in subclasses are still unset when the
        // callback runs.
        inject();
    }

    public final ViewComponentManager getComponentManager() {
        if (componentManager == null) {
            componentManager = createComponentManager();
        }
        return componentManager;
    }

    protected ViewComponentManager createComponentManager() {
        return new ViewComponentManager(this, false);
    }

    protected void inject() {
        // The flag limits the callback to one call per instance.
        if (!injected) {
            injected = true;
            // Throws ClassCastException unless p() returns a SwitchCallback and the argument is a
            // YMailCustomSwitch.
            SwitchCallback callback = (SwitchCallback) p();
            callback.onSwitchReady((YMailCustomSwitch) l8.e_2.a(this));
        }
    }

    @Override
    public final Object p() {
        return getComponentManager().p();
    }
}
