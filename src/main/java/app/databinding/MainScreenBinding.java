/*
 * View-binding holder for a screen with a list, a form of text fields and labels, four row layouts
 * and two included sub-layouts. inflate builds the view tree and passes it to bind, which looks up
 * every required view by id and builds the two include bindings from their found root views. Only
 * after all that does bind call the private constructor, so a binding either has every view
 * non-null or is not created. The root must be a RelativeLayout, and it serves both as getRoot and
 * as contentLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import jp.co.weltalin.android.customlog.R;
import views.ViewFinder;

public final class MainScreenBinding {
  /**
   * Returned by getRoot; it is the same object as contentLayout.
   */
  private final RelativeLayout rootView;

  public final ListView listView;

  public final ImageButton backButton;

  public final Button saveButton;

  /**
   * Binding of an included section header, built in bind from the view found under its id.
   */
  public final SectionHeaderBinding headerBinding;

  public final LinearLayout formContainer;

  public final LinearLayout editSubjectContainer;

  public final EditText nameInput;

  public final EditText emailInput;

  public final EditText editTitleName;

  public final TextView nameLabel;

  public final TextView emailLabel;

  public final TextView phoneLabel;

  public final TextView titleText;

  public final TextView summaryText;

  public final TextView hintText;

  public final LinearLayout layoutFrom;

  public final LinearLayout layoutSuggest;

  /**
   * Binding of an included switch row, built in bind the same way as headerBinding.
   */
  public final SwitchSettingItemBinding footerBinding;

  public final RelativeLayout contentLayout;

  public final ScrollView scrollView;

  public final LinearLayout row1;

  public final LinearLayout row2;

  public final LinearLayout row3;

  public final LinearLayout row4;

  private MainScreenBinding(RelativeLayout rootView, ListView listView,
      ImageButton backButton, Button saveButton,
      SectionHeaderBinding headerBinding, LinearLayout formContainer,
      LinearLayout editSubjectContainer, EditText nameInput,
      EditText emailInput, EditText editTitleName, TextView nameLabel,
      TextView emailLabel, TextView phoneLabel, TextView titleText,
      TextView summaryText, TextView hintText, LinearLayout layoutFrom,
      LinearLayout layoutSuggest, SwitchSettingItemBinding footerBinding,
      RelativeLayout contentLayout, ScrollView scrollView,
      LinearLayout row1, LinearLayout row2, LinearLayout row3,
      LinearLayout row4) {
    this.rootView = rootView;
    this.listView = listView;
    this.backButton = backButton;
    this.saveButton = saveButton;
    this.headerBinding = headerBinding;
    this.formContainer = formContainer;
    this.editSubjectContainer = editSubjectContainer;
    this.nameInput = nameInput;
    this.emailInput = emailInput;
    this.editTitleName = editTitleName;
    this.nameLabel = nameLabel;
    this.emailLabel = emailLabel;
    this.phoneLabel = phoneLabel;
    this.titleText = titleText;
    this.summaryText = summaryText;
    this.hintText = hintText;
    this.layoutFrom = layoutFrom;
    this.layoutSuggest = layoutSuggest;
    this.footerBinding = footerBinding;
    this.contentLayout = contentLayout;
    this.scrollView = scrollView;
    this.row1 = row1;
    this.row2 = row2;
    this.row3 = row3;
    this.row4 = row4;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout params from the XML are not applied until the
   * caller adds it to a container.
   */
  public static MainScreenBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static MainScreenBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Always inflates unattached and adds the root afterwards only if asked; with attachToParent
    // true, a null parent throws NullPointerException at addView.
    View root = inflater.inflate(2131493273, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MainScreenBinding bind(View rootView) {
    int id;
    // Each lookup first stores its id in id and breaks out of this labeled block if the result is
    // null, so after the block id names the first missing view. For example, if the list and back
    // button are found but the save button is not, the break leaves id at the save button's id,
    // and the exception below reports that resource name.
    missingId: {
      id = 2131296424;
      ListView listView = ViewFinder.find(rootView, 2131296424);
      if (listView == null) {
        break missingId;
      }

      id = 2131296431;
      ImageButton backButton = ViewFinder.find(rootView, 2131296431);
      if (backButton == null) {
        break missingId;
      }

      id = 2131296565;
      Button saveButton = ViewFinder.find(rootView, 2131296565);
      if (saveButton == null) {
        break missingId;
      }

      id = 2131296788;
      View headerBinding = ViewFinder.find(rootView, 2131296788);
      if (headerBinding == null) {
        break missingId;
      }
      // The header sub-binding is built only after its root view was found, so its bind never
      // receives null here.
      SectionHeaderBinding headerBinding_ = SectionHeaderBinding.bind(headerBinding);

      id = 2131296869;
      LinearLayout formContainer = ViewFinder.find(rootView, 2131296869);
      if (formContainer == null) {
        break missingId;
      }

      id = 2131296872;
      LinearLayout editSubjectContainer = ViewFinder.find(rootView, 2131296872);
      if (editSubjectContainer == null) {
        break missingId;
      }

      id = 2131296873;
      EditText nameInput = ViewFinder.find(rootView, 2131296873);
      if (nameInput == null) {
        break missingId;
      }

      id = 2131296875;
      EditText emailInput = ViewFinder.find(rootView, 2131296875);
      if (emailInput == null) {
        break missingId;
      }

      id = 2131296876;
      EditText editTitleName = ViewFinder.find(rootView, 2131296876);
      if (editTitleName == null) {
        break missingId;
      }

      id = 2131297036;
      TextView nameLabel = ViewFinder.find(rootView, 2131297036);
      if (nameLabel == null) {
        break missingId;
      }

      id = 2131297038;
      TextView emailLabel = ViewFinder.find(rootView, 2131297038);
      if (emailLabel == null) {
        break missingId;
      }

      id = 2131297039;
      TextView phoneLabel = ViewFinder.find(rootView, 2131297039);
      if (phoneLabel == null) {
        break missingId;
      }

      id = 2131297041;
      TextView titleText = ViewFinder.find(rootView, 2131297041);
      if (titleText == null) {
        break missingId;
      }

      id = 2131297044;
      TextView summaryText = ViewFinder.find(rootView, 2131297044);
      if (summaryText == null) {
        break missingId;
      }

      id = 2131297035;
      TextView hintText = ViewFinder.find(rootView, 2131297035);
      if (hintText == null) {
        break missingId;
      }

      id = 2131297132;
      LinearLayout layoutFrom = ViewFinder.find(rootView, 2131297132);
      if (layoutFrom == null) {
        break missingId;
      }

      id = 2131297150;
      LinearLayout layoutSuggest = ViewFinder.find(rootView, 2131297150);
      if (layoutSuggest == null) {
        break missingId;
      }

      id = 2131297409;
      View footerBinding = ViewFinder.find(rootView, 2131297409);
      if (footerBinding == null) {
        break missingId;
      }
      SwitchSettingItemBinding footerBinding_ = SwitchSettingItemBinding.bind(footerBinding);

      // No lookup is needed because the content layout is the root itself; the cast throws if the
      // inflated root is not a RelativeLayout.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      // This lookup uses the named constant from R instead of a literal id, and a missing view is
      // handled the same way.
      id = R.id.scrollView;
      ScrollView scrollView = ViewFinder.find(rootView, R.id.scrollView);
      if (scrollView == null) {
        break missingId;
      }

      id = 2131297579;
      LinearLayout row1 = ViewFinder.find(rootView, 2131297579);
      if (row1 == null) {
        break missingId;
      }

      id = 2131297653;
      LinearLayout row2 = ViewFinder.find(rootView, 2131297653);
      if (row2 == null) {
        break missingId;
      }

      id = 2131297657;
      LinearLayout row3 = ViewFinder.find(rootView, 2131297657);
      if (row3 == null) {
        break missingId;
      }

      id = 2131297658;
      LinearLayout row4 = ViewFinder.find(rootView, 2131297658);
      if (row4 == null) {
        break missingId;
      }

      // Reached only when every lookup above returned non-null.
      return new MainScreenBinding((RelativeLayout) rootView, listView, backButton, saveButton,
          headerBinding_, formContainer, editSubjectContainer, nameInput, emailInput, editTitleName,
          nameLabel, emailLabel, phoneLabel, titleText, summaryText, hintText, layoutFrom, layoutSuggest,
          footerBinding_, contentLayout, scrollView, row1, row2, row3, row4);
    }
    // getResourceName turns the stored id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view shows up at once as a NullPointerException naming it, not as a null field
    // later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
