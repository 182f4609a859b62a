/*
 * Hosts a two-page contact picker, with device contacts on page 0 and the address book on page 1.
 * The pager's starting page is read from settings and the current page is written back on pause.
 * An index bar floats over the current AddressListFragment: it starts hidden, is shown with an
 * animation once that list reports items, and is hidden while the list loads or when it has none.
 * Permission callbacks from the base activity, the app settings screen and the fragments are
 * routed to the device page, either to reload it or to show its permission dialog. Page changes
 * and back presses are logged, and touches pass through the current list's pull handling unless
 * they fall on the index bar, above the pager, or during a drag.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ui.DefaultTabPagerAdapter;

import view.animation.SimpleAnimationListener;

import app.util.FragmentUtils;
import app.util.IntentUtils2;

import app.settings.AddressBookFragment;
import app.settings.AddressListFragment;
import app.settings.DeviceContactsFragment;

import app.dialogs.Dialogs;

import app.dialog.DialogArguments;

import mailsend.SendMessageType;

import app.account5.CachedTextModel;

import app.request.RequestParams;

import app.strings.MailStrings;

import app.mail.util.ContactsLoader;
import app.mail.util.ContactsPermissions;
import app.mail.util.KanaUtils;

import java.io.Serializable;
import java.util.List;

import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.view.YMailIndexBar;

public class YMailContactListActivity extends YMailAbstractTabActivity
        implements AddressBookFragment.AddressBookListener,
        DeviceContactsFragment.DeviceContactsListener {

    /**
     * Request code passed to startActivityForResult in onPermissionRequired and matched in
     * onActivityResult, so the contacts permission is checked again when the user returns from the
     * system settings screen.
     */
    private static final int REQUEST_CODE_APP_SETTINGS = 19;

    /**
     * Request code used by onPermissionRationale when asking for the contacts permission again.
     */
    private static final int REQUEST_CODE_CONTACTS_PERMISSION = 5;

    /**
     * Dialog request code that onDialogClick sends to Dialogs.openUrlIfConfirmed; every other code
     * goes to the superclass.
     */
    private static final int REQUEST_CODE_OPEN_URL = -106;

    /**
     * Set when the pager reports state 1 and cleared on state 0 and at the end of each
     * onPageSelected. It decides whether a page change is logged as a swipe or as a tab tap, and
     * it makes dispatchTouchEvent skip the list's pull handling.
     */
    private boolean isDragging = false;

    /**
     * Nothing in this class resets it once it is true, so the swipe event is sent at most once per
     * activity instance.
     */
    private boolean swipeLogged = false;

    /**
     * Null until initTabs looks it up.
     */
    private YMailIndexBar indexBar;

    /**
     * True while the animated hide is running and the bar is still VISIBLE.
     */
    private boolean indexBarHiding = false;

    @Override
    public Screen getScreen() {
        return Screen.ContactList.INSTANCE;
    }

    @Override
    public String getSearchQuery() {
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        }
        // A missing send-message-type extra falls back to SEND_MESSAGE_NEW, so the query is still
        // built from a valid type.
        SendMessageType type = parseSendMessageType(intent);
        Context context = getApplicationContext();
        return MailStrings.getComposeActionName(context, type);
    }

    /**
     * Returns null only for a null intent. A missing extra, or an extra of another type, yields
     * SEND_MESSAGE_NEW.
     */
    private SendMessageType parseSendMessageType(Intent intent) {
        if (intent == null) {
            return null;
        }
        Serializable type = intent.getSerializableExtra("send_message_type");
        if (type instanceof SendMessageType) {
            return (SendMessageType) type;
        }
        return SendMessageType.SEND_MESSAGE_NEW;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tab_index;
    }

    @Override
    protected int getDefaultTabIndex() {
        // onPause stores the page the user last viewed, so the picker reopens on that page.
        return getSettings2().getSelectAddressTab();
    }

    @Override
    protected int getTabCount() {
        return 2;
    }

    /**
     * Positions 0 and 1 match the two pages counted by getTabCount. Any other position gets a null
     * title.
     */
    @Override
    protected String getTabTitle(int position) {
        switch (position) {
            case 0:
                return getString(R.string.select_picture_and_letters);
            case 1:
                return getString(R.string.address_book);
            default:
                break;
        }
        return null;
    }

    @Override
    protected androidx.fragment.app.FragmentPagerAdapter createPagerAdapter(Bundle savedInstanceState) {
        final FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager already holds restored fragments. Each restored
        // AddressListFragment is handed to FragmentUtils.removeFragmentInstance before the new
        // adapter is built.
        if (savedInstanceState != null) {
            List<Fragment> fragmentList = fm.getFragments();
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof AddressListFragment) {
                    FragmentUtils.removeFragmentInstance(fm, fragment);
                }
            }
        }
        return new DefaultTabPagerAdapter(this, fm);
    }

    @Override
    protected void initTabs(Bundle savedInstanceState) {
        super.initTabs(savedInstanceState);
        indexBar = findViewById(R.id.contact_index_bar);
        // Scans the current list from the top, skipping null and unflagged entries, and scrolls to
        // the first entry whose getLocale text falls in the tapped kana row. For example, if
        // entries 0 and 3 are flagged and only entry 3 matches, scrollToPosition(3) is called. If
        // nothing matches, the list does not move.
        indexBar.setOnChangeIndexListener(new YMailIndexBar.OnChangeIndexListener() {
            @Override
            public void onIndexChanged(char c) {
                AddressListFragment contact = findContactFragment();
                if (contact == null) {
                    return;
                }
                final int count = contact.getItemCount();
                for (int i = 0; i < count; i++) {
                    CachedTextModel address = contact.getAddressAt(i);
                    if (address == null || !address.isFlagged()) {
                        continue;
                    }
                    String text = address.getLocale();
                    char kana = KanaUtils.getKanaRow(text);
                    if (kana == c) {
                        contact.scrollToPosition(i);
                        break;
                    }
                }
            }
        });
        // The bar starts hidden with no animation. onListLoaded or updateIndexBarVisibility shows
        // it once the current list has items.
        hideIndexBar(false);
    }

    /**
     * Does nothing unless the bar is VISIBLE. With animation, the bar stays VISIBLE while the
     * animation runs and indexBarHiding marks it as leaving. The end callback sets GONE only if
     * the flag is still set, so a showIndexBar call made during the animation clears the flag and
     * keeps the bar on screen.
     */
    private void hideIndexBar(boolean animation) {
        if (indexBar != null && indexBar.getVisibility() == View.VISIBLE) {
            if (animation) {
                Animation hide = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.sidebar_hide);
                indexBarHiding = true;
                hide.setAnimationListener(new SimpleAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (indexBarHiding) {
                            indexBarHiding = false;
                            indexBar.setVisibility(View.GONE);
                        }
                    }
                });
                indexBar.startAnimation(hide);
            } else {
                indexBar.setVisibility(View.GONE);
            }
        }
    }

    private void showIndexBar(boolean animation) {
        // Also runs when the bar is VISIBLE but still in its hide animation. Clearing the flag and
        // the animation stops the pending end callback from setting it GONE.
        if (indexBar != null && (indexBar.getVisibility() != View.VISIBLE || indexBarHiding)) {
            indexBarHiding = false;
            indexBar.clearAnimation();
            indexBar.setVisibility(View.VISIBLE);
            if (animation) {
                Animation show = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.sidebar_show);
                indexBar.startAnimation(show);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs one page view per creation, labelled with the compose-action name from
        // getSearchQuery.
        logPageView(getSearchQuery(), getScreen());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both pages are refreshed on every resume, including when the user comes back from
        // another screen.
        refreshPageFragments();
    }

    private void refreshPageFragments() {
        // Before tabs are set up there is no adapter, so nothing is refreshed. getItem(0) is the
        // device page and getItem(1) is the address book.
        if (pagerAdapter == null) {
            return;
        }
        Fragment phoneFragment = pagerAdapter.getItem(0);
        refreshPhoneContacts(phoneFragment);
        Fragment addressBookFragment = pagerAdapter.getItem(1);
        refreshAddressBook(addressBookFragment);
    }

    private void refreshAddressBook(Fragment addressBookFragment) {
        // Only a fragment that is attached is asked to reload.
        if (addressBookFragment instanceof AddressBookFragment && addressBookFragment.isAdded()) {
            ((AddressBookFragment) addressBookFragment).reloadData();
        }
    }

    private void refreshPhoneContacts(Fragment phoneFragment) {
        // ContactsLoader decides whether a reload is needed. The device page hides its permission
        // view and reloads only when isContactsChanged reports true.
        ContactsLoader.refreshIfNeeded(getApplicationContext(), getSettings2());
        if (ContactsLoader.isContactsChanged() && phoneFragment instanceof DeviceContactsFragment) {
            DeviceContactsFragment fragment = (DeviceContactsFragment) phoneFragment;
            fragment.hidePermissionView();
            fragment.reloadData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (viewPager != null) {
            // Read back by getDefaultTabIndex the next time the picker opens.
            getSettings2().setSelectAddressTab(viewPager.getCurrentItem());
        }
    }

    @Override
    protected void onContactsPermissionGranted(String permission) {
        // findContactFragment returns the fragment of the page currently shown, so a grant reloads
        // the device contacts only when that page is on screen.
        Fragment fragment = findContactFragment();
        if (fragment instanceof DeviceContactsFragment) {
            ((DeviceContactsFragment) fragment).reloadDeviceContacts();
        }
    }

    @Override
    protected void onPermissionDenied(boolean alwaysDenied, String permission) {
        Fragment fragment = findContactFragment();
        if (fragment instanceof DeviceContactsFragment) {
            final DeviceContactsFragment deviceFragment = (DeviceContactsFragment) fragment;
            deviceFragment.showPermissionDialog(alwaysDenied);

            // The event label is "not_show" when alwaysDenied is true and null otherwise.
            String result = null;
            if (alwaysDenied) {
                result = "not_show";
            }
            Tracker tracker = Tracker.getInstance(YMailApplication.requireApplication());
            tracker.sendEventLog(getScreen(), "contacts_permission", "deny", result, null, true);
        }
    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the return from the app settings screen is handled here; the superclass is not
        // called.
        if (requestCode == REQUEST_CODE_APP_SETTINGS) {
            if (!ContactsPermissions.isRuntimePermissionSupported()) {
                return;
            }

            final Context context = getApplicationContext();

            final boolean hasPermission = ContactsPermissions.isPermissionGranted(context,
                    Manifest.permission.READ_CONTACTS);
            // If the device page is current and attached, it is updated at once. Otherwise the
            // contacts-changed flag is set, so refreshPhoneContacts can pick up the change on the
            // next resume.
            if (hasPermission) {
                Fragment fragment = findContactFragment();
                if (fragment instanceof DeviceContactsFragment && fragment.isAdded()) {
                    final DeviceContactsFragment deviceFragment = (DeviceContactsFragment) fragment;
                    deviceFragment.hidePermissionView();
                    deviceFragment.reloadDeviceContacts();
                } else {
                    ContactsLoader.setContactsChanged(true);
                }
            } else {
                // Without the permission, the index bar is shown or hidden again to match the
                // current list's item count.
                updateIndexBarVisibility();
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();

        final Context context = getApplicationContext();
        // Handles the permission being withdrawn while the activity was stopped, but only when the
        // device page is the current one.
        if (ContactsPermissions.isRuntimePermissionSupported()) {
            final boolean hasPermission = ContactsPermissions.isPermissionGranted(context,
                    Manifest.permission.READ_CONTACTS);
            if (!hasPermission) {
                Fragment fragment = findContactFragment();
                if (fragment instanceof DeviceContactsFragment) {
                    updateIndexBarVisibility();
                }
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);

        // isDragging is read here before it is cleared at the end of this method. A swipe is
        // logged once per instance, and each selection made without a drag logs a tap event named
        // after the page's fragment type.
        updateIndexBarVisibility();

        Tracker tracker = Tracker.getInstance(YMailApplication.requireApplication());
        if (isDragging) {
            if (!swipeLogged) {
                tracker.sendEventLog(getScreen(), "action_bar", "address_tab", "swipe", null, true);
                swipeLogged = true;
            }
        }

        Fragment fragment = pagerAdapter.getItem(position);
        getCurrentAccountOrDummy();
        if (fragment instanceof DeviceContactsFragment) {
            if (!isDragging) {
                tracker.sendEventLog(getScreen(), "action_bar", "address_tab", "phone", null, true);
            }
        } else if (fragment instanceof AddressBookFragment) {
            if (!isDragging) {
                tracker.sendEventLog(getScreen(), "action_bar", "address_tab", "address_book", null,
                        true);
            }
        }
        // Reset so that the next selection made without a drag counts as a tap.
        isDragging = false;
    }

    private void updateIndexBarVisibility() {
        if (indexBar == null) {
            return;
        }
        // A null fragment, meaning no current AddressListFragment, leaves the bar as it is.
        AddressListFragment contact = findContactFragment();
        if (contact == null) {
            return;
        }
        int count = contact.getItemCount();
        // Shows the bar when the list has items and the bar is not shown, and hides it when the
        // list is empty and the bar is shown. A non-empty list with the bar already shown changes
        // nothing.
        if (count > 0 && !indexBar.isShown()) {
            showIndexBar(true);
        } else if (count == 0 && indexBar.isShown()) {
            hideIndexBar(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            // idle
            case 0:
                isDragging = false;
                break;
            // dragging
            case 1:
                isDragging = true;
                break;
            // Other states, such as settling, leave isDragging unchanged, so a drag still counts
            // when onPageSelected fires during the settle.
            default:
                break;
        }
    }

    @Override
    public void onAddressLoaded(String url, RequestParams requestParams) {
        String accountName = getCurrentAccountName();
        // A URL loaded for a different account than the current one is dropped without showing a
        // dialog.
        if (RequestParams.isSameAccount(accountName, requestParams)) {
            Dialogs.showUrlDialog(this, accountName, url);
        }
    }

    @Override
    public boolean onDialogClick(DialogInterface dialog,
                                 DialogArguments<?> args,
                                 int which) {
        final int requestCode = args.getRequestCode();
        switch (requestCode) {
            case REQUEST_CODE_OPEN_URL:
                Dialogs.openUrlIfConfirmed(this, args, which);
                break;
            default:
                super.onDialogClick(dialog, args, which);
        }
        // Returns false for every request code, whatever either branch did.
        return false;
    }

    @Override
    protected void handleBackPress() {
        Tracker tracker = Tracker.getInstance(YMailApplication.requireApplication());
        // The back press is logged before the superclass handles it.
        tracker.sendEventLog(getScreen(), "action_bar", "back", null, null, true);
        super.handleBackPress();
    }

    @Override
    public void onLoadError(Throwable throwable) {
        onAccountError(throwable, findAccount(getCurrentAccountName()), getScreen());
    }

    @Override
    public void onLoadSuccess() {
        Dialogs.showNetworkErrorDialog(this);
        Tracker tracker = Tracker.getInstance(YMailApplication.requireApplication());
        tracker.sendEventLog(getScreen(), "network_error", "show", null, null, true);
    }

    @Override
    public void onLoadFailed() {
        // A load failure and a cancellation show the same no-response dialog.
        showErrorDialogSimple(R.string.ga_oops, R.string.no_response_error);
    }

    @Override
    public void onLoadCancelled() {
        showErrorDialogSimple(R.string.ga_oops, R.string.no_response_error);
    }

    @Override
    public void onPermissionRequired() {
        Tracker tracker = Tracker.getInstance(YMailApplication.requireApplication());
        // Logs the event and then opens this app's system settings page. The result comes back to
        // onActivityResult under REQUEST_CODE_APP_SETTINGS.
        tracker.sendEventLog(getScreen(), "denied_contact_permission", "go_setting", null, null, true);

        final String pkg = getApplicationContext().getPackageName();
        Intent intent = IntentUtils2.createAppSettingsIntent(pkg);

        startActivityForResult(intent, REQUEST_CODE_APP_SETTINGS);
    }

    @Override
    public void onPermissionRationale(String permission) {
        // If the permission is not permanently denied, the permission is requested again.
        // Otherwise the device page shows its permission dialog in the always-denied form.
        if (!ContactsPermissions.isPermanentlyDenied(YMailContactListActivity.this, permission)) {
            requestContactsPermission(permission, REQUEST_CODE_CONTACTS_PERMISSION);
        } else {
            Fragment fragment = findContactFragment();
            if (fragment instanceof DeviceContactsFragment) {
                ((DeviceContactsFragment) fragment).showPermissionDialog(true);
            }
        }
    }

    private AddressListFragment findContactFragment() {
        // Returns the current page's fragment as an AddressListFragment, or null. Every caller
        // treats null as nothing to do.
        return getCurrentFragment(AddressListFragment.class);
    }

    @Override
    public void onListLoading(AddressListFragment listFragment) {
        AddressListFragment contactFragment = findContactFragment();
        // Events from a page that is not on screen are ignored, so a background page that is
        // loading cannot hide the bar.
        if (listFragment == contactFragment) {
            hideIndexBar(true);
        }
    }

    @Override
    public void onListLoaded(AddressListFragment listFragment) {
        AddressListFragment contactFragment = findContactFragment();
        if (listFragment == contactFragment) {
            int count = listFragment.getItemCount();
            // An empty result does not hide the bar here. Only onListLoading and
            // updateIndexBarVisibility hide it.
            if (count > 0) {
                showIndexBar(true);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        float y = ev.getY();
        // 画面上のY座標をビューの基準座標に合わせる
        int[] viewPagerPosition = new int[2];
        viewPager.getLocationInWindow(viewPagerPosition);
        // offset is the pager's top edge in window coordinates, so y < offset means the touch
        // landed above the pager, on the tabs or action bar.
        int offset = viewPagerPosition[1];
        final AddressListFragment contactFragment = findContactFragment();
        // Touches on the index bar, above the pager, or during a page drag skip the list's pull
        // handling. The device page is still told about them so it can track touches on its
        // permission button.
        if ((indexBar != null && indexBar.isInside(ev)) || isDragging || y < offset) {
            if (contactFragment instanceof DeviceContactsFragment) {
                DeviceContactsFragment fragment = (DeviceContactsFragment) contactFragment;
                fragment.isTouchOnPermissionButton(ev, isDragging);
            }
            return super.dispatchTouchEvent(ev);
        }
        // If the current list consumes the touch as a pull gesture, the activity reports it
        // handled and normal dispatch does not run.
        if (contactFragment != null && contactFragment.dispatchPullTouch(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
