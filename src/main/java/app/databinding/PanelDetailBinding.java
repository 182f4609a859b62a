/*
 * Concrete binding for the panel layout that styles its divider, both buttons and its footer from
 * a DynamicThemeViewModel and a Boolean flag. setFlag and setViewModel store their input, set a
 * dirty bit and request a rebind. executeBindings later takes the accumulated bits under the lock
 * and updates only the views whose inputs changed. Bit 1 marks flag, bit 2 viewModel and bit 4 a
 * full invalidation, so the constructor's invalidateAll makes the first pass update every bound
 * view.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.telrebex.viewmodel.DynamicThemeViewModel;

import androidx.databinding.adapters.ViewBindingAdapter;

public class PanelDetailBinding extends PanelBinding {

    private static final IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    private long mDirtyFlags = -1;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only slots 6 to 10 are mapped by id. Slots 0 to 5 hold the bound views whose tags the
        // constructor clears.
        sViewsWithIds.put(2131296668, 6);
        sViewsWithIds.put(2131297206, 7);
        sViewsWithIds.put(2131296636, 8);
        sViewsWithIds.put(2131296932, 9);
        sViewsWithIds.put(2131296578, 10);
    }

    public PanelDetailBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 is separate from the two variable bits but still passes both the & 7 and the &
            // 6 tests in executeBindings.
            mDirtyFlags = 4;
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No condition
        return false;
    }

    @Override
    public void setFlag(Boolean flag) {
        this.flag = flag;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        // Notifies listeners of property 3, the id that setVariable routes to setFlag, and then
        // schedules executeBindings.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setViewModel(DynamicThemeViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    // 当プロパティをbindingするメソッド
    @Override
    protected void executeBindings() {
        // bindingのときに使うBindingクラスにおいての各プロパティのフラグのような値を保持
        long flags;
        synchronized (this) {
            // フラグを退避する
            flags = mDirtyFlags;
            // 0に再初期化(0はどの条件にも引っかからない)
            mDirtyFlags = 0;
        }
        // 用意したプロパティのローカル変数をそれぞれ準備
        Boolean flag = this.flag;
        // These defaults stay in place when viewModel is null. If the matching bits are set they
        // still reach the views, which clears the backgrounds and sets text color 0.
        int viewModelToolbarHeight = 0;
        boolean flagJ1 = false;
        DynamicThemeViewModel viewModel = this.viewModel;
        Drawable viewModelNegativeButtonBackgroundFlag = null;
        Drawable viewModelPositiveButtonBackgroundFlag = null;
        Drawable viewModelDividerBackgroundFlag = null;
        int viewModelNegativeButtonTextColorFlag = 0;
        int viewModelPositiveButtonTextColorFlag = 0;

        // Any of the three bits means flag or viewModel may have changed, so all five
        // flag-dependent values are recomputed. safeUnbox turns a null flag into false.
        if ((flags & 7) != 0) {
            // 具体的なvariableの値をviewModelに基づいてセット
            flagJ1 = ViewDataBinding.safeUnbox(flag);
            if ((viewModel) != null) {
                viewModelNegativeButtonBackgroundFlag = viewModel.getNegativeButtonBackground(flagJ1);
                viewModelPositiveButtonBackgroundFlag = viewModel.getPositiveButtonBackground(flagJ1);
                viewModelDividerBackgroundFlag = viewModel.getDividerBackground(flagJ1);
                viewModelNegativeButtonTextColorFlag = viewModel.getNegativeButtonTextColor(flagJ1);
                viewModelPositiveButtonTextColorFlag = viewModel.getPositiveButtonTextColor(flagJ1);
            }
        }
        // The toolbar height depends only on viewModel. A setFlag alone gives flags 1, and 1 & 6
        // is 0, so this is skipped. setViewModel gives 2 and invalidateAll gives 4, and both pass.
        if ((flags & 6) != 0) {
            if (viewModel != null) {
                viewModelToolbarHeight = viewModel.getToolbarHeight();
            }
        }

        // One divider drawable goes to both divider and actionDivider. actionButton gets the
        // negative styling and secondaryButton the positive styling.
        if ((flags & 7) != 0) {
            // set into view
            ViewBindingAdapter.setBackground(divider, viewModelDividerBackgroundFlag);
            ViewBindingAdapter.setBackground(actionButton, viewModelNegativeButtonBackgroundFlag);
            this.actionButton.setTextColor(viewModelNegativeButtonTextColorFlag);
            ViewBindingAdapter.setBackground(actionDivider, viewModelDividerBackgroundFlag);
            ViewBindingAdapter.setBackground(secondaryButton, viewModelPositiveButtonBackgroundFlag);
            this.secondaryButton.setTextColor(viewModelPositiveButtonTextColorFlag);
        }
        if ((flags & 6) != 0) {
            this.footerView.setTextColor(viewModelToolbarHeight);
        }
    }

    private PanelDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order must agree with sViewsWithIds and with the tags cleared below: slot 0 becomes
        // contentLayout, slot 1 footerView and slot 10 container.
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[10], (View) bindings[2], (RecyclerView) bindings[8], (ScrollView) bindings[6], (TextView) bindings[9], (ConstraintLayout) bindings[0], (TextView) bindings[7], (Button) bindings[3], (View) bindings[4], (Button) bindings[5], (TextView) bindings[1]);
        this.divider.setTag(null);
        this.contentLayout.setTag(null);
        this.actionButton.setTag(null);
        this.actionDivider.setTag(null);
        this.secondaryButton.setTag(null);
        this.footerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Unknown ids return false without touching state. A value of the wrong type for id 3 or
        // 18 throws ClassCastException.
        if (3 == variableId) {
            setFlag((Boolean) variable);
        } else if (18 == variableId) {
            setViewModel((DynamicThemeViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
}
