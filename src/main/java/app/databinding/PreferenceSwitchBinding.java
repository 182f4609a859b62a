/*
 * View-binding holder for a ScrollView root with a container and a custom switch. bind looks up
 * both views by id and throws NullPointerException naming the first one missing, so a binding that
 * gets created always has both views.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import jp.co.weltalin.android.ymail.nativeapp.view.YMailCustomSwitch;
import views.ViewFinder;

public final class PreferenceSwitchBinding {
  private final ScrollView rootView;

  public final LinearLayout container;

  public final YMailCustomSwitch switchView;

  private PreferenceSwitchBinding(ScrollView rootView, LinearLayout container,
      YMailCustomSwitch switchView) {
    this.rootView = rootView;
    this.container = container;
    this.switchView = switchView;
  }

  public ScrollView getRoot() {
    return rootView;
  }

  public static PreferenceSwitchBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached and added afterwards only when attachToParent is true, which then
    // requires a non-null parent.
    View root = inflater.inflate(2131493331, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PreferenceSwitchBinding bind(View rootView) {
    int id;
    // id is set before each lookup, so a break out of the block leaves it naming the missing view
    // for the message below.
    missingId: {
      id = 2131297152;
      LinearLayout container = ViewFinder.find(rootView, 2131297152);
      if (container == null) {
        break missingId;
      }

      id = 2131297667;
      YMailCustomSwitch switchView = ViewFinder.find(rootView, 2131297667);
      if (switchView == null) {
        break missingId;
      }

      return new PreferenceSwitchBinding((ScrollView) rootView, container, switchView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
