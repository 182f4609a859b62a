/*
 * Abstract binding base for a layout built from LinearLayout rows and TextView labels, driven by
 * three bindable variables: visible, loading and the theme model. The static bind methods attach
 * an existing view to its binding. ThemeSettingsBinding implements the setters, each of which
 * stores a variable and schedules a rebind that toggles row visibility and paints labels from the
 * theme.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.telrebex.viewmodel.DynamicThemeViewModel;

public abstract class TelvaTraUseCase extends ViewDataBinding {

    /**
     * loading and visible may be null. ThemeSettingsBinding unboxes them with safeUnbox, which
     * reads null as false.
     */
    protected Boolean loading;

    protected DynamicThemeViewModel theme;

    protected Boolean visible;

    public final TextView actionHint;

    public final TextView actionLabel;

    public final LinearLayout actionRow;

    public final LinearLayout buttonRow;

    public final TextView buttonLabel;

    public final TextView captionLabel;

    public final TextView contentLabel;

    public final LinearLayout contentRow;

    public final LinearLayout detailRow;

    public final TextView footerLabel;

    public final LinearLayout footerRow;

    public final TextView headerLabel;

    public final LinearLayout headerRow;

    public final LinearLayout sectionRow;

    public final TextView sectionSubtitle;

    public final TextView sectionTitle;

    public final LinearLayout stateRow;

    public final TextView stateLabel;

    public final TextView valueLabel;

    /**
     * Stores each located view as a final field. The subclass decides which array slot feeds each
     * parameter.
     */
    protected TelvaTraUseCase(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout headerRow, TextView headerLabel, LinearLayout contentRow, TextView contentLabel,
                               TextView footerLabel, LinearLayout footerRow, TextView valueLabel, TextView captionLabel, LinearLayout sectionRow, TextView sectionTitle, TextView sectionSubtitle,
                               LinearLayout detailRow, LinearLayout actionRow, TextView actionLabel, TextView actionHint, LinearLayout stateRow, TextView stateLabel, LinearLayout buttonRow,
                               TextView buttonLabel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headerRow = headerRow;
        this.headerLabel = headerLabel;
        this.contentRow = contentRow;
        this.contentLabel = contentLabel;
        this.footerLabel = footerLabel;
        this.footerRow = footerRow;
        this.valueLabel = valueLabel;
        this.captionLabel = captionLabel;
        this.sectionRow = sectionRow;
        this.sectionTitle = sectionTitle;
        this.sectionSubtitle = sectionSubtitle;
        this.detailRow = detailRow;
        this.actionRow = actionRow;
        this.actionLabel = actionLabel;
        this.actionHint = actionHint;
        this.stateRow = stateRow;
        this.stateLabel = stateLabel;
        this.buttonRow = buttonRow;
        this.buttonLabel = buttonLabel;
    }

    /**
     * Delegates using DataBindingUtil's default component.
     */
    public static TelvaTraUseCase bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static TelvaTraUseCase bind(View view, Object component) {
        // Looks up the binding for the view under the fixed layout resource. The cast requires
        // that binding to be an instance of this class.
        return (TelvaTraUseCase) ViewDataBinding.bind(component, view, 2131492970);
    }

    public abstract void setVisible(Boolean visible);

    public abstract void setLoading(Boolean loading);

    public abstract void setTheme(DynamicThemeViewModel theme);
}
