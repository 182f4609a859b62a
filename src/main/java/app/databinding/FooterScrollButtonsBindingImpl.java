/*
 * Applies enabled and itemViewModel to the views of FooterScrollButtonsBinding. Setters record a
 * dirty bit and request a rebind. executeBindings takes and clears the bits, fetches backgrounds
 * and text colors from the view model for the current enabled state, and writes them to the
 * dividers, buttons and title. The private constructor resolves views from mapBindings slots,
 * clears their tags and invalidates everything so the first pass styles all views. setVariable
 * accepts IDs 3 and 18 and rejects any other.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import androidx.databinding.adapters.ViewBindingAdapter;
import jp.co.weltalin.android.customlog.R;
import app.telrebex.viewmodel.DynamicThemeViewModel;

public class FooterScrollButtonsBindingImpl extends FooterScrollButtonsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bit 1 means enabled changed, bit 2 itemViewModel changed, and bit 4 a full invalidate. It is
     * guarded by the lock on this.
     */
    private long dirtyFlags;

    static {
        sIncludes = null;
        // Slots 6, 7 and 8 hold the scroll, message text and container. These have IDs in the
        // layout but no binding expressions.
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(2131296668, 6);
        sViewsWithIds.put(R.id.message, 7);
        sViewsWithIds.put(2131296578, 8);
    }

    public FooterScrollButtonsBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        // 9 slots, indices 0 to 8, which is enough for the highest index read in the private
        // constructor.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 9, sIncludes, sViewsWithIds));
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 4 falls inside both masks 7 and 6, so the next pass rewrites every styled view.
            this.dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so field callbacks never request work.
        return false;
    }

    @Override
    public void setEnabled(@Nullable Boolean enabled) {
        this.enabled = enabled;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setItemViewModel(@Nullable DynamicThemeViewModel itemViewModel) {
        this.itemViewModel = itemViewModel;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        // 18 matches the ID that setVariable sends to setItemViewModel.
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and clearing the bits under the lock lets a setter that fires mid-pass set a
            // new bit and schedule another rebind.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        Boolean enabled = this.enabled;
        DynamicThemeViewModel dynamicThemeViewModel = this.itemViewModel;
        Drawable dividerBackground = null;
        Drawable positiveButtonBackground = null;
        int positiveButtonTextColor = 0;
        int negativeButtonTextColor = 0;
        Drawable negativeButtonBackground = null;
        int titleTextColor = 0;
        // Example: setItemViewModel alone leaves flags at 2. Then 2 & 7 and 2 & 6 are both
        // nonzero, so the buttons, dividers and title are all updated. setEnabled alone (flags 1)
        // skips the title.
        if ((dirtyFlags & 7) != 0) {
            // A null enabled becomes false.
            boolean isEnabled = ViewDataBinding.safeUnbox(enabled);
            // A null view model leaves null drawables and color 0, so the backgrounds are removed
            // and the text color becomes fully transparent.
            if (dynamicThemeViewModel != null) {
                dividerBackground = dynamicThemeViewModel.getDividerBackground(isEnabled);
                positiveButtonBackground = dynamicThemeViewModel.getPositiveButtonBackground(isEnabled);
                positiveButtonTextColor = dynamicThemeViewModel.getPositiveButtonTextColor(isEnabled);
                negativeButtonTextColor = dynamicThemeViewModel.getNegativeButtonTextColor(isEnabled);
                negativeButtonBackground = dynamicThemeViewModel.getNegativeButtonBackground(isEnabled);
            }
            if ((dirtyFlags & 6) != 0 && dynamicThemeViewModel != null) {
                titleTextColor = dynamicThemeViewModel.getToolbarHeight();
            }
        }
        if ((dirtyFlags & 7) != 0) {
            ViewBindingAdapter.setBackground(this.divider, dividerBackground);
            ViewBindingAdapter.setBackground(this.positiveButton, positiveButtonBackground);
            this.positiveButton.setTextColor(positiveButtonTextColor);
            // buttonDivider reuses the same drawable as divider.
            ViewBindingAdapter.setBackground(this.buttonDivider, dividerBackground);
            ViewBindingAdapter.setBackground(this.negativeButton, negativeButtonBackground);
            this.negativeButton.setTextColor(negativeButtonTextColor);
        }
        if ((dirtyFlags & 6) != 0) {
            this.titleText.setTextColor(titleTextColor);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    private FooterScrollButtonsBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View view, @NonNull Object[] bindings) {
        super(bindingComponent, view, 0, (ConstraintLayout) bindings[8], (View) bindings[2], (ConstraintLayout) bindings[0], (ScrollView) bindings[6], (TextView) bindings[7], (Button) bindings[3], (View) bindings[4], (Button) bindings[5], (TextView) bindings[1]);
        // -1 marks every bit until invalidateAll below resets it to 4.
        this.dirtyFlags = -1;
        // Removes the tags that mapBindings used to locate these views.
        this.divider.setTag((Object) null);
        this.footer.setTag((Object) null);
        this.positiveButton.setTag((Object) null);
        this.buttonDivider.setTag((Object) null);
        this.negativeButton.setTag((Object) null);
        this.titleText.setTag((Object) null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (3 == variableId) {
            setEnabled((Boolean) variable);
        } else if (18 == variableId) {
            setItemViewModel((DynamicThemeViewModel) variable);
        } else {
            // Unknown IDs are reported with false, and no field changes.
            variableSet = false;
        }
        return variableSet;
    }
}
