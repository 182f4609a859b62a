/*
 * Pull-to-refresh container over a ListView that tunes the base class. It starts tracking after 20
 * dp, measures pull distance from that threshold, sets the cancel threshold to 60% of the pull
 * view's height, shows the pull view only once a pull move is accepted, and hides it when a fade
 * to alpha 0 ends. After each top-margin adjustment it slides visible children by half the pull
 * view's height, leaving the list, view stubs and animating children alone. The pull view height
 * falls back to YMailPullView's value before layout.
 */
package jp.co.weltalin.android.ymail.nativeapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.ListView;

import app.util.ScreenUtils;

import jp.co.weltalin.android.common.widget.AbstractPullToRefreshView;
import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IAccountProvider;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioHelper;

public class YMailPullToRefreshView extends AbstractPullToRefreshView<ListView, View> implements IAccountProvider {

    private String accountName;

    public YMailPullToRefreshView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initLayout(final Context context) {
        super.initLayout(context);

        // Example: at a density of 2.0, 20 dp becomes a 40 px start threshold.
        setEventStartThreshold(ScreenUtils.dpToPx(context, 20));
    }

    private void animateChildrenOut() {
        int childCount = getChildCount();
        int height = getPullViewHeight();

        // Example: a 200 px pull view moves each eligible child by 100 px.
        int distance = height / 2;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }
            int id = child.getId();
            // Children with this id are left in place.
            if (id == 2131297480) {
                continue;
            }
            else if (child instanceof ListView) { // リストはアニメーションせずそのまま表示させておく
                continue;
            }
            else if (child instanceof ViewStub) {
                continue; // ViewStub はいじりたくない
            }
            if (child.getAnimation() != null) {
                continue; // アニメーション中のものはいじりたくない
            }

            // Only children currently on screen are animated.
            boolean shown = child.isShown();
            if (shown) {
                Animation anim = createTranslateAnimation(distance, distance, 0);
                child.startAnimation(anim);
            }
        }
    }

    @Override
    protected Animation.AnimationListener createAnimationListener(final float alpha) {
        return new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only a fade to full transparency hides the pull view; any other alpha target
                // leaves it visible.
                if (alpha == 0.0f) {
                    pullView.setVisibility(View.INVISIBLE);
                }
            }
        };
    }

    /**
     * firstEventY is ignored. Example: rawY 150 with a 40 px threshold gives a pull distance of
     * 110.
     */
    @Override
    protected float getPullDistance(float rawY, float firstEventY) {
        // getEventStartThreshold() との差にします。
        return rawY - getEventStartThreshold();
    }

    @Override
    protected void resetPull() {
        animatePull(0.0f, 100);
        // Cleared right after the return animation starts, so the next touch begins a fresh pull.
        pulling = false;
    }

    @Override
    protected void animateToRefresh() {
        // Animates to the same target as resetPull with a larger duration argument, and leaves
        // pulling set.
        animatePull(0.0f, 200);
    }

    @Override
    public void adjustTopMargin() {
        super.adjustTopMargin();

        // Replaces the base ratio after super has adjusted the margins.
        pullLimitRatio = 1.0f;

        // Example: a 200 px pull view gives a cancel threshold of 120 px.
        float cancelThreshold = getPullViewHeight() * 0.6f;
        setEventCancelThreshold(cancelThreshold);

        animateChildrenOut();
    }

    @Override
    protected boolean onPullMove(MotionEvent ev) {
        boolean result = super.onPullMove(ev);
        if (result) {
            // The pull view becomes visible only once the base class accepts the move.
            pullView.setVisibility(View.VISIBLE);
        }
        return result;
    }

    @Override
    protected void showPullView() {
    }

    @Override
    protected int getViewHeight(View view) {
        // Adds the list divider to each view height, or 0 before the list is known.
        final int divider = listView != null ? listView.getDividerHeight() : 0;
        return super.getViewHeight(view) + divider;
    }

    @Override
    public ListView getListView() {
        // Falls back to the standard android list id while the field is unset.
        return (ListView) (listView != null ? listView : findViewById(android.R.id.list));
    }

    @Override
    public View getPullView() {
        return pullView != null ? pullView : findViewById(R.id.ymail_pull_view);
    }

    @Override
    public int getPullViewHeight() {
        int height = super.getPullViewHeight();
        // A height of 0 means the pull view has not been measured, so the static estimate is used
        // instead.
        return height != 0 ? height : YMailPullView.getPullViewHeight(getContext(), accountName);
    }

    @Override
    public void setAccountName(final String accountName) {
        this.accountName = accountName;
    }

    @Override
    public String getAccountName() {
        // After a yid is stored it is kept; while none is current, each call asks CybeVioHelper
        // again.
        if (accountName == null) {
            String yid = CybeVioHelper.from(getContext()).getCurrentYid();
            if (yid != null) {
                this.accountName = yid;
            }
        }
        return accountName;
    }
}
