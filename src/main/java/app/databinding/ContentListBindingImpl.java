/*
 * Binds a list layout's views to a DynamicThemeViewModel and a showLoading flag. Each setter
 * stores its value, sets its dirty bit and requests a rebind. executeBindings later takes the bits
 * and pushes theme drawables and colors onto the divider, action button and footer text. Bit 0x1
 * marks showLoading, 0x2 the view model and 0x4 a full refresh from invalidateAll. So a change to
 * showLoading alone restyles the divider and button but leaves the footer color untouched.
 * mDirtyFlags is only read or written while holding this object's lock.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.adapters.ViewBindingAdapter;
import app.telrebex.viewmodel.DynamicThemeViewModel;

public class ContentListBindingImpl extends RecyclerLayoutBinding {

    /**
     * No included layouts, so mapBindings fills the array only from view tags and the ids in
     * sViewsWithIds.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps a view id to its slot in the bindings array. Slots 4 to 8 are filled from these
        // five ids.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131296668, 4);
        sViewsWithIds.put(2131297206, 5);
        sViewsWithIds.put(2131296636, 6);
        sViewsWithIds.put(2131296932, 7);
        sViewsWithIds.put(2131296578, 8);
    }

    /**
     * Starts with every bit set, but the constructor's invalidateAll overwrites it with 0x4.
     */
    private long mDirtyFlags = -1L;

    public ContentListBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 9 is the array size, one slot for each index 0 to 8 read below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ContentListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observed fields, which is why onFieldChange has no cases. Each
        // slot is cast to the type the superclass expects, so a view of another type at that slot
        // throws ClassCastException here.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[8]
            , (View) bindings[2]
            , (RecyclerView) bindings[6]
            , (ScrollView) bindings[4]
            , (TextView) bindings[7]
            , (ConstraintLayout) bindings[0]
            , (TextView) bindings[5]
            , (Button) bindings[3]
            , (TextView) bindings[1]
            );
        // mapBindings located these four views by their tags. Each tag is reset to null once the
        // view is held in a field.
        this.dividerView.setTag(null);
        this.emptyLayout.setTag(null);
        this.actionButton.setTag(null);
        this.footerText.setTag(null);
        // Stores this binding as the root's tag so it can later be looked up from the root view.
        setRootTag(root);
        // Schedules a first full bind, so the views get theme values even if no setter is ever
        // called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 passes both the 0x7 and the 0x6 tests in executeBindings, so every view
                // property is rebound.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including one left by a setter whose rebind has not yet run, counts as
            // pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setShowLoading(Boolean ShowLoading) {
        this.showLoading = ShowLoading;
        synchronized(this) {
            // Bit 0x1 falls only in the 0x7 group in executeBindings. The footer color under 0x6
            // is not recomputed for this change.
            mDirtyFlags |= 0x1L;
        }
        // 3 is the same id setVariable routes to this setter.
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setViewModel(DynamicThemeViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // 18 is the id setVariable routes to setViewModel.
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the bits under the lock. A setter that runs during this pass sets
        // fresh bits for the next pass instead of having them wiped here.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Boolean showLoading = this.showLoading;
        DynamicThemeViewModel viewModel = this.viewModel;
        int viewModelFilledButtonTextColor = 0;
        int viewModelMessageTextColor = 0;
        Drawable viewModelContentStyle = null;
        Drawable viewModelFilledButtonBackground = null;

        if ((dirtyFlags & 0x7L) != 0) {
            // A null showLoading becomes false here.
            boolean androidxDatabindingViewDataBindingSafeUnboxShowLoading = ViewDataBinding.safeUnbox(showLoading);
            // With a null view model, both drawables stay null and both colors stay 0. These
            // values are still applied below; color 0 is fully transparent as an ARGB value.
            if (viewModel != null) {
                viewModelContentStyle = viewModel.getDividerBackground(androidxDatabindingViewDataBindingSafeUnboxShowLoading);
                viewModelFilledButtonTextColor = viewModel.getPositiveButtonTextColor(androidxDatabindingViewDataBindingSafeUnboxShowLoading);
                viewModelFilledButtonBackground = viewModel.getPositiveButtonBackground(androidxDatabindingViewDataBindingSafeUnboxShowLoading);
            }
            // The message color does not depend on the loading flag, so it is read only for bits
            // 0x2 or 0x4. For example, flags 0x1 skip it, while 0x2 or 0x4 read it.
            if ((dirtyFlags & 0x6L) != 0 && viewModel != null) {
                viewModelMessageTextColor = viewModel.getMessageTextColor();
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // The divider background comes from getDividerBackground, and the button's background
            // and text color come from the positive-button getters, all computed with the loading
            // flag.
            ViewBindingAdapter.setBackground(this.dividerView, viewModelContentStyle);
            ViewBindingAdapter.setBackground(this.actionButton, viewModelFilledButtonBackground);
            this.actionButton.setTextColor(viewModelFilledButtonTextColor);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.footerText.setTextColor(viewModelMessageTextColor);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for any id other than 3 or 18, so the caller can tell the value was not
        // taken. A value of the wrong type throws ClassCastException on the cast.
        boolean variableSet = true;
        if (3 == variableId) {
            setShowLoading((Boolean) variable);
        } else if (18 == variableId) {
            setViewModel((DynamicThemeViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
}
