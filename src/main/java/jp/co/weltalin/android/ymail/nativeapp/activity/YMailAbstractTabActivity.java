/*
 * Builds a strip of tabs bound to a ViewPager, where the tab at each child index stands for the
 * page at the same index. onCreate calls initTabs, which sets the subclass layout and then runs
 * these steps in order: find the tab container, find the indicator, attach the pager and its
 * adapter, inflate one tab per page, apply theme colors, and select the initial tab. As the pager
 * scrolls, the indicator's margin and width are updated, and a page selection marks its tab. Tab
 * clicks move the pager, and pager scrolling also scrolls the strip. selectedPosition and
 * selectedOffset keep the indicator's last state so a strip scroll can redraw it.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.util.FragmentUtils;
import app.util.ScreenUtils;
import app.util.ViewUtils;

import app.web.ScrollChangeListener;
import app.web.ScrollSource;

import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeDrawables;

public abstract class YMailAbstractTabActivity extends YMailBaseActionBarActivity implements ViewPager.OnPageChangeListener {

    /**
     * Set only when the view found by getViewPagerId is a ViewPager. Every method that uses it
     * returns early or falls back to position 0 while it is null.
     */
    protected ViewPager viewPager;

    protected androidx.fragment.app.FragmentPagerAdapter pagerAdapter;

    /**
     * The android.R.id.tabhost view, when it is a ViewGroup. populateTabs adds one child per page,
     * in page order.
     */
    protected ViewGroup tabContainer;
    protected View tabContent;
    protected HorizontalScrollView tabScroll;

    /**
     * The margin params of the indicator view. updateIndicator writes leftMargin and width here
     * and then requests a layout to apply them.
     */
    protected ViewGroup.MarginLayoutParams indicatorParams;

    /**
     * The last position and offset given to updateIndicator. The strip's scroll listener replays
     * them so the indicator follows the strip.
     */
    protected int selectedPosition;
    protected float selectedOffset;

    protected abstract int getLayoutId();

    protected abstract int getDefaultTabIndex();

    protected int getTabTextId() {
        return R.id.tab_title_text;
    }

    /**
     * Returns the title view inside the tab, not the tab item itself. It returns null when the
     * container is missing, the index has no child, or the item has no view with getTabTextId.
     */
    protected View getTabView(int index) {
        if (tabContainer == null) {
            return null;
        } else {
            View tabItem = tabContainer.getChildAt(index);
            if (tabItem == null) {
                return null;
            }

            return tabItem.findViewById(getTabTextId());
        }
    }

    /**
     * Example: a value of 1080 from ScreenUtils.getWidthPixels with 3 visible tabs gives 360. If
     * there are 5 tabs, the 10dp gap is subtracted, giving 360 minus the gap. A result of 0 makes
     * populateTabs add nothing and stops onOrientationChanged from resizing.
     */
    protected int computeTabWidth() {
        int widthTabCount = getVisibleTabCount();
        if (widthTabCount < 1) {
            return 0;
        }

        int tabCount = getTabCount();
        if (tabCount < 1) {
            return 0;
        }

        int windowWidth = ScreenUtils.getWidthPixels(this);

        int tabWidth = windowWidth / widthTabCount;
        if (tabWidth == 0) {
            return 0;
        }

        if (tabCount > widthTabCount) {
            return tabWidth - getTabGapWidth();

        } else {
            return tabWidth;
        }
    }

    /**
     * @return 画面幅を分割するタブ数。
     */
    protected int getVisibleTabCount() {
        return getTabCount();
    }

    protected abstract int getTabCount();

    protected abstract String getTabTitle(int index);

    protected abstract androidx.fragment.app.FragmentPagerAdapter createPagerAdapter(Bundle savedInstanceState);

    /**
     * updateTabSelection is called directly because ViewPager does not report selecting the page
     * that is already current, such as the first page. Without it, that tab would not be marked
     * selected.
     */
    protected void selectInitialTab() {
        if (viewPager == null) {
            return;
        }

        int initialItem = getInitialTabPosition();
        // A negative position, from the subclass default or the intent, leaves the pager and tabs
        // as they are.
        if (initialItem >= 0) {
            viewPager.setCurrentItem(initialItem);
            updateTabSelection(initialItem);
        }
    }

    protected int getInitialTabPosition() {
        int defaultPos = getDefaultTabIndex();

        Intent intent = getIntent();
        if (intent == null) {
            return defaultPos;
        }

        // An intent extra "default_select_tab" overrides the subclass default. For example, an
        // extra of 2 opens the third page.
        return intent.getIntExtra("default_select_tab", defaultPos);
    }

    protected int getTabGapWidth() {
        return ScreenUtils.dpToPx(this, 10);
    }

    /** event onCreate */
    protected void initTabs(Bundle inState) {
        int layoutId = getLayoutId();
        // A layout id of 0 skips all tab setup, so every view field stays null.
        if (layoutId == 0) {
            return;
        }

        setContentView(layoutId);

        // The container must be found before setupViewPager, because setupTabScroll reads its
        // parent, and before populateTabs, which fills it. Theme colors come after the tabs exist
        // so that each tab is colored.
        findTabContainer(inState);

        setupTabIndicator(inState);

        setupViewPager(inState);

        populateTabs(tabContainer);

        applyThemeColors();

        selectInitialTab();
    }

    protected void findTabContainer(Bundle inState){
        View tabhost = findViewById(android.R.id.tabhost);
        if (tabhost instanceof ViewGroup) {
            tabContainer = (ViewGroup) tabhost;
        }
    }

    protected void setupTabIndicator(Bundle inState) {
        tabContent = findViewById(R.id.indicator);

        indicatorParams = ViewUtils.getMarginLayoutParams(tabContent);
    }

    protected void syncIndicatorToCurrent() {
        // IndicatorのposとoffSetは スクロール中の場合があるので
        // 現在の選択中pagerposに同期
        int pos = getCurrentPosition();
        updateIndicator(pos, 0f);
    }

    protected int getCurrentPosition(){
        return viewPager == null ? 0 : viewPager.getCurrentItem();
    }

    /**
     * Pager と Header を同期する
     */
    protected void setupViewPager(Bundle inState) {
        View viewPagerView = findViewById(getViewPagerId());
        if (viewPagerView instanceof ViewPager){
            viewPager = (ViewPager) viewPagerView;
            // Keeping as many offscreen pages as there are tabs keeps every page's fragment alive,
            // so findFragment can reach any index.
            viewPager.setOffscreenPageLimit(getTabCount());
            viewPager.addOnPageChangeListener(getPageChangeListener());

            pagerAdapter = createPagerAdapter(inState);
            viewPager.setAdapter(pagerAdapter);

            // The strip's scroll view is looked up only after the container has been found, and
            // only when a ViewPager exists.
            setupTabScroll(inState);

            attachScrollSync();
        }
    }

    protected int getViewPagerId() {
        return R.id.view_pager;
    }

    protected void setupTabScroll(Bundle inState){
        if(tabContainer == null){
            return;
        }

        ViewParent parent = tabContainer.getParent();
        // The strip scrolls only when the container sits directly in a HorizontalScrollView. The
        // indicator redraw on scroll also needs that parent to be a ScrollSource.
        if (!(parent instanceof HorizontalScrollView)) {
            return;
        }

        tabScroll = (HorizontalScrollView) parent;
        tabScroll.setHorizontalScrollBarEnabled(false);

        if (!(tabScroll instanceof ScrollSource)) {
            return;
        }

        ((ScrollSource)tabScroll).setOnScrollChangeListener(new ScrollChangeListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldX, int oldY) {
                updateIndicator(selectedPosition, selectedOffset);
            }
        });
    }

    protected void attachScrollSync() {
        if (!(viewPager instanceof ScrollSource)) {
            return;
        }

        // Pager scroll is divided by the visible tab count to give the strip's scroll. For
        // example, a pager at x 2160 with 3 visible tabs scrolls the strip to 720.
        final int width = getVisibleTabCount();
        if (width < 0) {
            return;
        }

        ((ScrollSource) viewPager).setOnScrollChangeListener(new ScrollChangeListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (tabScroll != null) {
                    tabScroll.scrollTo(l / width, 0);
                }
            }
        });
    }

    protected ViewPager.OnPageChangeListener getPageChangeListener() {
        return this;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // スクロールに合わせてインジケータを移動
        updateIndicator(position, positionOffset);
    }

    @Override
    public void onPageScrollStateChanged(int state) { /* unused */ }

    /**
     * 現在のタブを選択状態に。
     */
    @Override
    public void onPageSelected(int position) {
        updateTabSelection(position);
    }

    /**
     * Returns null when there is no adapter or no pages, when no fragment has the tag, or when the
     * fragment is not of the requested class. The cast's ClassCastException is caught and turned
     * into null.
     */
    protected <T extends Fragment> T getCurrentFragment(Class<T> clazz) {

        if(pagerAdapter == null || pagerAdapter.getCount() < 1){
            return null;
        }

        Fragment fragment = findFragment(getCurrentPosition(), Fragment.class);
        try{
            return clazz.cast(fragment);

        }catch(ClassCastException e){
            return null;
        }
    }

    /**
     * fragmentを取得 / T型でキャストされる
     *
     * @param index index of fragment.
     * @param clazz fragment class.
     * @param <T> fragment class.
     * @return fragment.
     */
    protected <T> T findFragment(int index, Class<T> clazz) {
        // The fragment is looked up by the tag FragmentPagerAdapter gives its pages, built from the
        // pager id and the index.
        return FragmentUtils.findFragmentAs(
                this,
                "android:switcher:" + getViewPagerId() + ":" + index,
                clazz);
    }

    protected int getRootLayoutId() {
        return 2131296671;
    }

    protected void bindTab(View view, int position){
        if(view == null){
            return;
        }

        setTabTitle(view, position);

        // The listener captures the position, so the tab's child index must match its page index.
        view.setOnClickListener(createTabClickListener(position));
    }

    /**
     * 各タブのクリック時に該当ページへ切り替える。
     */
    protected View.OnClickListener createTabClickListener(final int index) {
        return new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(index, true);
                }
            }
        };
    }

    protected int getTabItemLayoutId(){
        return 2131493322;
    }

    /**
     * Tab titleの変更.
     * @param base 各Tab View
     * @param position Tabのposition
     */
    protected void setTabTitle(View base, int position) {

        int textId = getTabTextId();
        // A text id of -1 means the tab has no title view, and the title is left unset.
        if (textId == -1) {
            return;
        }

        View textView = base.findViewById(textId);
        if (!(textView instanceof TextView)) {
            return;
        }

        ((TextView) textView).setText(getTabTitle(position));
    }

    protected void updateTabSelection(int position) {
        if (tabContainer == null) {
            return;
        }

        for (int i = 0, l = tabContainer.getChildCount(); i < l; i++) {
            View view = getTabView(i);
            if (view == null) {
                continue;
            }

            // The selected state is set on each title view, which makes applyTabTextColor's
            // state_selected color show on the current tab only.
            view.setSelected(i == position);
        }
    }

    /** Indicatorを キュレントとする。 */
    protected void updateIndicator(int position, float offset) {
        if (indicatorParams == null || tabContainer == null || tabContent == null) {
            return;
        }

        // These are stored before the checks below, so a strip scroll replays the latest values
        // even when this call returns early.
        selectedPosition = position;
        selectedOffset = offset;

        int current = getCurrentPosition();

        // When the reported position is before the current item, the left and right roles swap and
        // the offset is inverted. For example, with current 2, position 1 and offset 0.3, the
        // right tab is 1, the left tab is 2, and the offset used is 0.7.
        boolean isLeftSwipe = position < current;
        int diff = current - position;

        int rightPosition = isLeftSwipe ? current - diff : position + 1;
        int leftPosition = isLeftSwipe ? rightPosition + 1 : position;
        float currentOffset = isLeftSwipe ? 1.f - offset : offset;

        View leftView = getTabView(leftPosition);
        if (leftView == null) {
            return;
        }

        if (leftView instanceof TextView) {
            ((TextView) leftView).setTypeface(Typeface.DEFAULT_BOLD);
        }

        View currentTabView = tabContainer.getChildAt(leftPosition);
        if (currentTabView == null) {
            return;
        }
        final int currentTabViewWidth = currentTabView.getWidth();

        View rightView = getTabView(rightPosition);

        if (rightView instanceof TextView) {
            ((TextView) rightView).setTypeface(Typeface.DEFAULT);
        }

        final int leftX = leftView.getLeft();
        final int leftWidth = leftView.getWidth();

        final int rightX;
        final int rightWidth;
        // When there is no right tab, such as at the last page, its x and width count as 0.
        if (rightView != null) {
            rightX = rightView.getLeft();
            rightWidth = rightView.getWidth();
        } else {
            rightX = 0;
            rightWidth = 0;
        }

        // This interpolates between the two tabs. For example, with leftX 0, rightX 300 and
        // currentOffset 0.5, x is 150, and the width is blended the same way.
        int x = (int) (leftX + (rightX - leftX) * currentOffset);
        int width = (int) (leftWidth + (rightWidth - leftWidth) * currentOffset);

        if (tabScroll != null) {
            // Subtracting the strip's scroll moves x from strip content coordinates into what is
            // visible on screen.
            x -= tabScroll.getScrollX();
        }

        indicatorParams.leftMargin = (int) (x + currentTabViewWidth * (position + offset));
        indicatorParams.width = width;

        // During a layout pass, the request is postponed to the next global layout callback. The
        // listener removes itself there, so it runs only once.
        if (tabContent.isInLayout()) {
            ViewUtils.addGlobalLayoutListener(tabContent, new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    tabContent.requestLayout();

                    ViewUtils.removeGlobalLayoutListener(tabContent, this);
                }
            });
        } else {
            tabContent.requestLayout();
        }
    }

    @Override
    protected void applyThemeChange() {
        super.applyThemeChange();
        applyThemeColors();
    }

    /** テーマの色をインジケータとタブに適用 */
    protected void applyThemeColors() {
        ThemeDrawables dynamicTheme = getDynamicTheme();

        // The indicator is themed before the container check, so it still gets its drawable when
        // there is no tab strip.
        ViewUtils.setBackgroundDrawable(tabContent, dynamicTheme.getIndicatorDrawable(this));

        if (tabContainer == null) {
            return;
        }

        ViewUtils.setBackgroundDrawable(tabContainer, dynamicTheme.getTabBackground(this));

        int count = tabContainer.getChildCount();
        int textId = getTabTextId();

        for (int i = 0; i < count; ++i) {
            View v = tabContainer.getChildAt(i);
            if (v == null) {
                continue;
            }

            ViewUtils.setBackgroundDrawable(v, dynamicTheme.getShadowDrawable(this));

            View tab = v.findViewById(textId);
            if (tab instanceof TextView) {
                applyTabTextColor((TextView) tab);
            }
        }
    }

    /**
     * TabのTextColorを変更
     * @param textView TextView
     */
    protected void applyTabTextColor(TextView textView) {
        if (textView == null) {
            return;
        }

        ThemeDrawables drawable = getDynamicTheme();

        // The first matching state set wins. Selected tabs take the stroke color, and every other
        // state falls through to WILD_CARD and takes the surface color.
        ColorStateList colors = new ColorStateList(
                new int[][]{
                        {android.R.attr.state_selected},
                        StateSet.WILD_CARD
                },
                new int[]{
                        drawable.getStrokeColor(this),
                        drawable.getSurfaceColor(this)
                }
        );

        textView.setTextColor(colors);
    }

    /** Event onCreate */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tabs are built after super.onCreate, which is where the theme and action bar of the base
        // activity are set up.
        initTabs(savedInstanceState);
        enableHomeUp();
    }

    /** event onOrientationChanged */
    @Override
    public void onOrientationChanged() {
        super.onOrientationChanged();

        // The indicator is re-synced to the current page after the next layout, once tab widths
        // have changed. The listener removes itself after one call.
        ViewUtils.addGlobalLayoutListener(tabContent, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                syncIndicatorToCurrent();

                ViewUtils.removeGlobalLayoutListener(tabContent, this);
            }
        });

        if (tabContainer == null) {
            return;
        }

        int width = computeTabWidth();
        // A width of 0, from no tabs or a zero-width screen, leaves the existing tab sizes
        // unchanged.
        if (width == 0) {
            return;
        }

        for (int i = 0, l = tabContainer.getChildCount(); i < l; ++i) {
            View v = tabContainer.getChildAt(i);
            ViewUtils.setWidth(v, width);
        }
    }

    protected void populateTabs(ViewGroup tabContainer) {
        if (tabContainer == null) {
            return;
        }

        // A width of 0 adds no tabs at all, which leaves the strip empty.
        int tabWidth = computeTabWidth();
        if (tabWidth == 0) {
            return;
        }

        int count = getTabCount();

        LayoutInflater inflater = getLayoutInflater();
        int layoutId = getTabItemLayoutId();

        for (int i = 0; i < count; ++i) {
            // The tab is inflated without attaching it, then added with an explicit width. Child
            // index i becomes page i for clicks, titles and getTabView.
            View view = inflater.inflate(layoutId, tabContainer, false);

            //タブの文字設定、選択時のイベント追加
            bindTab(view, i);

            tabContainer.addView(view, new LinearLayout.LayoutParams(tabWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
