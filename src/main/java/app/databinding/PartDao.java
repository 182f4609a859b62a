/*
 * Abstract binding base holding final references to a header, a divider, an action button, a list,
 * a scroll view, a container, a title and a count text, plus the loading flag and theme model as
 * bindable variables. CharUtils extends it: it locates the views in its constructor and implements
 * both setters, which store a variable and schedule a rebind.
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

public abstract class PartDao extends ViewDataBinding {

    protected Boolean loading;

    protected DynamicThemeViewModel theme;

    public final Button actionButton;

    public final ConstraintLayout container;

    public final View divider;

    public final TextView headerText;

    public final RecyclerView recyclerView;

    public final ScrollView scrollView;

    public final TextView titleText;

    public final TextView countText;

    /**
     * Stores each located view as a final field. The three leading arguments go unchanged to
     * ViewDataBinding.
     */
    protected PartDao(Object _bindingComponent, View _root, int _localFieldCount, TextView headerText, View divider, Button actionButton, RecyclerView recyclerView, ScrollView scrollView, ConstraintLayout container,
                      TextView titleText, TextView countText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headerText = headerText;
        this.divider = divider;
        this.actionButton = actionButton;
        this.recyclerView = recyclerView;
        this.scrollView = scrollView;
        this.container = container;
        this.titleText = titleText;
        this.countText = countText;
    }

    public abstract void setLoading(Boolean loading);

    public abstract void setTheme(DynamicThemeViewModel theme);
}
