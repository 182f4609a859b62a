/*
 * Binds a card layout rooted at a ConstraintLayout that has no variables or expressions. The
 * constructor maps seven id-bearing views plus the root into an eight-slot array, hands the views
 * to TutorialCardBinding and schedules one pass. Every later pass only clears the dirty flag, so
 * the views keep whatever state callers set on them directly.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.customlog.R;

public class ItemLayoutBindingImpl extends TutorialCardBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Each view id maps to one slot from 1 to 7; slot 0 is the root.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    private long dirtyFlags;
    private final ConstraintLayout rootLayout;

    static {
        viewsWithIds.put(2131297203, 1);
        viewsWithIds.put(2131296452, 2);
        viewsWithIds.put(2131296451, 3);
        viewsWithIds.put(2131296450, 4);
        viewsWithIds.put(R.id.message, 5);
        viewsWithIds.put(2131296722, 6);
        viewsWithIds.put(2131296685, 7);
    }

    public ItemLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, includes, viewsWithIds));
    }

    private ItemLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[4], (ConstraintLayout) bindings[3], (TextView) bindings[2], (Button) bindings[7], (Button) bindings[6], (ImageView) bindings[1], (TextView) bindings[5]);
        this.dirtyFlags = -1;
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // invalidateAll overwrites the -1 with a single bit; the pass it schedules has nothing to
        // bind and just clears that bit.
        invalidateAll();
    }

    @Override 
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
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

    /**
     * The layout declares no variables, so there is nothing to store.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override 
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The 0 passed to the base constructor registers no observable fields, so this never asks
        // for a rebind.
        return false;
    }

    @Override 
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flag is what makes hasPendingBindings return false again.
            this.dirtyFlags = 0;
        }
    }
}
