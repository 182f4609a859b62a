/*
 * Abstract data-binding base for the login-guide tutorial layout. It exposes the layout's buttons,
 * containers, texts, icon, progress bar and scaling container as public final fields, and keeps a
 * protected Phase that subclasses receive through setViewModel. Callers obtain an instance through
 * inflate, which inflates the layout resource and returns the binding generated for it, cast to
 * this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.ymail.nativeapp.view.DynamicScaleRelativeLayout;
import jp.co.weltalin.android.ymail.presentation.tutorial.viewmodel.ImapLoginGuideTutorialViewModel;

public abstract class ImapLoginGuideTutorialBinding extends ViewDataBinding {
    public final RelativeLayout buttonContainer;
    public final ConstraintLayout contentLayout;
    public final View dividerView;
    public final RelativeLayout footerContainer;
    public final RelativeLayout headerContainer;
    public final ImageView iconView;
    public final DynamicScaleRelativeLayout mapContainer;
    public final ProgressBar progressBar;
    public final Button primaryButton;
    public final Button secondaryButton;
    /**
     * Holds the Phase a subclass stores; this class only declares it and reads it nowhere.
     */
    protected ImapLoginGuideTutorialViewModel.Phase viewModel;
    public final Button skipButton;
    public final TextView subtitleView;
    public final TextView titleView;

    protected ImapLoginGuideTutorialBinding(Object _bindingComponent, View _root, int _localFieldCount, Button primaryButton, Button secondaryButton, RelativeLayout buttonContainer, Button skipButton, View dividerView, ProgressBar progressBar, TextView titleView, TextView subtitleView, RelativeLayout headerContainer, ImageView iconView, DynamicScaleRelativeLayout mapContainer, ConstraintLayout contentLayout, RelativeLayout footerContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.buttonContainer = buttonContainer;
        this.skipButton = skipButton;
        this.dividerView = dividerView;
        this.progressBar = progressBar;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.headerContainer = headerContainer;
        this.iconView = iconView;
        this.mapContainer = mapContainer;
        this.contentLayout = contentLayout;
        this.footerContainer = footerContainer;
    }

    public static ImapLoginGuideTutorialBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent held by DataBindingUtil, so any binding adapters
        // registered there apply to this layout.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ImapLoginGuideTutorialBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // inflateInternal inflates the layout resource and returns its generated binding; the cast
        // throws ClassCastException if that binding is not a subclass of this type. attachToRoot
        // follows LayoutInflater, so when it is true the inflated view is added to root.
        return (ImapLoginGuideTutorialBinding) ViewDataBinding.inflateInternal(inflater, 2131492968, root, attachToRoot, component);
    }

    public abstract void setViewModel(ImapLoginGuideTutorialViewModel.Phase phase);
}
