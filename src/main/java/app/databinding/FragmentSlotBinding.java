/*
 * Abstract data binding base for a layout whose only exposed view is a fragment container. The
 * subclass constructor stores that view in a final field, and callers read it directly.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

@SuppressWarnings("WeakerAccess")
public abstract class FragmentSlotBinding extends ViewDataBinding {
    public final FragmentContainerView fragmentContainer;

    protected FragmentSlotBinding(Object _bindingComponent, View _root, int _localFieldCount,
            FragmentContainerView fragmentContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fragmentContainer = fragmentContainer;
    }
}
