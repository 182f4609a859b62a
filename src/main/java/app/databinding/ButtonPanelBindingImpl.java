/*
 * Concrete binding for the button panel layout. It maps the layout's views into an array of eight
 * slots and hands them to ButtonPanelBinding's constructor. It has no variables or observed
 * fields, so the dirty flag only records whether a full rebind was requested, and executeBindings
 * just clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ButtonPanelBindingImpl extends ButtonPanelBinding {

    private static final IncludedLayouts sIncludes;

    /**
     * Maps each view id to its slot in the bindings array that mapBindings fills; slot 0 holds the
     * root.
     */
    private static final SparseIntArray sViewsWithIds;

    /**
     * Starts with every bit set so the binding reports pending work until executeBindings first
     * runs. It is read and written only while synchronized on this.
     */
    private long mDirtyFlags = -1;

    private final ConstraintLayout mboundView0;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131297710, 1);
        sViewsWithIds.put(2131297711, 2);
        sViewsWithIds.put(2131297712, 3);
        sViewsWithIds.put(2131297081, 4);
        sViewsWithIds.put(2131297133, 5);
        sViewsWithIds.put(2131296582, 6);
        sViewsWithIds.put(2131296581, 7);
    }

    public ButtonPanelBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts any id and reports it as set, although nothing is stored.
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
            mDirtyFlags = 0;
        }
    }

    private ButtonPanelBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // The slot order must match sViewsWithIds. Slot 7 becomes positiveButton and slot 6
        // negativeButton, so swapping those map entries would swap the buttons.
        super(bindingComponent, root, 0, (Button) bindings[7], (Button) bindings[6], (ImageView) bindings[4], (LinearLayout) bindings[5], (TextView) bindings[1], (TextView) bindings[2], (TextView) bindings[3]);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

}
