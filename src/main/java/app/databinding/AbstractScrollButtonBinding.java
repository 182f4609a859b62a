/*
 * Holds a layout's button and scroll view as final fields, passed in by a subclass such as
 * ScrollLayoutBindingImpl; no bindable variables are declared.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.databinding.ViewDataBinding;

public abstract class AbstractScrollButtonBinding extends ViewDataBinding {
    public final Button button;
    public final ScrollView scrollView;

    protected AbstractScrollButtonBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button button
        , ScrollView scrollView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
        this.scrollView = scrollView;
    }
}
