package app.base;

import app.component.SettingsComponentBuilder;
import app.util2.LifecycleObserverMarker;

/**
 * Memberless abstract type combining the settings component builder with the listed interfaces.
 */
public abstract class BaseSettingsActivity
    implements SettingsComponentBuilder,
        dagger.hilt.android.internal.managers.a_2.a_3,
        dagger.hilt.android.internal.managers.b_2.d_2,
        LifecycleObserverMarker {
}
