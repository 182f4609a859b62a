/*
 * Abstract data binding base for a settings layout that exposes eight views as final fields and
 * holds flag and viewModel inputs for a subclass to bind. setFlag and setViewModel are left to
 * that subclass. getViewModel returns whatever was last stored, or null if nothing was set.
 */
package app.databinding;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import app.telrebex.viewmodel.DynamicThemeViewModel;

@SuppressWarnings("WeakerAccess")
public abstract class SettingsBinding extends ViewDataBinding {
    public final Guideline guideline;

    public final ConstraintLayout container;

    public final ScrollView scrollView;

    public final TextView titleView;

    public final TextView subtitleView;

    public final TextView footerView;

    protected Boolean flag;

    public final View divider;

    /**
     * The subclass's setViewModel writes this field and getViewModel reads it back; no null check
     * is made here.
     */
    protected DynamicThemeViewModel viewModel;

    public final View separator;

    protected SettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Guideline guideline, ConstraintLayout container, ScrollView scrollView,
            TextView titleView, TextView subtitleView, TextView footerView, View divider,
            View separator) {
        super(_bindingComponent, _root, _localFieldCount);
        this.guideline = guideline;
        this.container = container;
        this.scrollView = scrollView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.footerView = footerView;
        this.divider = divider;
        this.separator = separator;
    }

    public abstract void setFlag(@Nullable Boolean flag);

    public abstract void setViewModel(@Nullable DynamicThemeViewModel viewModel);

    @Nullable
    public DynamicThemeViewModel getViewModel() {
        return viewModel;
    }
}
