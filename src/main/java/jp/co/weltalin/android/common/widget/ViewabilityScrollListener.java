/*
 * Moves registered views so they follow rows of an AbsListView as it scrolls, and hides each one
 * whenever none of its rows is on screen. Each registered view is keyed by its id. Sparse maps
 * hold, per id, its min and max item positions, its group, an extra scroll offset and an enabled
 * flag; a map that was never set makes its getter return 0, or enabled. On each scroll,
 * updateChildren records the height and top of every visible child in the view's range into
 * itemCache, and scrollView then shifts the view by an offset computed from that cache, using the
 * subclass hooks getItemIndex and getFirstVisibleIndex.
 */
package jp.co.weltalin.android.common.widget;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AbsListView;

public class ViewabilityScrollListener implements AbsListView.OnScrollListener {
    /**
     * Last measured height and top of one list child, stored in itemCache under that child's item
     * index.
     */
    protected static class ItemBounds {
        protected int height;
        protected int top;
    }

    /**
     * Inclusive item range per view id; SparseIntArray.get yields 0 for an id that was never set,
     * so an unset range is 0..0.
     */
    protected SparseIntArray maxPositions;
    protected SparseIntArray minPositions;
    protected SparseArray<View> views = new SparseArray<View>();

    /**
     * Compared against getBaseIndex, which is 0 here, so a view tracks rows only while its group
     * is 0 unless a subclass overrides getBaseIndex.
     */
    protected SparseIntArray groups;
    /**
     * Pixels subtracted from a view's computed offset, per view id.
     */
    protected SparseIntArray scrollOffsets;

    /**
     * A view with no entry here counts as enabled.
     */
    protected SparseBooleanArray enabledViews;
    /**
     * Keyed by item index alone and shared by all registered views, so views with overlapping
     * ranges read and write the same entries; created lazily by cacheItem, and scrollView returns
     * false until then.
     */
    protected SparseArray<ItemBounds> itemCache;

    public void registerView(View view) {
        if (views == null || view == null) {
            return;
        }
        // Keyed by id, so registering a second view with the same id replaces the first.
        views.put(view.getId(), view);
    }

    protected boolean updateChildren(AbsListView listView, View view) {
        if (view == null || listView == null) {
            return false;
        }
        boolean isVisible = false;
        int childCount = listView.getChildCount();
        for (int index = 0; index < childCount; ++index) {
            // The |= keeps the loop running after the first match, so every in-range child gets
            // cached and the result is true if at least one matched.
            isVisible |= updateIfInRange(view, listView.getChildAt(index));
        }
        return isVisible;
    }

    protected boolean updateIfInRange(View view, View child) {
        if (child == null) {
            return false;
        }
        int itemIndex = getItemIndex(child);
        // Example: with min 3 and max 7, a child at index 5 is cached and one at index 8 is
        // rejected; a view whose group differs from the base index caches nothing.
        if (getBaseIndex() != getGroup(view)
                || itemIndex < getMinPosition(view)
                || getMaxPosition(view) < itemIndex) {
            return false;
        }
        cacheItem(view, child, itemIndex);
        return true;
    }

    /**
     * Key 0 reads the plain tag and any other key reads the keyed tag; a null child or a tag that
     * is not an Integer gives -1.
     */
    protected int getIntTag(View child, int key) {
        if (child == null) {
            return -1;
        }

        Object tag;
        if (key == 0) {
            tag = child.getTag();
        } else {
            tag = child.getTag(key);
        }

        if (!(tag instanceof Integer)) {
            return -1;
        }
        return (Integer) tag;
    }

    protected int getMaxPosition(View view) {
        if (maxPositions == null) {
            return 0;
        }
        return maxPositions.get(view.getId());
    }

    protected int getBaseIndex() {
        return 0;
    }

    /**
     * Walks cached items from min upward: each one before the first visible index subtracts its
     * height, and the first one at or past it adds its top and ends the walk. Example: range 2..6,
     * first visible 4, heights 100 at items 2 and 3, top -30 at item 4 gives -100 - 100 - 30 =
     * -230, and a scroll offset of 20 then makes -250. Uncached items are skipped, and heights
     * come from the last time each row was on screen.
     */
    protected int getScrollOffset(View view, AbsListView listView, int headId) {
        int minIndex = getMinPosition(view);
        int maxIndex = getMaxPosition(view);
        int beginIndex = getFirstVisibleIndex(listView, headId);

        int offset = 0;
        for (int itemIndex = minIndex; itemIndex <= maxIndex; ++itemIndex) {
            ItemBounds info = itemCache.get(itemIndex);
            if (info == null) {
                continue;
            }
            if (beginIndex <= itemIndex) {
                offset += info.top;
                break;
            }
            offset -= info.height;
        }
        if (scrollOffsets != null) {
            offset -= scrollOffsets.get(view.getId());
        }
        return offset;
    }

