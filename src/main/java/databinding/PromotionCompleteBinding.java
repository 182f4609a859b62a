/*
 * Binds the post-registration layout's root and its close button into typed fields. Both inflate
 * overloads end in bind, which can also wrap a view already inflated, and an instance exists only
 * when the close button is found under the root.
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
 * View binding of layout/promotion_complete.xml (the screen after a passkey was registered).
 */
public final class PromotionCompleteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button closeButton;

  private PromotionCompleteBinding(@NonNull LinearLayout rootView, @NonNull Button closeButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PromotionCompleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PromotionCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, because inflate with attach returns the parent instead
    // of the layout root that bind needs; the parent still supplies layout params.
    View root = inflater.inflate(R.layout.promotion_complete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PromotionCompleteBinding bind(@NonNull View rootView) {
    int id = R.id.closeButton;
    Button closeButton = rootView.findViewById(id);
    if (closeButton != null) {
      // The root itself must be a LinearLayout, or this cast throws ClassCastException.
      return new PromotionCompleteBinding((LinearLayout) rootView, closeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
