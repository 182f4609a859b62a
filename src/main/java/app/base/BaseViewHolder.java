/*
 * Memberless abstract type combining the Hilt view component with radio-button and switch callback
 * interfaces, whose methods are left to subclasses.
 */
package app.base;

import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.internal.GeneratedComponent;
import jp.co.weltalin.android.ymail.nativeapp.view.RadioButtonCallback;
import jp.co.weltalin.android.ymail.nativeapp.view.SwitchCallback;

public abstract class BaseViewHolder
        implements ViewComponent,
        GeneratedComponent,
        RadioButtonCallback,
        SwitchCallback {
}
