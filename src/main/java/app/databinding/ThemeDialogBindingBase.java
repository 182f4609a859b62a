package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.telrebex.viewmodel.DynamicThemeViewModel;

/**
 * Views and variables of the themed message dialog layout: a title, a scrolling message, a
 * divider and one confirm button, bound to a theme and a loading flag that subclasses apply.
 */
public abstract class ThemeDialogBindingBase extends ViewDataBinding {
    public final View dividerView;
    public final Button confirmButton;
    public final ScrollView scrollView;
    public final ConstraintLayout contentLayout;
    public final TextView titleText;
    public final TextView messageText;

    /**
     * A Boolean object, so it is null until set.
     */
    @Nullable
    protected Boolean loading;
    @Nullable
    protected DynamicThemeViewModel theme;

    protected ThemeDialogBindingBase(Object _bindingComponent, View _root, int _localFieldCount, View dividerView, Button confirmButton, ScrollView scrollView, ConstraintLayout contentLayout, TextView titleText, TextView messageText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dividerView = dividerView;
        this.confirmButton = confirmButton;
        this.scrollView = scrollView;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.messageText = messageText;
    }

    public abstract void setLoading(@Nullable Boolean loading);

    @Nullable
    public Boolean getLoading() {
        return loading;
    }

    public abstract void setTheme(@Nullable DynamicThemeViewModel theme);

    @Nullable
    public DynamicThemeViewModel getTheme() {
        return theme;
    }
}
