package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.telrebex.viewmodel.DynamicThemeViewModel;

/**
 * Holds the list, empty-state and footer views, plus two variables subclasses bind.
 */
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
     * A Boolean object, so it can be null when never set.
     */
    protected Boolean showLoading;
    protected DynamicThemeViewModel viewModel;

    protected RecyclerLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout contentLayout2, View dividerView2, RecyclerView recyclerView2, ScrollView scrollView2, TextView emptyText2, ConstraintLayout emptyLayout2, TextView titleText2, Button actionButton2, TextView footerText2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentLayout = contentLayout2;
        this.dividerView = dividerView2;
        this.recyclerView = recyclerView2;
        this.scrollView = scrollView2;
        this.emptyText = emptyText2;
        this.emptyLayout = emptyLayout2;
        this.titleText = titleText2;
        this.actionButton = actionButton2;
        this.footerText = footerText2;
    }

    /**
     * Implementations store the value. A null Boolean is a valid input.
     */
    public abstract void setShowLoading(Boolean bool);

    /**
     * Implementations store the view model used by the layout's expressions.
     */
    public abstract void setViewModel(DynamicThemeViewModel dynamicThemeViewModel);

    public Boolean getShowLoading() {
        return showLoading;
    }

    public DynamicThemeViewModel getViewModel() {
        return viewModel;
    }
}
