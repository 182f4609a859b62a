/*
 * Concrete binding for the header layout. It has no variables but sets titleView's text from a
 * formatted string resource on a full rebind. The constructor maps five slots, hands slots 4, 1, 2
 * and 3 to HeaderBinding, and calls invalidateAll, so the first executeBindings writes the title.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.customlog.R;

import androidx.databinding.adapters.TextViewBindingAdapter;

public class HeaderBindingImpl extends HeaderBinding {

    private static final IncludedLayouts sIncludes;

    /**
     * Lists only slots 2 to 4. Slot 0, the root, and slot 1, titleView, are not looked up by id
     * here.
     */
    private static final SparseIntArray sViewsWithIds;

    private long mDirtyFlags = -1;

    private final ConstraintLayout rootLayout;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131297449, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(2131296579, 4);
    }

    public HeaderBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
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
        return false;
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            // Copies and clears the flags under the lock, so a rebind requested while the views
            // are being updated is kept for the next pass.
            flags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Bit 1 comes only from invalidateAll or from the initial all-bits value, so the title is
        // written on the first pass and after each invalidateAll.
        if ((flags & 1) != 0) {
            TextViewBindingAdapter.setText(this.titleView, titleView.getResources().getString(2131821139, 6));
        }
    }

    private HeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (View) bindings[4], (TextView) bindings[1], (TextView) bindings[2], (TextView) bindings[3]);
        this.titleView.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

}
