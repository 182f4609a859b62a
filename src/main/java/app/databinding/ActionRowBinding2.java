/*
 * Abstract data-binding base for a row layout holding four buttons, a label, an icon, a scaling
 * layout and several container views. Subclass constructors pass every view reference in, and each
 * is stored in a public final field so callers use views directly. The inflate overloads inflate
 * the layout through the data-binding runtime and cast the result to this type. Subclasses may
 * pass null for views their layout variant lacks.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import jp.co.weltalin.android.ymail.nativeapp.view.DynamicScaleRelativeLayout;

public abstract class ActionRowBinding2 extends ViewDataBinding {

    /**
     * These fields are set once in the constructor and never reassigned; any of them may be null
     * when a subclass's layout has no matching view.
     */
    public final Button firstButton;
    public final Button secondButton;
    public final Button thirdButton;
    public final Button fourthButton;
    public final View divider;
    public final LinearLayout container;
    public final TextView label;
    public final RelativeLayout contentLayout;
    public final ImageView icon;
    public final DynamicScaleRelativeLayout scaleLayout;
    public final RelativeLayout headerLayout;
    public final RelativeLayout footerLayout;

    /**
     * Hands the binding component, root view and count of observed local fields to ViewDataBinding
     * before storing the views.
     */
    protected ActionRowBinding2(Object _bindingComponent, View _root, int _localFieldCount,
                                Button firstButton, Button secondButton, Button thirdButton, Button fourthButton, View divider, LinearLayout container,
                                TextView label, RelativeLayout contentLayout, ImageView icon,
                                DynamicScaleRelativeLayout scaleLayout, RelativeLayout headerLayout, RelativeLayout footerLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.fourthButton = fourthButton;
        this.divider = divider;
        this.container = container;
        this.label = label;
        this.contentLayout = contentLayout;
        this.icon = icon;
        this.scaleLayout = scaleLayout;
        this.headerLayout = headerLayout;
        this.footerLayout = footerLayout;
    }

    /**
     * Uses the default binding component.
     */
    @NonNull
    public static ActionRowBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Takes an explicit component; the cast succeeds only if the runtime's binder for this layout
     * id returns a subclass of this type.
     */
    @Deprecated
    @NonNull
    public static ActionRowBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ActionRowBinding2) ViewDataBinding.inflateInternal(inflater, 2131493337, root, attachToRoot, component);
    }

}
