/*
 * Wraps an inflated LinearLayout whose single required child, another LinearLayout, is looked up
 * by id in bind and exposed as listContainer.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import views.ViewFinder;

public final class SimpleListBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout listContainer;

  private SimpleListBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout listContainer) {
    this.rootView = rootView;
    this.listContainer = listContainer;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the explicit addView below is the only attach and happens
    // only when attachToParent is true.
    View root = inflater.inflate(2131493272, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleListBinding bind(@NonNull View rootView) {
    LinearLayout listContainer = (LinearLayout) ViewFinder.findChildViewById(rootView, 2131297045);
    // A missing child fails at once with a NullPointerException naming the id's resource, instead
    // of leaving a null field.
    if (listContainer == null) {
      String missingId = rootView.getResources().getResourceName(2131297045);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new SimpleListBinding((LinearLayout) rootView, listContainer);
  }
}
