/*
 * Binds the promotion layout's root and its two buttons into typed fields, so callers need no view
 * lookups of their own. Both inflate overloads end in bind, which also wraps a view already
 * inflated and builds an instance only when every required button is found.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import jp.co.weltalin.android.ymail.R;

/**
 * View binding of layout/promotion.xml (the passkey promotion screen).
 */
public final class PromotionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button registerButton;

  private PromotionBinding(@NonNull LinearLayout rootView, @NonNull Button cancelButton,
      @NonNull Button registerButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.registerButton = registerButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PromotionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PromotionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached because inflate with attach returns the parent, not the layout root that
    // bind needs; the parent is still passed so the root gets its layout params.
    View root = inflater.inflate(R.layout.promotion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PromotionBinding bind(@NonNull View rootView) {
    // id follows the lookup in progress so the exception names the missing view: cancel found but
    // register absent leaves id at R.id.registerButton.
    int id = R.id.cancelButton;
    Button cancelButton = rootView.findViewById(id);
    if (cancelButton != null) {
      id = R.id.registerButton;
      Button registerButton = rootView.findViewById(id);
      if (registerButton != null) {
        return new PromotionBinding((LinearLayout) rootView, cancelButton, registerButton);
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
