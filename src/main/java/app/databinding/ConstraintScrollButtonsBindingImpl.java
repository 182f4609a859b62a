/*
 * Binds enabled and itemViewModel onto the views of ConstraintScrollButtonsBinding. Each setter
 * stores its value, sets a bit in dirtyFlags and asks for a rebind. executeBindings later
 * snapshots and clears those bits, asks the view model for backgrounds and text colors under the
 * current enabled state, and applies them to the views the bits cover. The constructor takes its
 * views from the mapBindings slots, clears their tags and calls invalidateAll so the first pass
 * sets every view. setVariable routes variable IDs 3 and 18 to the two setters.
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

public class ConstraintScrollButtonsBindingImpl extends ConstraintScrollButtonsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bit 1 marks enabled as changed, bit 2 itemViewModel, and bit 4 a full invalidate. Every read
     * and write of this field happens while holding the lock on this.
     */
    private long dirtyFlags;

    static {
        sIncludes = null;
        // Maps layout view IDs to slots in the array that mapBindings returns. Slots 6, 7 and 8
        // become the scroll, message text and container, which have IDs but no binding
        // expressions.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131296668, 6);
        sViewsWithIds.put(R.id.message, 7);
        sViewsWithIds.put(2131296578, 8);
    }

    public ConstraintScrollButtonsBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        // 9 is the slot count, indices 0 through 8, which covers the highest index the private
        // constructor reads.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 9, sIncludes, sViewsWithIds));
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 lies inside both masks checked in executeBindings (7 and 6), so an invalidate
            // refreshes every bound view.
            this.dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so field change callbacks never cause a rebind
        // here.
        return false;
    }

    @Override
    public void setEnabled(@Nullable Boolean enabled) {
        this.enabled = enabled;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        // 3 is the same ID that setVariable routes to setEnabled, so property listeners see the
        // change under that ID.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setItemViewModel(@Nullable DynamicThemeViewModel itemViewModel) {
        this.itemViewModel = itemViewModel;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and then clearing under the lock means a setter that runs during binding
            // sets a fresh bit and schedules another pass, so its change is not lost.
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
        // Mask 7 covers all three bits. For example, setEnabled alone leaves flags at 1: 1 & 7 is
        // nonzero, so buttons and dividers restyle, but 1 & 6 is 0, so the title color is left
        // untouched.
        if ((dirtyFlags & 7) != 0) {
            // A null enabled is treated as false.
            boolean isEnabled = ViewDataBinding.safeUnbox(enabled);
            // With no view model, the drawables stay null and the colors stay 0. The backgrounds
            // are then cleared and the text becomes fully transparent.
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
            // The button divider gets the same drawable instance as the top divider.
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

    private ConstraintScrollButtonsBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View view, @NonNull Object[] bindings) {
        super(bindingComponent, view, 0, (ConstraintLayout) bindings[8], (View) bindings[2], (ScrollView) bindings[6], (ConstraintLayout) bindings[0], (TextView) bindings[7], (Button) bindings[3], (View) bindings[4], (Button) bindings[5], (TextView) bindings[1]);
        // -1 sets every bit until invalidateAll below replaces it with 4.
        this.dirtyFlags = -1;
        // Clears the tags that mapBindings used to find these views.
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
        // Returning false for any other ID tells the caller that the variable is not part of this
        // layout.
        if (3 == variableId) {
            setEnabled((Boolean) variable);
        } else if (18 == variableId) {
            setItemViewModel((DynamicThemeViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
}
