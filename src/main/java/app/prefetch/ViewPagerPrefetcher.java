/*
 * Triggers prefetch when a ViewPager page is selected, taking the page count from the adapter.
 */
package app.prefetch;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public abstract class ViewPagerPrefetcher extends PrefetchLoader implements ViewPager.OnPageChangeListener {
  protected PagerAdapter adapter;

  public ViewPagerPrefetcher(PagerAdapter pagerAdapter) {
    this.adapter = pagerAdapter;
    // Starts at IDLE, not INIT, so loading needs no markIdle call; threshold 1 means with 10 pages
    // only selecting page 9 loads.
    setState(LoadState.IDLE);
    this.threshold = 1;
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageSelected(int position) {
    PagerAdapter pagerAdapter = this.adapter;
    // With no adapter, the previously stored count stays in use.
    if (pagerAdapter != null) {
      this.totalItemCount = pagerAdapter.getCount();
    }
    this.firstVisibleItem = position;
    maybeLoad();
  }
}
