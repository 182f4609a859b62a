/*
 * Holds the views of a dialog-like layout: a title, a scrolling message, a footer with positive
 * and negative buttons, and dividers. It also holds the enabled and itemViewModel variables that a
 * subclass turns into styling. The constructor stores the views it is given in a fixed order. The
 * two abstract setters are the only way the variables change, and each is expected to trigger a
 * rebind.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.telrebex.viewmodel.DynamicThemeViewModel;

public abstract class FooterScrollButtonsBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final View divider;

    @NonNull
    public final ConstraintLayout footer;

    @NonNull
    public final ScrollView scroll;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final Button positiveButton;

    @NonNull
    public final View buttonDivider;

    @NonNull
    public final Button negativeButton;

    @NonNull
    public final TextView titleText;

    // region Bindings
    @Nullable
    protected Boolean enabled;

    /**
     * Supplies the drawables and colors, chosen by enabled. A null here leaves the views with
     * cleared backgrounds in FooterScrollButtonsBindingImpl.
     */
    @Nullable
    protected DynamicThemeViewModel itemViewModel;
    // endregion

    protected FooterScrollButtonsBinding(Object attachingComponent, View rootView, int localFieldCount, ConstraintLayout container, View divider, ConstraintLayout footer, ScrollView scroll, TextView messageText, Button positiveButton, View buttonDivider, Button negativeButton, TextView titleText) {
        // Views arrive in the order container, divider, footer, scroll, then the texts and
        // buttons. Callers must keep this positional order, because several neighbours share a
        // type and a swap would still compile.
        super(attachingComponent, rootView, localFieldCount);
        this.container = container;
        this.divider = divider;
        this.footer = footer;
        this.scroll = scroll;
        this.messageText = messageText;
        this.positiveButton = positiveButton;
        this.buttonDivider = buttonDivider;
        this.negativeButton = negativeButton;
        this.titleText = titleText;
    }

    public abstract void setEnabled(@Nullable Boolean enabled);

    public abstract void setItemViewModel(@Nullable DynamicThemeViewModel itemViewModel);
}
