/*
 * Binds the themed list dialog layout to a view model and a loading flag. setLoading and
 * setViewModel store their value, set their own dirty bit and request a rebind. executeBindings
 * then takes and clears the bits under the lock and, when any is set, recolors the divider and
 * action button from the view model. The header text and the list are only exposed here.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;
import app.telrebex.viewmodel.DynamicThemeViewModel;
import jp.co.weltalin.android.ymail.R;

/**
 * DataBinding クラス
 */
public class ThemeListBinding extends ThemeListBindingBase {

    /**
     * Null, since the layout maps no included layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Maps view ids to slots 3 and 4, which become headerText and recyclerView.
     */
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put(R.id.imap_account_delete_header, 3);
        viewIdMap.put(R.id.imap_account_delete_list, 4);
    }

    private final ConstraintLayout rootLayout;

    /**
     * Starts with every bit set, so the first executeBindings treats all properties as changed.
     */
    private long dirtyFlags = -1L;

    public ThemeListBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        // Five binding slots (0 to 4): the root, the two tagged views and the two found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewIdMap));
    }

    private ThemeListBinding(@NonNull final DataBindingComponent bindingComponent,
                             @NonNull final View root,
                             @NonNull final Object[] bindings) {
        // Slots 1 and 2 become dividerView and actionButton, and slots 3 and 4 the views found by
        // id.
        super(bindingComponent, root, 0
                , (TextView) bindings[3]
                , (RecyclerView) bindings[4]
                , (View) bindings[1]
                , (Button) bindings[2]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the tags once the views sit in their slots.
        this.rootLayout.setTag(null);
        this.dividerView.setTag(null);
        this.actionButton.setTag(null);
        // Stores this binding on the root so it can be looked up from that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock guards dirtyFlags, which the setters, hasPendingBindings and executeBindings
        // all touch.
        synchronized (this) {
            // Bit 4 belongs to no setter and lies inside the mask, so everything is rebound.
            dirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    /**
     * The variable ids are the ones setLoading and setViewModel pass to notifyPropertyChanged.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Unknown ids leave the binding untouched and return false; for example setVariable(18,
        // model) reaches setViewModel and returns true.
        boolean variableSet = true;
        if (3 == variableId) {
            setLoading((Boolean) variable);
        } else if (18 == variableId) {
            setViewModel((DynamicThemeViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, @Nullable final Object object, final int fieldId) {
        // No observable fields are bound, so a field change never triggers a rebind.
        return false;
    }

    @Override
    public void setLoading(@Nullable final Boolean flag) {
        this.loading = flag;
        synchronized (this) {
            // Bit 1 marks a loading change.
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable final DynamicThemeViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 2 marks a view-model change.
            dirtyFlags |= 2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The bits are taken and cleared together, so a setter that runs afterwards marks the
            // next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        final Boolean loading = this.loading;
        final DynamicThemeViewModel viewModel = this.viewModel;

        // Mask 7 covers bits 1, 2 and 4. For example setLoading(true) alone leaves 1, and 1 & 7 is
        // nonzero, so all three theme values are fetched again.
        if ((dirtyFlags & 7L) != 0L) {
            // A null flag is unboxed as false. With no view model the drawables stay null and the
            // text color 0.
            boolean applyTheme = ViewDataBinding.safeUnbox(loading);
            Drawable dividerBackground = null;
            Drawable buttonBackground = null;
            int buttonTextColor = 0;
            if (viewModel != null) {
                dividerBackground = viewModel.getDividerBackground(applyTheme);
                buttonBackground = viewModel.getPositiveButtonBackground(applyTheme);
                buttonTextColor = viewModel.getPositiveButtonTextColor(applyTheme);
            }
            // Applied even when null, so removing the view model clears both backgrounds and sets
            // the text color to 0.
            ViewBindingAdapter.setBackground(this.dividerView, dividerBackground);
            ViewBindingAdapter.setBackground(this.actionButton, buttonBackground);
            this.actionButton.setTextColor(buttonTextColor);
        }
    }
}
