/*
 * Styles a two-button section from a DynamicThemeViewModel. subtitleView and footerView get a
 * background and a text color, and divider and separator share one background drawable, each value
 * chosen by the viewModel from the Boolean flag. setFlag and setViewModel set dirty bits and
 * request a rebind. executeBindings then asks the viewModel for all five values and applies them,
 * so a change to either variable recomputes everything.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import androidx.databinding.adapters.ViewBindingAdapter;
import app.telrebex.viewmodel.DynamicThemeViewModel;

public class SectionInfoBinding extends SettingsBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  // View ids mapped to their index in the bindings array
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Only slots 5 to 7 come from ids. Slots 0 to 4 are left to the root and the other views
    // mapBindings finds by tag.
    sViewsWithIds.put(2131297019, 5);
    sViewsWithIds.put(2131297540, 6);
    sViewsWithIds.put(2131297747, 7);
  }

  /**
   * Bits: 0x1 flag, 0x2 viewModel, 0x4 full rebind. The value is -1 until the constructor's
   * invalidateAll sets 0x4.
   */
  private long mDirtyFlags = -1L;

  public SectionInfoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private SectionInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The casts must follow the SettingsBinding constructor's parameter order; two swapped
    // TextView slots would still compile.
    super(bindingComponent, root, 0
        , (Guideline) bindings[5]
        , (ConstraintLayout) bindings[0]
        , (android.widget.ScrollView) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[1]
        , (View) bindings[3]
        , (View) bindings[4]
        );
    this.container.setTag(null);
    this.subtitleView.setTag(null);
    this.footerView.setTag(null);
    this.divider.setTag(null);
    this.separator.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x4L;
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
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void setFlag(@Nullable Boolean Flag) {
    // The flag is stored before its bit is set, so the rebind it requests reads the new value. Id
    // 3 matches setVariable.
    this.flag = Flag;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  public void setViewModel(@Nullable DynamicThemeViewModel viewModel) {
    // A null viewModel is accepted; executeBindings then applies null backgrounds and color 0.
    this.viewModel = viewModel;
    synchronized(this) {
        mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(18);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.Boolean flag = this.flag;
    DynamicThemeViewModel viewModel = this.viewModel;
    android.graphics.drawable.Drawable viewModelGetDividerBackgroundViewModelGetNegativeButtonBackgroundViewModelGetNegativeButtonTextColorViewModelGetPositiveButtonTextColorViewModelGetPositiveButtonBackgroundLong0 = null;
    int viewModelGetNegativeButtonTextColorLong0 = 0;
    int viewModelGetPositiveButtonTextColorLong0 = 0;
    android.graphics.drawable.Drawable viewModelGetPositiveButtonBackgroundLong0 = null;
    android.graphics.drawable.Drawable viewModelGetNegativeButtonBackgroundLong0 = null;
    boolean flagSafeUnboxLong0 = false;

    // Mask 0x7 covers both variables and the full-rebind bit, so either change recomputes all five
    // values. Unlike DetailBinding, there is no per-variable split.
    if ((dirtyFlags & 0x7L) != 0) {
        // A null flag reads as false and is passed to every getter.
        flagSafeUnboxLong0 = ViewDataBinding.safeUnbox(flag);

        // Without a viewModel, the locals keep their defaults: null drawables and 0 for both text
        // colors. As an ARGB color, 0 is fully transparent.
        if (viewModel != null) {
          // read viewModel.getDividerBackground()
          viewModelGetDividerBackgroundViewModelGetNegativeButtonBackgroundViewModelGetNegativeButtonTextColorViewModelGetPositiveButtonTextColorViewModelGetPositiveButtonBackgroundLong0 = viewModel.getDividerBackground(flagSafeUnboxLong0);
          // read viewModel.getNegativeButtonBackground()
          viewModelGetNegativeButtonBackgroundLong0 = viewModel.getNegativeButtonBackground(flagSafeUnboxLong0);
          // read viewModel.getNegativeButtonTextColor()
          viewModelGetNegativeButtonTextColorLong0 = viewModel.getNegativeButtonTextColor(flagSafeUnboxLong0);
          // read viewModel.getPositiveButtonTextColor()
          viewModelGetPositiveButtonTextColorLong0 = viewModel.getPositiveButtonTextColor(flagSafeUnboxLong0);
          // read viewModel.getPositiveButtonBackground()
          viewModelGetPositiveButtonBackgroundLong0 = viewModel.getPositiveButtonBackground(flagSafeUnboxLong0);
        }
    }
    if ((dirtyFlags & 0x7L) != 0) {
        // subtitleView takes the negative-button values and footerView the positive-button ones.
        // divider and separator both receive the drawable from getDividerBackground.
        ViewBindingAdapter.setBackground(this.subtitleView, viewModelGetNegativeButtonBackgroundLong0);
        this.subtitleView.setTextColor(viewModelGetNegativeButtonTextColorLong0);
        ViewBindingAdapter.setBackground(this.footerView, viewModelGetPositiveButtonBackgroundLong0);
        this.footerView.setTextColor(viewModelGetPositiveButtonTextColorLong0);
        ViewBindingAdapter.setBackground(this.divider, viewModelGetDividerBackgroundViewModelGetNegativeButtonBackgroundViewModelGetNegativeButtonTextColorViewModelGetPositiveButtonTextColorViewModelGetPositiveButtonBackgroundLong0);
        ViewBindingAdapter.setBackground(this.separator, viewModelGetDividerBackgroundViewModelGetNegativeButtonBackgroundViewModelGetNegativeButtonTextColorViewModelGetPositiveButtonTextColorViewModelGetPositiveButtonBackgroundLong0);
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Ids 3 and 18 route to the typed setters, and a value of the wrong type throws
    // ClassCastException at the cast. Any other id returns false.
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
