/*
 * Abstract data-binding base for a layout with a RecyclerView, a ScrollView, an empty-state area,
 * title and footer texts and an action button, all exposed as public final fields. It also carries
 * two layout variables, showLoading and viewModel: subclasses implement the setters, and the
 * getters here return whatever was last stored in the protected fields.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.telrebex.viewmodel.DynamicThemeViewModel;

public abstract class RecyclerLayoutBinding extends ViewDataBinding {
    public final ConstraintLayout contentLayout;
    public final View dividerView;
    public final RecyclerView recyclerView;
    public final ScrollView scrollView;
    public final TextView emptyText;
    public final ConstraintLayout emptyLayout;
    public final TextView titleText;
    public final Button actionButton;
    public final TextView footerText;
    /**
     * Nullable Boolean; stays null until a subclass's setter stores a value.
     */
    protected Boolean showLoading;
    protected DynamicThemeViewModel viewModel;

    protected RecyclerLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout contentLayout, View dividerView, RecyclerView recyclerView, ScrollView scrollView, TextView emptyText, ConstraintLayout emptyLayout, TextView titleText, Button actionButton, TextView footerText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentLayout = contentLayout;
        this.dividerView = dividerView;
        this.recyclerView = recyclerView;
        this.scrollView = scrollView;
        this.emptyText = emptyText;
        this.emptyLayout = emptyLayout;
        this.titleText = titleText;
        this.actionButton = actionButton;
        this.footerText = footerText;
    }

    public abstract void setShowLoading(Boolean showLoading);

    public abstract void setViewModel(DynamicThemeViewModel viewModel);

    /**
     * Returns the stored field as is, so null means no value has been set.
     */
    public Boolean getShowLoading() {
        return showLoading;
    }

    public DynamicThemeViewModel getViewModel() {
        return viewModel;
    }
}
