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
 * Base binding for a layout driven by a loading flag and a theme. Subclasses own the dirty bits
 * and apply them to the views.
 */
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
     * Parameter order differs from the field order. Callers pass header text, divider, action
     * button, recycler view, scroll view, container, title text, then count text.
     */
    protected PartDao(Object obj, View view, int i, TextView textView, View view2, Button button, RecyclerView recyclerView, ScrollView scrollView, ConstraintLayout constraintLayout,
                      TextView textView2, TextView textView3) {
        super(obj, view, i);
        this.headerText = textView;
        this.divider = view2;
        this.actionButton = button;
        this.recyclerView = recyclerView;
        this.scrollView = scrollView;
        this.container = constraintLayout;
        this.titleText = textView2;
        this.countText = textView3;
    }

    /**
     * Each subclass marks its own dirty bit here and requests a rebind.
     */
    public abstract void setLoading(Boolean bool);

    public abstract void setTheme(DynamicThemeViewModel dynamicThemeViewModel);
}
