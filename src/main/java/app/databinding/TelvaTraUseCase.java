package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.telrebex.viewmodel.DynamicThemeViewModel;

/**
 * Abstract binding for a layout with visible, loading and theme inputs. The subclass chooses the
 * dirty bit that each setter marks and which views react to it.
 */
public abstract class TelvaTraUseCase extends ViewDataBinding {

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
     * There are 19 views, passed with each row next to its labels. This is not the field
     * declaration order, so callers must match the parameter list.
     */
    protected TelvaTraUseCase(Object obj, View view, int i, LinearLayout linearLayout, TextView textView, LinearLayout linearLayout2, TextView textView2,
                               TextView textView3, LinearLayout linearLayout3, TextView textView4, TextView textView5, LinearLayout linearLayout4, TextView textView6, TextView textView7,
                               LinearLayout linearLayout5, LinearLayout linearLayout6, TextView textView8, TextView textView9, LinearLayout linearLayout7, TextView textView10, LinearLayout linearLayout8,
                               TextView textView11) {
        super(obj, view, i);
        this.headerRow = linearLayout;
        this.headerLabel = textView;
        this.contentRow = linearLayout2;
        this.contentLabel = textView2;
        this.footerLabel = textView3;
        this.footerRow = linearLayout3;
        this.valueLabel = textView4;
        this.captionLabel = textView5;
        this.sectionRow = linearLayout4;
        this.sectionTitle = textView6;
        this.sectionSubtitle = textView7;
        this.detailRow = linearLayout5;
        this.actionRow = linearLayout6;
        this.actionLabel = textView8;
        this.actionHint = textView9;
        this.stateRow = linearLayout7;
        this.stateLabel = textView10;
        this.buttonRow = linearLayout8;
        this.buttonLabel = textView11;
    }

    /**
     * Binds with the default DataBindingComponent held by DataBindingUtil.
     */
    public static TelvaTraUseCase bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static TelvaTraUseCase bind(View view, Object obj) {
        // The result is cast to this type. The view must therefore come from the layout with this
        // id, or the cast throws ClassCastException.
        return (TelvaTraUseCase) ViewDataBinding.bind(obj, view, 2131492970);
    }

    /**
     * A null Boolean passed to these setters is allowed. Subclasses unbox it with safeUnbox.
     */
    public abstract void setVisible(Boolean bool);

    public abstract void setLoading(Boolean bool);

    public abstract void setTheme(DynamicThemeViewModel dynamicThemeViewModel);
}
