/*
 * Binds a layout whose root is a ConstraintLayout holding a ScrollView and a Button, with no
 * binding expressions. The constructor maps the views into a three-slot array, hands them to
 * ButtonScrollBinding and schedules one pass. Because nothing is bound, each pass only clears the
 * dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ButtonScrollBindingImpl extends ButtonScrollBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps a view id to its slot in the bindings array: the two ids land on slots 1 and 2, and
     * slot 0 is the root.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    private long dirtyFlags;
    private final ConstraintLayout rootLayout;

    static {
        viewsWithIds.put(2131297538, 1);
        viewsWithIds.put(2131296575, 2);
    }

    public ButtonScrollBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
    }

    private ButtonScrollBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (Button) bindings[2], (ScrollView) bindings[1]);
        this.dirtyFlags = -1;
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Replaces the -1 with the single invalidate bit and schedules executeBindings, so
        // hasPendingBindings reports true until that pass clears the bit.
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

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override 
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override 
    protected void executeBindings() {
        synchronized (this) {
            // No variables are bound, so resetting the flag is the whole pass and the views keep
            // any state callers set directly.
            this.dirtyFlags = 0;
        }
    }
}
