/*
 * Feeds PrefetchLoader from ListView scroll events: each onScroll refreshes the item count and
 * position, then maybeLoad decides whether to load.
 */
package app.prefetch;

import android.widget.AbsListView;
import android.widget.ListView;

public abstract class ListViewPrefetcher extends PrefetchLoader implements AbsListView.OnScrollListener {
  @Override
  public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    this.totalItemCount = totalItemCount;
    if (absListView instanceof ListView) {
      ListView listView = (ListView) absListView;
      // Header and footer views are removed from the count so only data rows are compared with the
      // threshold.
      this.totalItemCount = totalItemCount - (listView.getHeaderViewsCount() + listView.getFooterViewsCount());
    }
    // Holds the last visible index, not the first: first 60 with 12 visible gives 71; with 100
    // data rows, 71 ≥ 100 − 30 triggers a load.
    this.firstVisibleItem = (firstVisibleItem + visibleItemCount) - 1;
    maybeLoad();
  }

  @Override
  public void onScrollStateChanged(AbsListView absListView, int scrollState) {
  }
}