    protected int getGroup(View view) {
        if (groups == null) {
            return 0;
        }
        return groups.get(view.getId());
    }

    protected int getMinPosition(View view) {
        if (minPositions == null) {
            return 0;
        }
        return minPositions.get(view.getId());
    }

    public int getViewCount() {
        return views != null ? views.size() : 0;
    }

    protected void hideView(View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onScroll(AbsListView absListView, int headId, int tailId, int count) {
        if (views == null) {
            return;
        }
        final int viewCount = views.size();
        for (int index = 0; index < viewCount; ++index) {
            // Disabled views are hidden without touching the cache; the rest are refreshed and
            // repositioned against the same first visible position.
            final View view = views.valueAt(index);
            if (!isViewEnabled(view)) {
                hideView(view);
                continue;
            }
            final boolean visible = updateChildren(absListView, view);
            scrollView(absListView, view, headId, visible);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    protected boolean isViewEnabled(View view) {
        return enabledViews == null ? true : enabledViews.get(view.getId(), true);
    }

    protected void cacheItem(View view, View child, int itemIndex) {
        if (child == null) {
            return;
        }

        if (itemCache == null) {
            // The capacity is sized from the first view that caches anything: min 2 and max 6
            // gives 5; abs keeps it positive if min exceeds max.
            int capacity = Math.abs(getMaxPosition(view) - getMinPosition(view)) + 1;
            itemCache = new SparseArray<ItemBounds>(capacity);
        }

        // Entries are reused and overwritten, so each bound reflects that row's latest layout.
        ItemBounds bounds = itemCache.get(itemIndex);
        if (bounds == null) {
            bounds = new ItemBounds();
            itemCache.put(itemIndex, bounds);
        }

        bounds.height = child.getHeight();
        bounds.top = child.getTop();
    }

    public void unregisterView(View view) {
        if (view == null) {
            return;
        }
        if (views == null) {
            return;
        }
        views.remove(view.getId());
    }

    public boolean updateView(AbsListView listView, View view) {
        if (listView == null || view == null) {
            return false;
        }

        // Takes the first visible position straight from the list, so one view can be placed
        // without waiting for a scroll callback.
        int headId = listView.getFirstVisiblePosition();
        boolean visible = updateChildren(listView, view);

        return scrollView(listView, view, headId, visible);
    }

    /**
     * @return the view is visible
     */
    protected boolean scrollView(
            AbsListView listView, View view, int headId, boolean visible) {
        // Returns false without hiding the view when nothing has been cached yet.
        if (itemCache == null || view == null) {
            return false;
        }
        if (!visible) {
            hideView(view);
            return false;
        }
        // scrollTo with a positive y moves content up, so the offset of -250 from the example
        // scrolls the view's content up by 250 pixels.
        view.scrollTo(0, -getScrollOffset(view, listView, headId));
        showView(view);
        return true;
    }

    // Implemented by subclasses.
    protected int getFirstVisibleIndex(AbsListView listView, int scrollItemIndex) {
        throw null;
    }

    // Implemented by subclasses.
    protected int getItemIndex(View child) {
        throw null;
    }

    public void setMaxPosition(View view, int maxPosition) {
        if (view == null) {
            return;
        }
        // Created on first use; only after that does getMaxPosition read stored values instead of
        // returning 0.
        if (maxPositions == null) {
            maxPositions = new SparseIntArray();
        }
        maxPositions.put(view.getId(), maxPosition);
    }

    public void setViewEnabled(View view, boolean enabled) {
        if (view == null) {
            return;
        }
        if (enabledViews == null) {
            enabledViews = new SparseBooleanArray();
        }
        enabledViews.put(view.getId(), enabled);
    }

    public void setScrollOffset(View view, int offset) {
        if (view == null) {
            return;
        }
        if (scrollOffsets == null) {
            scrollOffsets = new SparseIntArray();
        }
        scrollOffsets.put(view.getId(), offset);
    }

    public void setMinPosition(View view, int minPosition) {
        if (view == null) {
            return;
        }
        if (minPositions == null) {
            minPositions = new SparseIntArray();
        }
        minPositions.put(view.getId(), minPosition);
    }

    protected void showView(View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
    }
}
