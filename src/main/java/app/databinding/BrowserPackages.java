package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.telrebex.viewmodel.DynamicThemeViewModel;

/**
 * Abstract binding with loading and theme inputs. Subclasses mark the dirty bits and apply them.
 */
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
     * The parameter order is divider, confirm button, scroll view, content layout, title text,
     * then message text. This differs from the field order, so callers must match it.
     */
    protected BrowserPackages(Object obj, View view, int i, View view2, Button button, ScrollView scrollView2, ConstraintLayout constraintLayout,
                              TextView textView, TextView textView2) {
        super(obj, view, i);
        this.dividerView = view2;
        this.confirmButton = button;
        this.scrollView = scrollView2;
        this.contentLayout = constraintLayout;
        this.titleText = textView;
        this.messageText = textView2;
    }

    public abstract void setLoading(Boolean bool);

    public abstract void setTheme(DynamicThemeViewModel dynamicThemeViewModel);
}
