/*
 * Abstract data-binding base for a layout with two included sub-layouts, exposed as headerBinding
 * and footerBinding. Its three variables are stored and bound by subclasses through the abstract
 * setters.
 */
package app.databinding;

import android.view.View;

import app.adlog.AdLogInfo;
import ads.AdInfo;
import ads.ListAdTheme;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class PanelBinding2 extends ViewDataBinding {
  @NonNull
  public final AdItemResponsiveBinding headerBinding;

  @NonNull
  public final IconTextItemBinding footerBinding;

  /**
   * Written through setViewModel; subclasses read it when binding.
   */
  protected AdLogInfo viewModel;

  protected AdInfo itemModel;

  protected ListAdTheme stateModel;

  protected PanelBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      AdItemResponsiveBinding headerBinding, IconTextItemBinding footerBinding) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerBinding = headerBinding;
    this.footerBinding = footerBinding;
  }

  public abstract void setViewModel(@Nullable AdLogInfo viewModel);

  public abstract void setItemModel(@Nullable AdInfo itemModel);

  public abstract void setStateModel(@Nullable ListAdTheme stateModel);
}
