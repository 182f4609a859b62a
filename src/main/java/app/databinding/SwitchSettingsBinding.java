/*
 * Abstract data-binding base for a layout of several row layouts and labels, a hyperlink view, a
 * custom switch and a status text, with one bindable view model. Subclasses pass all thirteen
 * views to the constructor, which stores them in public final fields for direct use. Subclasses
 * also implement setModel to receive the model.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.ymail.nativeapp.view.HyperLink;
import jp.co.weltalin.android.ymail.nativeapp.view.YMailCustomSwitch;
import app.telrebex.viewmodel.TelreBexViewModel;

public abstract class SwitchSettingsBinding extends ViewDataBinding {

    /**
     * Protected so subclasses can read the current model while binding; it starts null.
     */
    @Nullable
    protected TelreBexViewModel model;

    public final LinearLayout firstRow;
    public final HyperLink link;
    public final TextView firstLabel;
    public final LinearLayout secondRow;
    public final TextView secondLabel;
    public final TextView thirdLabel;
    public final LinearLayout thirdRow;
    public final TextView fourthLabel;
    public final LinearLayout fifthRow;
    public final TextView fifthLabel;
    public final LinearLayout sixthRow;
    public final YMailCustomSwitch toggle;
    public final TextView statusText;

    /**
     * Every view is passed in by a subclass; the component, root and observed-field count go to
     * ViewDataBinding first.
     */
    protected SwitchSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                    LinearLayout firstRow, HyperLink link, TextView firstLabel, LinearLayout secondRow, TextView secondLabel, TextView thirdLabel,
                                    LinearLayout thirdRow, TextView fourthLabel, LinearLayout fifthRow, TextView fifthLabel,
                                    LinearLayout sixthRow, YMailCustomSwitch toggle, TextView statusText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstRow = firstRow;
        this.link = link;
        this.firstLabel = firstLabel;
        this.secondRow = secondRow;
        this.secondLabel = secondLabel;
        this.thirdLabel = thirdLabel;
        this.thirdRow = thirdRow;
        this.fourthLabel = fourthLabel;
        this.fifthRow = fifthRow;
        this.fifthLabel = fifthLabel;
        this.sixthRow = sixthRow;
        this.toggle = toggle;
        this.statusText = statusText;
    }
    /**
     * Declared abstract so each concrete binding decides how the model reaches the views.
     */
    public abstract void setModel(@Nullable TelreBexViewModel model);

}
