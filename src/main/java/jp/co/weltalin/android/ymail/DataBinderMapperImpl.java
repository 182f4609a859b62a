/*
 * Maps Android layout resource ids and view tags to generated ViewDataBinding classes for this
 * module. getDataBinder first turns a layout id into a small index through layoutIdToIndex, then
 * switches on that index. It picks a binding class by comparing the root view's tag, which names
 * the layout folder variant, and throws when the tag is missing or unexpected. getLayoutId and
 * convertBrIdToString answer the reverse lookups from lazily initialized holder classes, and
 * collectDependencies adds the base adapters mapper. Layout ids this mapper does not know yield
 * null or 0.
 */
package jp.co.weltalin.android.ymail;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.databinding.PanelDetailBinding;
import app.databinding.HeaderBindingImpl;
import app.databinding.FragmentHostBindingImpl;
import app.databinding.ButtonPanelBindingImpl;
import app.databinding.SectionInfoBinding;
import app.databinding.FragmentHostBinding2;
import app.databinding.DetailBinding;
import app.databinding.MessageAdListBindingImpl;
import app.databinding.WebPageBindingImpl;
import app.databinding.ItemAdBindingImpl;
import app.databinding.FragmentHostBinding4;
import app.databinding.ButtonPairBinding;
import app.databinding.ScaleActionsBinding;
import app.databinding.IconInlineItemBinding;
import app.databinding.ScaleActionsVariantBinding;
import app.databinding.HyperLinkListItemBinding;
import app.databinding.ScaleActionsCopyBinding;
import app.databinding.StatusSwitchBindingImpl;
import app.databinding.DynamicRelativeBindingImpl;
import app.databinding.ConstraintScrollButtonsBindingImpl;
import app.databinding.FooterScrollButtonsBindingImpl;
import app.databinding.ImapCustomTutorialBinding;
import app.databinding.ScrollTextBinding;
import app.databinding.ZendaNoFooterBinding;
import app.databinding.ImapCustomTutorialBindingImpl;
import app.databinding.TelvaTraSettingBindingImpl;
import app.databinding.ItemLayoutBindingImpl;
import app.databinding.ImapLoginGuideTutorialBindingImpl;
import app.databinding.ButtonScrollBindingImpl;
import app.databinding.ImapLoginGuideTutorialBindingImpl2;
import app.databinding.ContentListBindingImpl;
import app.databinding.ImapLoginGuideTutorialAltBindingImpl;
import app.databinding.ScrollLayoutBindingImpl;
import app.databinding.ImapLoginGuideTutorialCompactBindingImpl;
import app.databinding.ContentStatusBindingImpl;
import app.databinding.ImapLoginGuideTutorialBinding2;
import app.databinding.ThemeCardBinding;
import app.databinding.ThemeListBinding;
import app.databinding.ThemeSettingsBinding;
import app.databinding.ThemeIconBinding;
import app.databinding.MessageBannerBinding;
import app.databinding.SettingsBinding2;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Indices 1 to 34 select switch cases in getDataBinder. No constant is 0, because
     * SparseIntArray.get returns 0 for a missing key and getDataBinder reads 0 as an unknown
     * layout.
     */
    private static final int LAYOUT_ACTIVITYADDACCOUNT = 1;

    private static final int LAYOUT_ACTIVITYDATAPROVISIONPREFERENCE = 2;

    private static final int LAYOUT_ACTIVITYDEEPLINKLOGINSELECTACCOUNT = 3;

    private static final int LAYOUT_ACTIVITYMAILADDRESSSETTING = 4;

    private static final int LAYOUT_AUTOMAITCORGANIZATIONSETTINGACTIVITY = 5;

    /**
     * Value 6 is what layoutIdToIndex stores for footer_scroll_buttons, so this constant handles
     * that layout; dispatch goes by number, not by the constant's name.
     */
    private static final int LAYOUT_CHANGEROOTACCOUNTDIALOG = 6;

    /**
     * Value 7 is stored for preferences_list_section, so that layout is handled under this
     * constant.
     */
    private static final int LAYOUT_FRAGMENTDATAPROVISIONPREFERENCE = 7;

    private static final int LAYOUT_FRAGMENTDEEPLINKLOGINSELECTACCOUNT = 8;

    private static final int LAYOUT_FRAGMENTIMAPLOGINGUIDETUTORIAL = 9;

    private static final int LAYOUT_FRAGMENTMAILADDRESSSETTING = 10;

    private static final int LAYOUT_FRAGMENTRECOMMENDSETTINGCOLLABORATIONCALENDAR = 11;

    private static final int LAYOUT_FRAGMENTRECOMMENDSETTINGGMAIL = 12;

    private static final int LAYOUT_FRAGMENTRECOMMENDSETTINGINTRODUCTION = 13;

    private static final int LAYOUT_FRAGMENTRECOMMENDSETTINGSMARTCATEGORY = 14;

    private static final int LAYOUT_FRAGMENTRECOMMENDSETTINGSTEPONE = 15;

    /**
     * Value 16 is stored for hyper_link_list.
     */
    private static final int LAYOUT_FRAGMENTSELECTACCOUNT = 16;

    /**
     * Value 17 is stored for imap_tutorial, a layout with four folder variants.
     */
    private static final int LAYOUT_IMAPWELCOMEFRAGMENT = 17;

    /**
     * Value 18 is stored for recycler_layout.
     */
    private static final int LAYOUT_LAYOUTLINEYAHOOIDFEDERATIONLOGOUTDIALOG = 18;

    private static final int LAYOUT_LOGINACCOUNTLIMITDIALOG = 19;

    private static final int LAYOUT_LOGINIMAPACCOUNTDELETEDIALOG = 20;

    private static final int LAYOUT_LOGINNAVIGATIONERRORDIALOG = 21;

    /**
     * Value 22 is stored for panel.
     */
    private static final int LAYOUT_LOGOUTCONFIRMDIALOG = 22;

    /**
     * Value 23 is stored for switch_group.
     */
    private static final int LAYOUT_LYPPREMIUMAWAREDIALOG = 23;

    private static final int LAYOUT_MESSAGELISTADITEM = 24;

    private static final int LAYOUT_MESSAGELISTADITEMDYNAMIC = 25;

    private static final int LAYOUT_MESSAGELISTADITEMRESPONSIVE = 26;

    /**
     * Value 27 is stored for constraint_scroll_buttons.
     */
    private static final int LAYOUT_PARENTACCOUNTEXPIREDTOKENDIALOG = 27;

    private static final int LAYOUT_QUICKTOOLSETTINGFRAGMENT = 28;

    private static final int LAYOUT_RECOMMENDSETTINGCOLLABORATIONCALENDARCOMPLETEDDIALOG = 29;

    private static final int LAYOUT_RECOMMENDSETTINGSMARTCATEGORYCOMPLETEDDIALOG = 30;

    private static final int LAYOUT_REVIEWDIALOG = 31;

    private static final int LAYOUT_SELECTACCOUNTLISTITEM = 32;

    /**
     * Value 33 is stored for cybevio_account_count_restriction.
     */
    private static final int LAYOUT_YCONNECTACCOUNTCOUNTRESTRICTION = 33;

    private static final int LAYOUT_YMAILWELCOMEFRAGMENT = 34;

    /**
     * Initial capacity 34 matches the 34 entries put below, one per constant. Each put uses a
     * literal equal to one of the constants, so renumbering a constant means changing the matching
     * literal here as well.
     */
    private static final SparseIntArray layoutIdToIndex = new SparseIntArray(34);
    static {
        // Example: R.layout.activity_add_account stores index 1, which getDataBinder routes to
        // case LAYOUT_ACTIVITYADDACCOUNT.
        layoutIdToIndex.put(R.layout.activity_add_account, 1);
        layoutIdToIndex.put(R.layout.activity_data_provision_preference, 2);
        layoutIdToIndex.put(R.layout.activity_deep_link_login_select_account, 3);
        layoutIdToIndex.put(R.layout.activity_mail_address_setting, 4);
        layoutIdToIndex.put(R.layout.automaitc_organization_setting_activity, 5);
        layoutIdToIndex.put(R.layout.footer_scroll_buttons, 6);
        layoutIdToIndex.put(R.layout.preferences_list_section, 7);
        layoutIdToIndex.put(R.layout.fragment_deeplink_login_select_account, 8);
        layoutIdToIndex.put(R.layout.fragment_imap_login_guide_tutorial, 9);
        layoutIdToIndex.put(R.layout.fragment_mail_address_setting, 10);
        layoutIdToIndex.put(R.layout.fragment_recommend_setting_collaboration_calendar, 11);
        layoutIdToIndex.put(R.layout.fragment_recommend_setting_gmail, 12);
        layoutIdToIndex.put(R.layout.fragment_recommend_setting_introduction, 13);
        layoutIdToIndex.put(R.layout.fragment_recommend_setting_smart_category, 14);
        layoutIdToIndex.put(R.layout.fragment_recommend_setting_step_one, 15);
        layoutIdToIndex.put(R.layout.hyper_link_list, 16);
        layoutIdToIndex.put(R.layout.imap_tutorial, 17);
        layoutIdToIndex.put(R.layout.recycler_layout, 18);
        layoutIdToIndex.put(R.layout.login_account_limit_dialog, 19);
        layoutIdToIndex.put(R.layout.login_imap_account_delete_dialog, 20);
        layoutIdToIndex.put(R.layout.login_navigation_error_dialog, 21);
        layoutIdToIndex.put(R.layout.panel, 22);
        layoutIdToIndex.put(R.layout.switch_group, 23);
        layoutIdToIndex.put(R.layout.message_list_ad_item, 24);
        layoutIdToIndex.put(R.layout.message_list_ad_item_dynamic, 25);
        layoutIdToIndex.put(R.layout.message_list_ad_item_responsive, 26);
        layoutIdToIndex.put(R.layout.constraint_scroll_buttons, 27);
        layoutIdToIndex.put(R.layout.quick_tool_setting_fragment, 28);
        layoutIdToIndex.put(R.layout.recommend_setting_collaboration_calendar_completed_dialog, 29);
        layoutIdToIndex.put(R.layout.recommend_setting_smart_category_completed_dialog, 30);
        layoutIdToIndex.put(R.layout.review_dialog, 31);
        layoutIdToIndex.put(R.layout.select_account_list_item, 32);
        layoutIdToIndex.put(R.layout.cybevio_account_count_restriction, 33);
        layoutIdToIndex.put(R.layout.ymail_welcome_fragment, 34);
    }

    /**
     * Returns a one-element list holding the data binding library's base adapters mapper, so its
     * layouts and BR ids are resolved alongside this module's.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // A layout id missing from the table gives 0, which skips the switch and returns null,
        // meaning this mapper has no binding for it.
        int localizedLayoutId = layoutIdToIndex.get(layoutId);
        if(localizedLayoutId > 0) {
            // The root view's tag encodes the layout folder and file name with a _0 suffix, as in
            // layout/panel_0. A root without a tag cannot be matched, so it fails at once with
            // RuntimeException.
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                // Each case accepts only the tag strings it lists and otherwise throws
                // IllegalArgumentException with the received tag, so a view from another layout is
                // not bound to the wrong class.
                case  LAYOUT_ACTIVITYADDACCOUNT: {
                    // Only the default folder is listed for this layout, so exactly one tag is
                    // accepted.
                    if ("layout/activity_add_account_0".equals(tag)) {
                        return new FragmentHostBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_add_account is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYDATAPROVISIONPREFERENCE: {
                    if ("layout/activity_data_provision_preference_0".equals(tag)) {
                        return new FragmentHostBinding2(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_data_provision_preference is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYDEEPLINKLOGINSELECTACCOUNT: {
                    if ("layout/activity_deep_link_login_select_account_0".equals(tag)) {
                        // This case names its binding class fully qualified instead of through an
                        // import.
                        return new app.databinding.FragmentHostBindingImpl2(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_deep_link_login_select_account is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYMAILADDRESSSETTING: {
                    if ("layout/activity_mail_address_setting_0".equals(tag)) {
                        return new FragmentHostBinding4(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_mail_address_setting is invalid. Received: " + tag);
                }
                case  LAYOUT_AUTOMAITCORGANIZATIONSETTINGACTIVITY: {
                    if ("layout/automaitc_organization_setting_activity_0".equals(tag)) {
                        return new StatusSwitchBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for automaitc_organization_setting_activity is invalid. Received: " + tag);
                }
                // Reached for footer_scroll_buttons because that layout's index is 6; the tag and
                // the error message both use the layout name, not the constant's name.
                case  LAYOUT_CHANGEROOTACCOUNTDIALOG: {
                    if ("layout/footer_scroll_buttons_0".equals(tag)) {
                        return new FooterScrollButtonsBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for footer_scroll_buttons is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTDATAPROVISIONPREFERENCE: {
                    if ("layout/preferences_list_section_0".equals(tag)) {
                        return new ScrollTextBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for preferences_list_section is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTDEEPLINKLOGINSELECTACCOUNT: {
                    if ("layout/fragment_deeplink_login_select_account_0".equals(tag)) {
                        return new ItemLayoutBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_deeplink_login_select_account is invalid. Received: " + tag);
                }
                // Four tags share one layout id, one for each resource folder variant: default,
                // sw600dp, land and sw600dp-land. Each variant has its own binding class, so a
                // root tagged layout-land/fragment_imap_login_guide_tutorial_0 gets
                // ImapLoginGuideTutorialAltBindingImpl.
                case  LAYOUT_FRAGMENTIMAPLOGINGUIDETUTORIAL: {
                    if ("layout/fragment_imap_login_guide_tutorial_0".equals(tag)) {
                        return new ImapLoginGuideTutorialBindingImpl2(bindingComponent, view);
                    }
                    if ("layout-sw600dp/fragment_imap_login_guide_tutorial_0".equals(tag)) {
                        return new ImapLoginGuideTutorialCompactBindingImpl(bindingComponent, view);
                    }
                    if ("layout-land/fragment_imap_login_guide_tutorial_0".equals(tag)) {
                        return new ImapLoginGuideTutorialAltBindingImpl(bindingComponent, view);
                    }
                    if ("layout-sw600dp-land/fragment_imap_login_guide_tutorial_0".equals(tag)) {
                        return new ImapLoginGuideTutorialBinding2(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_imap_login_guide_tutorial is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTMAILADDRESSSETTING: {
                    if ("layout/fragment_mail_address_setting_0".equals(tag)) {
                        return new ThemeSettingsBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_mail_address_setting is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTRECOMMENDSETTINGCOLLABORATIONCALENDAR: {
                    if ("layout/fragment_recommend_setting_collaboration_calendar_0".equals(tag)) {
                        return new SettingsBinding2(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_recommend_setting_collaboration_calendar is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTRECOMMENDSETTINGGMAIL: {
                    if ("layout/fragment_recommend_setting_gmail_0".equals(tag)) {
                        return new ButtonPanelBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_recommend_setting_gmail is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTRECOMMENDSETTINGINTRODUCTION: {
                    if ("layout/fragment_recommend_setting_introduction_0".equals(tag)) {
                        return new DetailBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_recommend_setting_introduction is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTRECOMMENDSETTINGSMARTCATEGORY: {
                    if ("layout/fragment_recommend_setting_smart_category_0".equals(tag)) {
                        return new WebPageBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_recommend_setting_smart_category is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTRECOMMENDSETTINGSTEPONE: {
                    if ("layout/fragment_recommend_setting_step_one_0".equals(tag)) {
                        return new ButtonPairBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_recommend_setting_step_one is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTSELECTACCOUNT: {
                    if ("layout/hyper_link_list_0".equals(tag)) {
                        return new HyperLinkListItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for hyper_link_list is invalid. Received: " + tag);
                }
                // Same variant dispatch as above with the tags tested in a different order; order
                // does not matter because any tag matches at most one branch.
                case  LAYOUT_IMAPWELCOMEFRAGMENT: {
                    if ("layout-sw600dp/imap_tutorial_0".equals(tag)) {
                        return new ImapCustomTutorialBindingImpl(bindingComponent, view);
                    }
                    if ("layout-sw600dp-land/imap_tutorial_0".equals(tag)) {
                        return new ImapLoginGuideTutorialBindingImpl(bindingComponent, view);
                    }
                    if ("layout-land/imap_tutorial_0".equals(tag)) {
                        return new ZendaNoFooterBinding(bindingComponent, view);
                    }
                    if ("layout/imap_tutorial_0".equals(tag)) {
                        return new ImapCustomTutorialBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for imap_tutorial is invalid. Received: " + tag);
                }
                // Index 18 belongs to recycler_layout, so this case binds that layout.
                case  LAYOUT_LAYOUTLINEYAHOOIDFEDERATIONLOGOUTDIALOG: {
                    if ("layout/recycler_layout_0".equals(tag)) {
                        return new ContentListBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for recycler_layout is invalid. Received: " + tag);
                }
                case  LAYOUT_LOGINACCOUNTLIMITDIALOG: {
                    if ("layout/login_account_limit_dialog_0".equals(tag)) {
                        return new ContentStatusBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for login_account_limit_dialog is invalid. Received: " + tag);
                }
                case  LAYOUT_LOGINIMAPACCOUNTDELETEDIALOG: {
                    if ("layout/login_imap_account_delete_dialog_0".equals(tag)) {
                        return new ThemeListBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for login_imap_account_delete_dialog is invalid. Received: " + tag);
                }
                case  LAYOUT_LOGINNAVIGATIONERRORDIALOG: {
                    if ("layout/login_navigation_error_dialog_0".equals(tag)) {
                        return new MessageBannerBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for login_navigation_error_dialog is invalid. Received: " + tag);
                }
                // Trace: R.layout.panel maps to 22, which lands here; the tag layout/panel_0
                // returns PanelDetailBinding, and any other tag throws.
                case  LAYOUT_LOGOUTCONFIRMDIALOG: {
                    if ("layout/panel_0".equals(tag)) {
                        return new PanelDetailBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for panel is invalid. Received: " + tag);
                }
                // Index 23 belongs to switch_group.
                case  LAYOUT_LYPPREMIUMAWAREDIALOG: {
                    if ("layout/switch_group_0".equals(tag)) {
                        return new SectionInfoBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for switch_group is invalid. Received: " + tag);
                }
                case  LAYOUT_MESSAGELISTADITEM: {
                    if ("layout/message_list_ad_item_0".equals(tag)) {
                        return new MessageAdListBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for message_list_ad_item is invalid. Received: " + tag);
                }
                case  LAYOUT_MESSAGELISTADITEMDYNAMIC: {
                    if ("layout/message_list_ad_item_dynamic_0".equals(tag)) {
                        return new ItemAdBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for message_list_ad_item_dynamic is invalid. Received: " + tag);
                }
                case  LAYOUT_MESSAGELISTADITEMRESPONSIVE: {
                    if ("layout/message_list_ad_item_responsive_0".equals(tag)) {
                        return new IconInlineItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for message_list_ad_item_responsive is invalid. Received: " + tag);
                }
                // Index 27 belongs to constraint_scroll_buttons.
                case  LAYOUT_PARENTACCOUNTEXPIREDTOKENDIALOG: {
                    if ("layout/constraint_scroll_buttons_0".equals(tag)) {
                        return new ConstraintScrollButtonsBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for constraint_scroll_buttons is invalid. Received: " + tag);
                }
                case  LAYOUT_QUICKTOOLSETTINGFRAGMENT: {
                    if ("layout/quick_tool_setting_fragment_0".equals(tag)) {
                        return new TelvaTraSettingBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for quick_tool_setting_fragment is invalid. Received: " + tag);
                }
                case  LAYOUT_RECOMMENDSETTINGCOLLABORATIONCALENDARCOMPLETEDDIALOG: {
                    if ("layout/recommend_setting_collaboration_calendar_completed_dialog_0".equals(tag)) {
                        return new ButtonScrollBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for recommend_setting_collaboration_calendar_completed_dialog is invalid. Received: " + tag);
                }
                case  LAYOUT_RECOMMENDSETTINGSMARTCATEGORYCOMPLETEDDIALOG: {
                    if ("layout/recommend_setting_smart_category_completed_dialog_0".equals(tag)) {
                        return new ScrollLayoutBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for recommend_setting_smart_category_completed_dialog is invalid. Received: " + tag);
                }
                case  LAYOUT_REVIEWDIALOG: {
                    if ("layout/review_dialog_0".equals(tag)) {
                        return new ThemeCardBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for review_dialog is invalid. Received: " + tag);
                }
                case  LAYOUT_SELECTACCOUNTLISTITEM: {
                    if ("layout/select_account_list_item_0".equals(tag)) {
                        return new ThemeIconBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for select_account_list_item is invalid. Received: " + tag);
                }
                // Index 33 belongs to cybevio_account_count_restriction.
                case  LAYOUT_YCONNECTACCOUNTCOUNTRESTRICTION: {
                    if ("layout/cybevio_account_count_restriction_0".equals(tag)) {
                        return new HeaderBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for cybevio_account_count_restriction is invalid. Received: " + tag);
                }
                // Four variants again; a root tagged layout-sw600dp-land/ymail_welcome_fragment_0
                // gets DynamicRelativeBindingImpl.
                case  LAYOUT_YMAILWELCOMEFRAGMENT: {
                    if ("layout/ymail_welcome_fragment_0".equals(tag)) {
                        return new ScaleActionsBinding(bindingComponent, view);
                    }
                    if ("layout-land/ymail_welcome_fragment_0".equals(tag)) {
                        return new ScaleActionsVariantBinding(bindingComponent, view);
                    }
                    if ("layout-sw600dp/ymail_welcome_fragment_0".equals(tag)) {
                        return new ScaleActionsCopyBinding(bindingComponent, view);
                    }
                    if ("layout-sw600dp-land/ymail_welcome_fragment_0".equals(tag)) {
                        return new DynamicRelativeBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for ymail_welcome_fragment is invalid. Received: " + tag);
                }
            }
        }
        // Reached only when the layout id has no entry; every matched case either returns or
        // throws.
        return null;
    }

    /**
     * Overload for layouts whose root is several views. It returns null for a null or empty array,
     * and for a known layout it only checks that the first view has a tag. It never returns a
     * binding, so no layout of this module is resolved through this path.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIdToIndex.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

  /**
   * Reverse lookup from a tag to its layout id; a null or unrecognised tag returns 0, the same
   * unknown value used by layoutIdToIndex.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Several tags give one id; for example, all four ymail_welcome_fragment variants return
    // R.layout.ymail_welcome_fragment.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a BR variable id into its name; SparseArray.get returns null for an id with no entry,
   * such as 12.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Holder class: its table is built when convertBrIdToString first touches it, because a nested
   * class is initialized only on first access.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 21 equals the entries put: ids 0 to 21 except 12.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(21);

    static {
      // Id 0 is _all. Several ids share a name: 2, 18, 19 and 20 all give viewModel, and 3 and 11
      // both give loading, so a name alone does not identify one id.
      sKeys.put(0, "_all");
      sKeys.put(1, "itemModel");
      sKeys.put(2, "viewModel");
      sKeys.put(3, "loading");
      sKeys.put(4, "active");
      sKeys.put(5, "collapsed");
      sKeys.put(6, "selected");
      sKeys.put(7, "expanded");
      sKeys.put(8, "highlighted");
      sKeys.put(9, "pinned");
      sKeys.put(10, "visible");
      sKeys.put(11, "loading");
      sKeys.put(13, "stepIndex");
      sKeys.put(14, "showPrimary");
      sKeys.put(15, "showSecondary");
      sKeys.put(16, "showTertiary");
      sKeys.put(17, "adStyle");
      sKeys.put(18, "viewModel");
      sKeys.put(19, "viewModel");
      sKeys.put(20, "viewModel");
      sKeys.put(21, "model");
    }
  }

  /**
   * Holder for getLayoutId's table, built on the first call for the same reason as InnerBrLookup.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Capacity 43 equals the tags put below: one per 34 layouts, plus three extra variant tags
     * each for fragment_imap_login_guide_tutorial, imap_tutorial and ymail_welcome_fragment.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(43);

    static {
      // Every tag here must match a string tested in getDataBinder; adding a layout or variant
      // means adding it here, in layoutIdToIndex and in the switch.
      sKeys.put("layout/activity_add_account_0", R.layout.activity_add_account);
      sKeys.put("layout/activity_data_provision_preference_0", R.layout.activity_data_provision_preference);
      sKeys.put("layout/activity_deep_link_login_select_account_0", R.layout.activity_deep_link_login_select_account);
      sKeys.put("layout/activity_mail_address_setting_0", R.layout.activity_mail_address_setting);
      sKeys.put("layout/automaitc_organization_setting_activity_0", R.layout.automaitc_organization_setting_activity);
      sKeys.put("layout/footer_scroll_buttons_0", R.layout.footer_scroll_buttons);
      sKeys.put("layout/preferences_list_section_0", R.layout.preferences_list_section);
      sKeys.put("layout/fragment_deeplink_login_select_account_0", R.layout.fragment_deeplink_login_select_account);
      sKeys.put("layout/fragment_imap_login_guide_tutorial_0", R.layout.fragment_imap_login_guide_tutorial);
      // Variant tags differ only in the folder prefix and map to the same id as the default tag.
      sKeys.put("layout-sw600dp/fragment_imap_login_guide_tutorial_0", R.layout.fragment_imap_login_guide_tutorial);
      sKeys.put("layout-land/fragment_imap_login_guide_tutorial_0", R.layout.fragment_imap_login_guide_tutorial);
      sKeys.put("layout-sw600dp-land/fragment_imap_login_guide_tutorial_0", R.layout.fragment_imap_login_guide_tutorial);
      sKeys.put("layout/fragment_mail_address_setting_0", R.layout.fragment_mail_address_setting);
      sKeys.put("layout/fragment_recommend_setting_collaboration_calendar_0", R.layout.fragment_recommend_setting_collaboration_calendar);
      sKeys.put("layout/fragment_recommend_setting_gmail_0", R.layout.fragment_recommend_setting_gmail);
      sKeys.put("layout/fragment_recommend_setting_introduction_0", R.layout.fragment_recommend_setting_introduction);
      sKeys.put("layout/fragment_recommend_setting_smart_category_0", R.layout.fragment_recommend_setting_smart_category);
      sKeys.put("layout/fragment_recommend_setting_step_one_0", R.layout.fragment_recommend_setting_step_one);
      sKeys.put("layout/hyper_link_list_0", R.layout.hyper_link_list);
      sKeys.put("layout-sw600dp/imap_tutorial_0", R.layout.imap_tutorial);
      sKeys.put("layout-sw600dp-land/imap_tutorial_0", R.layout.imap_tutorial);
      sKeys.put("layout-land/imap_tutorial_0", R.layout.imap_tutorial);
      sKeys.put("layout/imap_tutorial_0", R.layout.imap_tutorial);
      sKeys.put("layout/recycler_layout_0", R.layout.recycler_layout);
      sKeys.put("layout/login_account_limit_dialog_0", R.layout.login_account_limit_dialog);
      sKeys.put("layout/login_imap_account_delete_dialog_0", R.layout.login_imap_account_delete_dialog);
      sKeys.put("layout/login_navigation_error_dialog_0", R.layout.login_navigation_error_dialog);
      sKeys.put("layout/panel_0", R.layout.panel);
      sKeys.put("layout/switch_group_0", R.layout.switch_group);
      sKeys.put("layout/message_list_ad_item_0", R.layout.message_list_ad_item);
      sKeys.put("layout/message_list_ad_item_dynamic_0", R.layout.message_list_ad_item_dynamic);
      sKeys.put("layout/message_list_ad_item_responsive_0", R.layout.message_list_ad_item_responsive);
      sKeys.put("layout/constraint_scroll_buttons_0", R.layout.constraint_scroll_buttons);
      sKeys.put("layout/quick_tool_setting_fragment_0", R.layout.quick_tool_setting_fragment);
      sKeys.put("layout/recommend_setting_collaboration_calendar_completed_dialog_0", R.layout.recommend_setting_collaboration_calendar_completed_dialog);
      sKeys.put("layout/recommend_setting_smart_category_completed_dialog_0", R.layout.recommend_setting_smart_category_completed_dialog);
      sKeys.put("layout/review_dialog_0", R.layout.review_dialog);
      sKeys.put("layout/select_account_list_item_0", R.layout.select_account_list_item);
      sKeys.put("layout/cybevio_account_count_restriction_0", R.layout.cybevio_account_count_restriction);
      sKeys.put("layout/ymail_welcome_fragment_0", R.layout.ymail_welcome_fragment);
      sKeys.put("layout-land/ymail_welcome_fragment_0", R.layout.ymail_welcome_fragment);
      sKeys.put("layout-sw600dp/ymail_welcome_fragment_0", R.layout.ymail_welcome_fragment);
      sKeys.put("layout-sw600dp-land/ymail_welcome_fragment_0", R.layout.ymail_welcome_fragment);
    }
  }
}
