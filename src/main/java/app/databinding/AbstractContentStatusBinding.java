/*
 * Holds the views of a status layout (title, message, action button, divider, scroll view and
 * container) and declares two bindable inputs: a loading flag and a theme view model.
 * ContentStatusBindingImpl supplies the views and implements both setters. Each setter stores its
 * value in mLoading or mContent and schedules a rebind that restyles the views.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.telrebex.viewmodel.DynamicThemeViewModel;

public abstract class AbstractContentStatusBinding extends ViewDataBinding {
    /**
     * Boxed so it can be null. ContentStatusBindingImpl reads it through safeUnbox, which turns
     * null into false.
     */
    protected Boolean mLoading;
    protected DynamicThemeViewModel mContent;

    public final View divider;
    public final Button actionButton;
    public final ScrollView scrollView;
    public final ConstraintLayout container;
    public final TextView titleText;
    public final TextView messageText;

    protected AbstractContentStatusBinding(Object _bindingComponent, View _root, int _localFieldCount
        , View divider
        , Button actionButton
        , ScrollView scrollView
        , ConstraintLayout container
        , TextView titleText
        , TextView messageText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.divider = divider;
        this.actionButton = actionButton;
        this.scrollView = scrollView;
        this.container = container;
        this.titleText = titleText;
        this.messageText = messageText;
    }

    /**
     * ContentStatusBindingImpl stores the value, marks bit 0x1 dirty and requests a rebind.
     */
    public abstract void setLoading(Boolean Loading);

    public abstract void setContent(DynamicThemeViewModel Content);
}
