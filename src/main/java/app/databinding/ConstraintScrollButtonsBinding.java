/*
 * Holds the views of a layout that has a title, a scrolling message, and a footer with positive
 * and negative buttons split by dividers, plus two bound variables, enabled and itemViewModel. The
 * constructor only stores the view references a subclass passes in, in a fixed positional order.
 * The abstract setters leave it to the subclass to store each variable, mark it dirty and schedule
 * a rebind that turns the pair into button, divider and title styling.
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

public abstract class ConstraintScrollButtonsBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final View divider;

    @NonNull
    public final ScrollView scroll;

    @NonNull
    public final ConstraintLayout footer;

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
     * Read together with enabled when styling. Either may be null;
     * ConstraintScrollButtonsBindingImpl then falls back to null drawables and zero colors.
     */
    @Nullable
    protected DynamicThemeViewModel itemViewModel;
    // endregion

    protected ConstraintScrollButtonsBinding(@NonNull Object attachingComponent, @NonNull View rootView, int localFieldCount, @NonNull ConstraintLayout container, @NonNull View divider, @NonNull ScrollView scroll, @NonNull ConstraintLayout footer, @NonNull TextView messageText, @NonNull Button positiveButton, @NonNull View buttonDivider, @NonNull Button negativeButton, @NonNull TextView titleText) {
        // localFieldCount tells ViewDataBinding how many observable slots the subclass registers;
        // ConstraintScrollButtonsBindingImpl passes 0.
        super(attachingComponent, rootView, localFieldCount);
        this.container = container;
        this.divider = divider;
        this.scroll = scroll;
        this.footer = footer;
        this.messageText = messageText;
        this.positiveButton = positiveButton;
        this.buttonDivider = buttonDivider;
        this.negativeButton = negativeButton;
        this.titleText = titleText;
    }

    public abstract void setEnabled(@Nullable Boolean enabled);

    public abstract void setItemViewModel(@Nullable DynamicThemeViewModel itemViewModel);
}
