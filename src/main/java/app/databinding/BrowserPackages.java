/*
 * Abstract binding base for a layout with a title, a message, scrolling content and a confirm
 * button, separated by a divider. It keeps final references to those views and two bindable
 * variables, the loading flag and the theme model. A concrete subclass implements the two setters,
 * which store a variable and arrange for the views to be rebound.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.telrebex.viewmodel.DynamicThemeViewModel;

public abstract class BrowserPackages extends ViewDataBinding {

    protected Boolean loading;

    protected DynamicThemeViewModel theme;

    public final Button confirmButton;

    public final ConstraintLayout contentLayout;

    public final View dividerView;

    public final TextView messageText;

    public final ScrollView scrollView;

    public final TextView titleText;

    /**
     * Receives views the subclass has already located and stores each one. The three leading
     * arguments go unchanged to ViewDataBinding.
     */
    protected BrowserPackages(Object _bindingComponent, View _root, int _localFieldCount, View dividerView, Button confirmButton, ScrollView scrollView, ConstraintLayout contentLayout,
                              TextView titleText, TextView messageText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dividerView = dividerView;
        this.confirmButton = confirmButton;
        this.scrollView = scrollView;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.messageText = messageText;
    }

    public abstract void setLoading(Boolean loading);

    public abstract void setTheme(DynamicThemeViewModel theme);
}
