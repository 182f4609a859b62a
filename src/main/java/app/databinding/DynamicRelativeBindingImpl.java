/*
 * Maps eleven views of a layout rooted in a RelativeLayout into ActionRowBinding2 and binds no
 * data to them. The constructor hands slots 1 to 10 to the superclass, keeps slot 0 as the root,
 * clears its tag and calls invalidateAll. executeBindings then only clears the pending flag, so
 * hasPendingBindings turns false after the first pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import jp.co.weltalin.android.ymail.nativeapp.view.DynamicScaleRelativeLayout;

public class DynamicRelativeBindingImpl extends ActionRowBinding2 {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long dirtyFlags;
    @NonNull
    private final RelativeLayout root;

    static {
        sIncludes = null;
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // Gives each child view ID its slot, from 1 to 10. Slot 0 is read by the private
        // constructor as the root RelativeLayout.
        sparseIntArray.put(2131297812, 1);
        sViewsWithIds.put(2131297811, 2);
        sViewsWithIds.put(2131296615, 3);
        sViewsWithIds.put(2131297200, 4);
        sViewsWithIds.put(2131297845, 5);
        sViewsWithIds.put(2131297190, 6);
        sViewsWithIds.put(2131296593, 7);
        sViewsWithIds.put(2131296569, 8);
        sViewsWithIds.put(2131296587, 9);
        sViewsWithIds.put(2131296597, 10);
    }

    public DynamicRelativeBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        // 11 is the slot count, indices 0 through 10.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 11, sIncludes, sViewsWithIds));
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 1 is the only flag this class uses. Setting it makes hasPendingBindings return true
            // until executeBindings runs.
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldCount is 0, so there are no observed fields to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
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

    private DynamicRelativeBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View view, @NonNull Object[] bindings) {
        // The superclass takes its views by position. Two of its view arguments receive null here,
        // so those superclass fields are null for this layout.
        super(bindingComponent, view, 0, (Button) bindings[8], (Button) bindings[9], (Button) bindings[7], (Button) bindings[10], (View) bindings[3], (LinearLayout) bindings[6], (TextView) bindings[4], null, (ImageView) bindings[2], (DynamicScaleRelativeLayout) bindings[1], null, (RelativeLayout) bindings[5]);
        this.dirtyFlags = -1;
        // The root is kept in a private field rather than passed to the superclass.
        RelativeLayout relativeLayout = (RelativeLayout) bindings[0];
        this.root = relativeLayout;
        relativeLayout.setTag((Object) null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }
}
