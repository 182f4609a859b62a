/*
 * Switch base that wires Hilt view injection by hand. The constructor calls inject, which obtains
 * the generated component through a lazily created ViewComponentManager and hands this switch to
 * it as a SwitchCallback. The injected flag keeps later inject calls from repeating the callback.
 */
package jp.co.weltalin.android.ymail.nativeapp.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

abstract class BaseSwitch extends SwitchCompat implements GeneratedComponentManager<Object> {
    private ViewComponentManager componentManager;
    private boolean injected;

    BaseSwitch(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Runs before any subclass field initializers, so onSwitchReady must not rely on subclass
        // state.
        inject();
    }

    public final ViewComponentManager getComponentManager() {
        if (componentManager == null) {
            componentManager = createComponentManager();
        }
        return componentManager;
    }

    /**
     * Subclasses may override this to supply a different manager; getComponentManager calls it at
     * most once.
     */
    protected ViewComponentManager createComponentManager() {
        return new ViewComponentManager(this, false);
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            // Throws ClassCastException unless generatedComponent() returns a SwitchCallback and the argument is a
            // YMailCustomSwitch.
            SwitchCallback callback = (SwitchCallback) generatedComponent();
            callback.onSwitchReady((YMailCustomSwitch) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }
}
