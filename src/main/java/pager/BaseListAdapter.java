package pager;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager adapter with one fragment per item of a list. Fragments are added to the pager's view
 * (containerViewId) when a page is built and removed when it is dropped; the transactions of one
 * update are committed together in finishUpdate. A loading item can stand at the end of the list
 * while more items are fetched.
 *
 * @param <T> the type of the items
 */
public abstract class BaseListAdapter<T> extends PagerAdapter {

    protected final FragmentManager fragmentManager;
    protected final int containerViewId;
    protected List<T> items = new ArrayList<>();

    private final SparseArray<Fragment> fragments = new SparseArray<>();
    private FragmentTransaction transaction;
    private T loadingItem;
    // The page shown: the only one resumed, the pages beside it stay started.
    private Fragment primary;

    protected BaseListAdapter(FragmentManager fragmentManager, int containerViewId) {
        this.fragmentManager = fragmentManager;
        this.containerViewId = containerViewId;
    }

    /** The fragment of the page at position, with its arguments filled by fillBundle. */
    protected abstract Fragment createFragment(int position);

    /** Puts what the page at position shows into its fragment's arguments. */
    protected abstract void fillBundle(Bundle args, int position);

    /** The fragment of a page that is built, or null. */
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    public void setItems(List<T> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        if (loadingItem != null && !items.contains(loadingItem)) {
            items.add(loadingItem);
        }
        notifyDataSetChanged();
    }

    /** The loading item stands at the end of the pages until setLoading ends it. */
    public void attachLoading(T item) {
        loadingItem = item;
        if (item != null && !items.contains(item)) {
            items.add(item);
            notifyDataSetChanged();
        }
    }

    /** ended drops the loading page (nothing more will come); otherwise it stays at the end. */
    public void setLoading(T item, boolean ended) {
        items.remove(item);
        if (ended) {
            loadingItem = null;
        } else {
            loadingItem = item;
            items.add(item);
        }
        notifyDataSetChanged();
    }

    public void removeAt(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = createFragment(position);
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        transaction.add(containerViewId, fragment);
        transaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (object == primary || !(object instanceof Fragment)) {
            return;
        }
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        if (primary != null) {
            transaction.setMaxLifecycle(primary, Lifecycle.State.STARTED);
        }
        primary = (Fragment) object;
        transaction.setMaxLifecycle(primary, Lifecycle.State.RESUMED);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof Fragment) {
            if (transaction == null) {
                transaction = fragmentManager.beginTransaction();
            }
            transaction.remove((Fragment) object);
        }
        if (object == primary) {
            primary = null;
        }
        if (fragments.get(position) == object) {
            fragments.remove(position);
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object instanceof Fragment && ((Fragment) object).getView() == view;
    }

    /** Items move when the list changes, so every page is built again. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
