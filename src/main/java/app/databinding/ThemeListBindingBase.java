package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import app.telrebex.viewmodel.DynamicThemeViewModel;

/**
 * Views and variables of the themed list dialog layout (login_imap_account_delete_dialog): a header,
 * a list, a divider and one action button, bound to a theme view model and an apply-theme flag that
 * subclasses apply.
 */
public abstract class ThemeListBindingBase extends ViewDataBinding {
    public final TextView headerText;
    public final RecyclerView recyclerView;
    public final View dividerView;
    public final Button actionButton;

    /**
     * A Boolean object, so it is null until set.
     */
    @Nullable
    protected Boolean loading;
    @Nullable
    protected DynamicThemeViewModel viewModel;

    protected ThemeListBindingBase(Object _bindingComponent, View _root, int _localFieldCount, TextView headerText, RecyclerView recyclerView, View dividerView, Button actionButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headerText = headerText;
        this.recyclerView = recyclerView;
        this.dividerView = dividerView;
        this.actionButton = actionButton;
    }

    public abstract void setLoading(@Nullable Boolean loading);

    @Nullable
    public Boolean getLoading() {
        return loading;
    }

    public abstract void setViewModel(@Nullable DynamicThemeViewModel viewModel);

    @Nullable
    public DynamicThemeViewModel getViewModel() {
        return viewModel;
    }
}
