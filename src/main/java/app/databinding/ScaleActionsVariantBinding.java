/*
 * Binds a layout variant of the action row in which the divider and footer layout exist but the
 * content layout and header layout do not. Ten registered IDs fill slots 1 to 10. The constructor
 * passes the buttons, divider, container, label, icon, scaling layout and footer layout to the
 * superclass, with null for contentLayout and headerLayout. As no variable drives any view, the
 * dirty flag is only set by invalidateAll and cleared by executeBindings. Callers must null-check
 * contentLayout and headerLayout here.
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

public class ScaleActionsVariantBinding extends ActionRowBinding2 {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot 0 is the root; each of slots 1 to 10 is matched to one ID listed here, within the
        // 11 slots requested from mapBindings.
        sViewsWithIds.put(2131297812, 1);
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

    @NonNull
    private final RelativeLayout mRoot;
    /**
     * All bits are set initially; the constructor's invalidateAll sets bit 1, and the first
     * executeBindings clears it.
     */
    private long mDirtyFlags = -1L;

    public ScaleActionsVariantBinding(@NonNull DataBindingComponent component, @NonNull View root) {
        this(component, root, ViewDataBinding.mapBindings(component, root, 11, sIncludes, sViewsWithIds));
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

    private ScaleActionsVariantBinding(@NonNull DataBindingComponent component, @NonNull View root,
                                       @NonNull Object[] bindings) {
        // Unlike slot order, the four buttons are taken from slots 8, 9, 7 and 10, and the divider
        // is cast from slot 3 as a plain View.
        super(component, root, 0
                , (Button) bindings[8]
                , (Button) bindings[9]
                , (Button) bindings[7]
                , (Button) bindings[10]
                , (View) bindings[3]
                , (LinearLayout) bindings[6]
                , (TextView) bindings[4]
                , null
                , (ImageView) bindings[2]
                , (DynamicScaleRelativeLayout) bindings[1]
                , null
                , (RelativeLayout) bindings[5]);
        this.mRoot = (RelativeLayout) bindings[0];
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
