/*
 * Declares the typed view fields of a button panel layout on top of ViewDataBinding and offers
 * static inflate methods that build the concrete binding through the data binding library. A
 * subclass sets the fields once in its constructor and receives the views already located. inflate
 * never constructs this class itself; ViewDataBinding.inflateInternal creates the binding that
 * belongs to the layout resource.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

@SuppressWarnings("WeakerAccess")
public abstract class ButtonPanelBinding extends ViewDataBinding {
    public final Button positiveButton;

    public final Button negativeButton;

    public final ImageView icon;

    public final LinearLayout buttonRow;

    public final TextView titleView;

    public final TextView messageView;

    public final TextView footerView;

    protected ButtonPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Button positiveButton, Button negativeButton, ImageView icon, LinearLayout buttonRow,
            TextView titleView, TextView messageView, TextView footerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
        this.icon = icon;
        this.buttonRow = buttonRow;
        this.titleView = titleView;
        this.messageView = messageView;
        this.footerView = footerView;
    }

    @NonNull
    public static ButtonPanelBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes DataBindingUtil's default component, so callers with no component of their own
        // use the one set for the whole application.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     */
    @NonNull
    @Deprecated
    public static ButtonPanelBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true, the inflated root is added to root, as LayoutInflater does.
        return ViewDataBinding.inflateInternal(inflater, 2131492976, root, attachToRoot, component);
    }
}
