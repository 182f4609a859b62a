/*
 * Abstract data-binding holder for a layout with one button and one image view. Both inflate
 * overloads end in ViewDataBinding.inflateInternal, which creates the generated subclass and fills
 * the two final view fields through the constructor.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

public abstract class ActionIconBinding extends ViewDataBinding {
  public final Button actionButton;

  public final ImageView iconView;

  protected ActionIconBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button actionButton, ImageView iconView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.iconView = iconView;
  }

  /**
   * Uses the component from DataBindingUtil.getDefaultComponent(). The deprecated overload is for passing a component
   * explicitly.
   */
  public static ActionIconBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActionIconBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    // The literal is the layout resource id given to inflateInternal, and attachToRoot is passed
    // on unchanged, so with false the caller must add the returned root view itself.
    return ViewDataBinding.<ActionIconBinding>inflateInternal(inflater, 2131492979, root, attachToRoot, component);
  }

}
