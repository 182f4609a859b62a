/*
 * Data-binding class for a settings web dialog that has views but no binding variables. The
 * constructor unpacks the ten-entry array from mapBindings: indexes 1 to 9 from viewIdMap are the
 * dialog's child views and index 0 is the root. It then clears the root's tag and calls
 * invalidateAll. The dirty flag only records that a pass is pending. executeBindings clears it and
 * updates no view, and setVariable reports every variable as set without storing it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.customlog.R;

/**
 * DataBinding クラス
 */
public class SettingsBinding2 extends WebDialogBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        // Each ID's index decides which super-constructor argument receives that view; for example
        // settings_dialog_confirm at 8 is passed as the first Button.
        viewIdMap.put(R.id.settings_dialog_show, 1);
        viewIdMap.put(R.id.settings_dialog_loading, 2);
        viewIdMap.put(R.id.settings_dialog_reload, 3);
        viewIdMap.put(R.id.settings_dialog_web, 4);
        viewIdMap.put(R.id.settings_dialog_control, 5);
        viewIdMap.put(R.id.settings_dialog_title, 6);
        viewIdMap.put(R.id.settings_dialog_status, 7);
        viewIdMap.put(R.id.settings_dialog_confirm, 8);
        viewIdMap.put(R.id.settings_dialog_cancel, 9);
    }

    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * Starts at -1 and becomes 1 in the constructor's invalidateAll; only zero versus non-zero
     * matters in this class.
     */
    private long dirtyFlags = -1L;

    public SettingsBinding2(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        // 10 is the size of the bindings array, covering the root at 0 and the nine mapped
        // indexes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, includes, viewIdMap));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, @Nullable final Object object, final int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    private SettingsBinding2(@NonNull final DataBindingComponent bindingComponent,
                             @NonNull final View root,
                             @NonNull final Object[] bindings) {
        super(bindingComponent, root, 0
                , (Button) bindings[8]
                , (Button) bindings[9]
                , (LinearLayout) bindings[7]
                , (TextView) bindings[5]
                , (TextView) bindings[1]
                , (TextView) bindings[6]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
                , (WebView) bindings[4]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag((Object) null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Returns true for every ID, so callers are told each variable was set even though nothing
        // is stored.
        return variableSet;
    }
}
