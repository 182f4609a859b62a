/*
 * Pages a fixed list of address-list fragments in list order, and getItem hands back the same
 * stored instance for a position rather than building a new one. The context constructor builds
 * the default pair, while the other constructor takes any list the caller supplies.
 */
package app.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.settings.AddressBookFragment;
import app.settings.AddressListFragment;
import app.settings.DeviceContactsFragment;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.ymail.R;

public class DefaultTabPagerAdapter extends FragmentPagerAdapter {
    public DefaultTabPagerAdapter(Context context, FragmentManager fm) {
        this(fm, createDefaultFragments(context));
    }

    public DefaultTabPagerAdapter(FragmentManager fm, List<AddressListFragment> fragments) {
        super(fm);

        this.fragments = fragments;
    }

    /**
     * The order fixes the tabs: the device contacts fragment is page 0 and the address book is
     * page 1. Each is given a keyword from a string resource.
     */
    private static List<AddressListFragment> createDefaultFragments(Context context) {
        List<AddressListFragment> fragments = new ArrayList<AddressListFragment>();
        AddressListFragment fragment;

        fragment = new DeviceContactsFragment();
        AddressListFragment addressBook = new AddressBookFragment();

        fragment.setKeyword(context.getString(R.string.adrsbook_lbl_address_customertheme));
        addressBook.setKeyword(context.getString(R.string.adrsbook_lbl_address_regist));

        fragments.add(fragment);
        fragments.add(addressBook);
        return fragments;
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // There is no bounds check, so a position outside the list throws from List.get.
        return this.fragments.get(position);
    }

    private List<AddressListFragment> fragments;
}
