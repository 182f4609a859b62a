/*
 * Abstract data-binding base that keeps a layout's Button and ScrollView as public final fields,
 * so callers reach them directly; subclasses pass in the views found when the layout is mapped.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.databinding.ViewDataBinding;

public abstract class ButtonScrollBinding extends ViewDataBinding {
    public final Button actionButton;
    public final ScrollView contentScroll;

    protected ButtonScrollBinding(Object _bindingComponent, View _root, int _localFieldCount, Button actionButton, ScrollView contentScroll) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.contentScroll = contentScroll;
    }
}
