/*
 * Abstract holder for a section layout with a title, subtitle, content and footer layouts, and an
 * action row, plus an itemViewModel variable. The constructor stores the views in a fixed order.
 * The bind overloads find the binding for an existing view through ViewDataBinding using the
 * layout ID. A subclass must implement setItemViewModel to apply the variable.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import app.telrebex.viewmodel.DynamicThemeViewModel;

public abstract class ListSectionBinding extends ViewDataBinding {

    @NonNull
    public final TextView titleText;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final LinearLayout footerLayout;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView actionText;

    @NonNull
    public final LinearLayout actionLayout;

    // region Bindings
    @Nullable
    protected DynamicThemeViewModel itemViewModel;
    // endregion

    protected ListSectionBinding(@NonNull Object attachingComponent, @NonNull View rootView, int localFieldCount, @NonNull TextView titleText, @NonNull LinearLayout contentLayout, @NonNull LinearLayout footerLayout, @NonNull TextView subtitleText, @NonNull TextView actionText, @NonNull LinearLayout actionLayout) {
        // Views are passed by position: title, content layout, footer layout, subtitle, action
        // text, action layout. Several of these share a type, so swapped arguments would still
        // compile.
        super(attachingComponent, rootView, localFieldCount);
        this.titleText = titleText;
        this.contentLayout = contentLayout;
        this.footerLayout = footerLayout;
        this.subtitleText = subtitleText;
        this.actionText = actionText;
        this.actionLayout = actionLayout;
    }

    /**
     * Passes DataBindingUtil.getDefaultComponent() as the component to the two-argument form.
     */
    public static ListSectionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ListSectionBinding bind(@NonNull View view, @Nullable Object component) {
        // The result is cast to ListSectionBinding, so a view bound to another layout type throws
        // ClassCastException.
        return (ListSectionBinding) ViewDataBinding.bind(component, view, 2131492965);
    }

    /**
     * The only way to change itemViewModel from outside.
     */
    public abstract void setItemViewModel(@Nullable DynamicThemeViewModel itemViewModel);
}
