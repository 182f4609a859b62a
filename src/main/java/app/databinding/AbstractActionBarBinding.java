/*
 * Holds direct references to the views of a layout with an icon, a scrolling area and a bar with
 * primary and secondary buttons, along with a slot for a theme view model. A concrete subclass
 * finds the views and passes them up through the constructor. After that, callers reach each view
 * through the public final fields without any lookup.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.telrebex.viewmodel.DynamicThemeViewModel;

public abstract class AbstractActionBarBinding extends ViewDataBinding {
    /**
     * Theme view model for this layout. Nothing in this class assigns or reads it, so any use of
     * it to style the views happens in a subclass.
     */
    protected DynamicThemeViewModel mContent;

    public final ImageView icon;
    public final LinearLayout buttonBar;
    public final View divider;
    public final ScrollView scrollView;
    public final Button primaryButton;
    public final View separator;
    public final Button secondaryButton;
    public final ConstraintLayout container;

    protected AbstractActionBarBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView icon
        , LinearLayout buttonBar
        , View divider
        , ScrollView scrollView
        , Button primaryButton
        , View separator
        , Button secondaryButton
        , ConstraintLayout container
    ) {
        // The binding component, root and observed-field count go to ViewDataBinding first. Each
        // view is then stored once and never reassigned, so a null passed in here stays null.
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.buttonBar = buttonBar;
        this.divider = divider;
        this.scrollView = scrollView;
        this.primaryButton = primaryButton;
        this.separator = separator;
        this.secondaryButton = secondaryButton;
        this.container = container;
    }
}
