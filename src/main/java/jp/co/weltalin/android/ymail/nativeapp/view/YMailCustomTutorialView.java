/*
 * Five-page tutorial pager with a row of five indicator dots. The constructor inflates the layout
 * into this view, installs an adapter that builds each page from a page layout with one of five
 * images, and gathers the indicator views. The view listens to its own pager. Selecting a page
 * highlights the matching dot, a change in scroll state refreshes currentPage, and every event is
 * then forwarded to one optional external listener.
 */
package jp.co.weltalin.android.ymail.nativeapp.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.ymail.R;

public class YMailCustomTutorialView extends RelativeLayout implements ViewPager.OnPageChangeListener {
    /**
     * Indicator dots in page order. An entry is null when the layout lacks its id, and
     * onPageSelected skips such entries.
     */
    private List<View> indicators;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Refreshed from the pager only in onPageScrollStateChanged, not when a page is selected.
     */
    public int currentPage = 0;
    public ViewPager viewPager;

    public YMailCustomTutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as root attaches the tutorial layout as its children, so the
        // later findViewById calls on this view find the indicators.
        View view = LayoutInflater.from(context).inflate(R.layout.ymail_welcome_tutorial, this);
        this.viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        this.viewPager.addOnPageChangeListener(this);
        // With five pages, a limit of four on each side keeps every page alive once created, so
        // paging does not rebuild them.
        this.viewPager.setOffscreenPageLimit(4);
        this.viewPager.setAdapter(new PagerAdapter() {
            public final int getCount() {
                // The page count must match the five image cases below and the five indicators
                // looped over in onPageSelected.
                return 5;
            }

            public final boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so an identity
                // comparison is enough.
                return view == object;
            }

            public final Object instantiateItem(ViewGroup container, int position) {
                // Inflated with attachToRoot false and added explicitly below, so the page enters
                // the container exactly once.
                ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(YMailCustomTutorialView.this.getContext()).inflate(R.layout.ymail_welcome_tutorial_page, container, false);
                ImageView image = (ImageView) viewGroup.findViewById(R.id.image);
                switch (position) {
                    case 0:
                        image.setImageResource(R.drawable.tutorial_page_1);
                        break;
                    case 1:
                        image.setImageResource(R.drawable.tutorial_page_2);
                        break;
                    case 2:
                        image.setImageResource(R.drawable.tutorial_page_3);
                        break;
                    case 3:
                        image.setImageResource(R.drawable.tutorial_page_4);
                        break;
                    case 4:
                        image.setImageResource(R.drawable.tutorial_page_5);
                        break;
                }
                container.addView(viewGroup);
                return viewGroup;
            }

            public final void destroyItem(ViewGroup container, int position, Object object) {
                // The key is the page view, so it can be removed from the container directly.
                container.removeView((View) object);
            }
        });
        View view1 = findViewById(R.id.view_indicator_1);
        View view2 = findViewById(R.id.view_indicator_2);
        View view3 = findViewById(R.id.view_indicator_3);
        View view4 = findViewById(R.id.view_indicator_4);
        View view5 = findViewById(R.id.view_indicator_5);
        this.indicators = new ArrayList<>();
        this.indicators.add(view1);
        this.indicators.add(view2);
        this.indicators.add(view3);
        this.indicators.add(view4);
        this.indicators.add(view5);
    }

    public void onPageScrollStateChanged(int state) {
        // Reads the pager's current item, because this callback receives only the scroll state.
        this.currentPage = this.viewPager.getCurrentItem();
        if (this.pageChangeListener != null) {
            this.pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    public void onPageScrolled(int scrolledPosition, float scrolledPositionOffset, int scrolledPositionOffsetPixels) {
        if (this.pageChangeListener != null) {
            this.pageChangeListener.onPageScrolled(scrolledPosition, scrolledPositionOffset, scrolledPositionOffsetPixels);
        }
    }

    public void onPageSelected(int selectedPosition) {
        // Both drawables are loaded again on each selection and shared among the dots that use
        // them.
        Drawable circleHoverDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.tutorial_indicator_circle_hover, null);
        Drawable circleDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.tutorial_indicator_circle, null);
        // Example: selecting page 2 gives the third dot the hover circle and the other four the
        // plain circle.
        for (int i = 0; i < 5; i++) {
            View view = (View) this.indicators.get(i);
            if (i == selectedPosition) {
                if (view != null) {
                    // setBackground exists from JELLY_BEAN onward; older versions need
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        view.setBackground(circleHoverDrawable);
                    } else {
                        view.setBackgroundDrawable(circleHoverDrawable);
                    }
                }
            } else if (view != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.setBackground(circleDrawable);
                } else {
                    view.setBackgroundDrawable(circleDrawable);
                }
            }
        }
        // Forwarded after the dots are updated, so the outside listener sees the new indicator
        // state.
        if (this.pageChangeListener != null) {
            this.pageChangeListener.onPageSelected(selectedPosition);
        }
    }

    /**
     * Holds a single listener, so a new call replaces the previous one and null stops forwarding.
     * The pager's own listener stays this view.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }
}
