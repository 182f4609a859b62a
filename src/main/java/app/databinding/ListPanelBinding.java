/*
 * Holds typed references to the children of one inflated LinearLayout panel, looked up once by id
 * so callers don't repeat the lookups. inflate builds the view tree and then calls bind, which
 * looks up each required child in turn. bind fails with a NullPointerException naming the first id
 * it cannot find. The resulting object only hands out those views and the root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import views.ViewFinder;

public final class ListPanelBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonFirst;

  @NonNull
  public final Button buttonSecond;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final TextView footerView;

  @NonNull
  public final LinearLayout listLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView emptyView;

  private ListPanelBinding(@NonNull LinearLayout rootView, @NonNull Button buttonFirst,
      @NonNull Button buttonSecond, @NonNull Guideline guideline, @NonNull TextView titleView,
      @NonNull LinearLayout contentLayout, @NonNull TextView subtitleView,
      @NonNull TextView footerView, @NonNull LinearLayout listLayout,
      @NonNull RecyclerView recyclerView, @NonNull TextView emptyView) {
    this.rootView = rootView;
    this.buttonFirst = buttonFirst;
    this.buttonSecond = buttonSecond;
    this.guideline = guideline;
    this.titleView = titleView;
    this.contentLayout = contentLayout;
    this.subtitleView = subtitleView;
    this.footerView = footerView;
    this.listLayout = listLayout;
    this.recyclerView = recyclerView;
    this.emptyView = emptyView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root gets layout parameters from it. attachToRoot is false so
    // that attaching happens explicitly below, and only when asked.
    View root = inflater.inflate(2131493270, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListPanelBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // The labeled block lets any failed lookup jump straight past the return, with id still
    // holding the id being tried. Example: if both buttons are found but the guideline is not, id
    // is 2131297020 at the break and the message names that resource.
    missingId: {
      id = 2131296421;
      Button buttonFirst = (Button) ViewFinder.findChildViewById(rootView, id);
      if (buttonFirst == null) {
        break missingId;
      }

      id = 2131296422;
      Button buttonSecond = (Button) ViewFinder.findChildViewById(rootView, id);
      if (buttonSecond == null) {
        break missingId;
      }

      id = 2131297020;
      Guideline guideline = (Guideline) ViewFinder.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = 2131297037;
      TextView titleView = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = 2131297040;
      LinearLayout contentLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131297042;
      TextView subtitleView = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = 2131297047;
      TextView footerView = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (footerView == null) {
        break missingId;
      }

      // listLayout is the root itself rather than a child lookup, so it and getRoot() return the
      // same object, and it can never be the missing view.
      LinearLayout listLayout = (LinearLayout) rootView;

      id = 2131297496;
      RecyclerView recyclerView = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = 2131297575;
      TextView emptyView = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      // The root cast requires the layout's top view to be a LinearLayout; any other type throws
      // ClassCastException here.
      return new ListPanelBinding((LinearLayout) rootView, buttonFirst, buttonSecond, guideline,
          titleView, contentLayout, subtitleView, footerView, listLayout, recyclerView, emptyView);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
