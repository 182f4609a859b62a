/*
 * Holds the views of a layout with a scroll view and a button, and binds no variables.
 * invalidateAll sets the single bit 0x1 and requests a rebind. executeBindings only clears that
 * bit and never touches a view, so hasPendingBindings is true only between those two calls.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ScrollLayoutBindingImpl extends AbstractScrollButtonBinding {

    /**
     * No included layouts. The two views come from the ids below.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The ids fill slot 1, passed up as the ScrollView, and slot 2, passed up as the Button.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131297542, 1);
        sViewsWithIds.put(2131296594, 2);
    }

    /**
     * Slot 0, the root, which the superclass has no field for.
     */
    private final ConstraintLayout rootLayout;

    private long mDirtyFlags = -1L;

    public ScrollLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Three slots, indices 0 to 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ScrollLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (Button) bindings[2]
            , (ScrollView) bindings[1]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // The root's tag is cleared once it is held in a field.
        this.rootLayout.setTag(null);
        // Stores this binding on the root so it can be retrieved from the root view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit this binding uses.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero observed fields were registered, so no field change ever needs handling.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears the bit under the lock so hasPendingBindings reports false afterwards. There
            // are no expressions to apply.
            mDirtyFlags = 0;
        }
    }
}
