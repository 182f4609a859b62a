/*
 * Abstract data-binding base for a list-style layout with title, subtitle, caption and value
 * texts, dividers, a hyperlink view, a recycler view, an arrow icon and a constraint-layout root.
 * It carries one bindable variable, a theme view model, which subclasses store in item through
 * setItem. The bind overloads attach a binding to a view tree that is already inflated instead of
 * inflating a new one.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.weltalin.android.ymail.nativeapp.view.HyperLink;
import app.telrebex.viewmodel.DynamicThemeViewModel;

public abstract class HyperLinkListBinding extends ViewDataBinding {

    /**
     * Null until a model is stored through setItem.
     */
    @Nullable
    protected DynamicThemeViewModel item;

    public final TextView titleText;
    public final View divider;
    public final View footerDivider;
    public final HyperLink link;
    public final TextView subtitle;
    public final RecyclerView recyclerView;
    public final FrameLayout frame;
    public final TextView caption;
    public final AppCompatImageView arrowIcon;
    public final TextView valueText;
    public final View separator;
    public final ConstraintLayout rootLayout;

    /**
     * Stores the view references supplied by a subclass; the fields are public and final so
     * callers reach views without lookups.
     */
    protected HyperLinkListBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                   TextView titleText, View divider, View footerDivider, HyperLink link,
                                   TextView subtitle, RecyclerView recyclerView, FrameLayout frame,
                                   TextView caption, AppCompatImageView arrowIcon,
                                   TextView valueText, View separator, ConstraintLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.divider = divider;
        this.footerDivider = footerDivider;
        this.link = link;
        this.subtitle = subtitle;
        this.recyclerView = recyclerView;
        this.frame = frame;
        this.caption = caption;
        this.arrowIcon = arrowIcon;
        this.valueText = valueText;
        this.separator = separator;
        this.rootLayout = rootLayout;
    }
    /**
     * The implementation shown stores the model in item, marks it dirty and schedules a rebind so
     * the themed colours and backgrounds follow it.
     */
    public abstract void setItem(@Nullable DynamicThemeViewModel item);

    /**
     * This overload passes DataBindingUtil.getDefaultComponent() as the component and returns the same binding type as the
     * two-argument form.
     */
    public static HyperLinkListBinding bind(@NonNull View root) {
        return bind(root, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Binds an existing view tree for the layout id through ViewDataBinding.bind; the cast assumes
     * the runtime's binder for that layout returns this type.
     */
    @Deprecated
    public static HyperLinkListBinding bind(@NonNull View root, @Nullable Object component) {
        return (HyperLinkListBinding) ViewDataBinding.bind(component, root, 2131492980);
    }
}
