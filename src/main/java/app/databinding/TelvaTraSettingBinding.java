/*
 * Declares the view fields and the view-model slot of a data-bound settings layout. Its static
 * inflate methods return a concrete subclass for quick_tool_setting_fragment.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.nativeapp.view.YMailCustomSwitch;
import jp.co.weltalin.android.ymail.nativeapp.viewmodel.TelvaTraSettingViewModel;

/**
 * Abstract base for the quick_tool_setting_fragment layout. The view fields are fixed once in the
 * constructor.
 */
public abstract class TelvaTraSettingBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout firstContainer;

  @NonNull
  public final LinearLayout secondContainer;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final TextView secondLabel;

  @NonNull
  public final LinearLayout thirdContainer;

  @NonNull
  public final YMailCustomSwitch toggleSwitch;

  @NonNull
  public final TextView thirdLabel;

  /**
   * getViewModel returns this field as it is, and nothing in this class assigns it.
   */
  protected TelvaTraSettingViewModel mViewModel;

  protected TelvaTraSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout firstContainer, LinearLayout secondContainer, TextView firstLabel,
      TextView secondLabel, LinearLayout thirdContainer, YMailCustomSwitch toggleSwitch,
      TextView thirdLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstContainer = firstContainer;
    this.secondContainer = secondContainer;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
    this.thirdContainer = thirdContainer;
    this.toggleSwitch = toggleSwitch;
    this.thirdLabel = thirdLabel;
  }

  /**
   * Implemented by the concrete binding; the annotation allows a null model.
   */
  public abstract void setViewModel(@Nullable TelvaTraSettingViewModel viewModel);

  @Nullable
  public TelvaTraSettingViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static TelvaTraSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes the app-wide default DataBindingComponent, which is null unless one was set through
    // DataBindingUtil.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TelvaTraSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates the layout against parent and returns the binding generated for it.
    // With attachToParent true, the inflated root is also added to parent.
    return ViewDataBinding.inflateInternal(inflater, R.layout.quick_tool_setting_fragment, parent, attachToParent, component);
  }
}
