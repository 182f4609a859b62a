/*
 * Declares the icon, title, message, two buttons and close icon of a data-bound card layout. The
 * static bind methods turn an already inflated view into the concrete subclass.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.ymail.R;

public abstract class TutorialCardBinding extends ViewDataBinding {
  @NonNull
  public final ImageView iconView;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final Button primaryButton;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final TextView messageText;

  protected TutorialCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView iconView, ConstraintLayout rootLayout, TextView titleText, Button primaryButton,
      Button secondaryButton, ImageView closeIcon, TextView messageText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconView = iconView;
    this.rootLayout = rootLayout;
    this.titleText = titleText;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.closeIcon = closeIcon;
    this.messageText = messageText;
  }

  @NonNull
  public static TutorialCardBinding bind(@NonNull View root) {
    // Delegates with the default DataBindingComponent.
    return bind(root, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TutorialCardBinding bind(@NonNull View root, @Nullable Object component) {
    // ViewDataBinding.bind creates the binding registered for the given layout id from the
    // existing root. The cast assumes that binding extends this class.
    return (TutorialCardBinding)ViewDataBinding.bind(component, root, R.layout.fragment_deeplink_login_select_account);
  }
}
