/*
 * Binds a layout whose constraint-layout root holds a single fragment container view and has no
 * bound variables. mapBindings gathers the root and the container into a two-slot array. The
 * private constructor hands the container to the superclass, clears the root's tag and attaches
 * itself to the root. invalidateAll sets one dirty bit and schedules a rebind; executeBindings
 * only resets that bit, as nothing here is driven by data.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.fragment.app.FragmentContainerView;

public class FragmentHostBinding4 extends FragmentHostBinding3 {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(2131296970, 1);
    }

    @NonNull
    private final ConstraintLayout mRoot;
    private long mDirtyFlags = -1L;

    public FragmentHostBinding4(@NonNull DataBindingComponent component, @NonNull View root) {
        // Asks for two slots: slot 0 is the root, slot 1 the container whose ID is registered in
        // the static map.
        this(component, root, ViewDataBinding.mapBindings(component, root, 2, sIncludes, sViewsWithIds));
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    private FragmentHostBinding4(@NonNull DataBindingComponent component, @NonNull View root,
                                 @NonNull Object[] bindings) {
        super(component, root, 0
                , (FragmentContainerView) bindings[1]);
        this.mRoot = (ConstraintLayout) bindings[0];
        this.mRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }
}
