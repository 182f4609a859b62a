/*
 * Abstract data binding base for a panel layout. It exposes eleven views as final fields and keeps
 * two bindable inputs, flag and viewModel, in protected fields. The subclass shown,
 * PanelDetailBinding, implements setFlag and setViewModel to store these inputs and schedule a
 * rebind, and its executeBindings reads them to style the views.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.telrebex.viewmodel.DynamicThemeViewModel;

@SuppressWarnings("WeakerAccess")
public abstract class PanelBinding extends ViewDataBinding {
    public final ConstraintLayout container;

    public final View divider;

    public final RecyclerView recyclerView;

    public final ScrollView scrollView;

    public final TextView titleView;

    public final ConstraintLayout contentLayout;

    public final TextView subtitleView;

    /**
     * Holds the last value given to setFlag and may be null, which PanelDetailBinding's
     * executeBindings treats as false.
     */
    protected Boolean flag;

    public final Button actionButton;

    public final View actionDivider;

    public final Button secondaryButton;

    /**
     * Holds the last value given to setViewModel. While it is null, PanelDetailBinding applies
     * null backgrounds and text color 0.
     */
    protected DynamicThemeViewModel viewModel;

    public final TextView footerView;

    protected PanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ConstraintLayout container, View divider, RecyclerView recyclerView,
            ScrollView scrollView, TextView titleView, ConstraintLayout contentLayout,
            TextView subtitleView, Button actionButton, View actionDivider, Button secondaryButton,
            TextView footerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.divider = divider;
        this.recyclerView = recyclerView;
        this.scrollView = scrollView;
        this.titleView = titleView;
        this.contentLayout = contentLayout;
        this.subtitleView = subtitleView;
        this.actionButton = actionButton;
        this.actionDivider = actionDivider;
        this.secondaryButton = secondaryButton;
        this.footerView = footerView;
    }

    public abstract void setFlag(@Nullable Boolean flag);

    public abstract void setViewModel(@Nullable DynamicThemeViewModel viewModel);
}
