/*
 * Ad slot inside a list that switches between an ad view, a loading view and an empty view, each
 * tagged with a ShownStatus. It also passes the bound ad data to OmSdkManager for viewability
 * measurement. findAdViews must run before bindAd, which throws otherwise, and before applyTheme;
 * the loading and empty views are found or inflated on first use. showState makes the container
 * visible and shows only the child whose tag matches. Theme colours come from the cached theme for
 * the account name.
 */
package jp.co.weltalin.android.ymail.nativeapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import ad.model.NativeAdData;
import ads.AdInfo;
import ads.DynamicAdMapperKt;
import ads.banner.OmSdkManager;
import app.adlog.AdLogInfo;
import app.util.ResourceUtils;
import app.util.ViewUtils;

import omsdk.FriendlyObstruction;
import omsdk.ObstructionPurpose;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.adsdk.AdView;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IAccountProvider;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeDrawables;
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils;

/**
 * リスト内広告の表示状態を切り替えるコンテナ
 *
 */
public class YMailListAdViewContainer extends RelativeLayout implements IAccountProvider {

    /**
     * CONTAINER and NONE tag no child: CONTAINER is recorded whenever the container is made
     * visible, and NONE is the starting status.
     */
    public enum ShownStatus {
        AD,
        LOADING,
        EMPTY,
        CONTAINER,
        NONE
    }

    private View loadingView;

    private String accountName;

    private ShownStatus shownStatus = ShownStatus.NONE;
    private View emptyView;
    private AdView adView;
    /**
     * The ad data last bound, used as the measurement session; it is null until bindAd runs and
     * after clearAdSession.
     */
    private NativeAdData adSession;

    private View translucentLayer;

    public YMailListAdViewContainer(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void findAdViews() {
        if (this.adView == null) {
            // The tag lets showState match this view to ShownStatus.AD.
            adView = findViewById(R.id.overlay_layout_adview);
            adView.setTag(ShownStatus.AD);
        }
        if (translucentLayer == null) {
            translucentLayer = findViewById(R.id.translucentLayer);
        }
    }

    public void ensureLoadingView() {
        if (loadingView == null) {
            loadingView = ViewUtils.findOrInflate(this, R.id.layout_loading_include, R.id.infopane_loading);
            loadingView.setTag(ShownStatus.LOADING);
        }
    }

    public void stopLoadingAnimation() {
        if (loadingView == null) {
            return;
        }
        loadingView.findViewById(R.id.loading_icon).clearAnimation();
    }

    public void destroyAd() {
        if (adSession != null) {
            // Only pauses measurement; the session is kept until clearAdSession drops it.
            OmSdkManager.pauseMeasurement(adSession, getContext().getApplicationContext());
        }
    }

    public void clearAdSession() {
        adSession = null;
    }

    public void showAdContainer() {
        ViewUtils.setVisible(this, true);
        shownStatus = ShownStatus.CONTAINER;
    }

    @Override
    public String getAccountName() {
        return accountName;
    }

    public ThemeDrawables getThemeResourceManager() {
        return YMailDynamicThemeUtils.getCachedTheme(getAccountName());
    }

    public ShownStatus getShownStatus() {
        return shownStatus;
    }

    @Override
    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setShownStatus(ShownStatus status) {
        shownStatus = status;
    }

    public void showState(final ShownStatus state) {
        // Any state other than NONE first makes the container visible and sets CONTAINER, which is
        // then replaced only if a child matches. Example: showState(NONE) hides every child and
        // leaves the status unchanged.
        if (state != ShownStatus.NONE) {
            showAdContainer();
        }

        // Reads the status before the loop below can change it.
        if (getShownStatus() == ShownStatus.LOADING) {
            stopLoadingAnimation();
        }

        // Children not created yet are null and skipped; a LOADING child that is being hidden also
        // has its animation stopped.
        for (View child : getViews()) {
            if (child == null) {
                continue;
            }
            final ShownStatus tag = (ShownStatus) child.getTag();
            if (state == tag) {
                ViewUtils.setVisible(child, true);
                setShownStatus(state);
            } else {
                if (tag == ShownStatus.LOADING) {
                    stopLoadingAnimation();
                }
                ViewUtils.setVisible(child, false);
            }
        }
    }

    public void showEmpty() {
        if (emptyView == null) {
            emptyView = ViewUtils.findOrInflate(this, R.id.empty_include, R.id.infopane_empty);
            emptyView.setTag(ShownStatus.EMPTY);
        }
        showState(ShownStatus.EMPTY);
    }

    public void showLoading() {
        ensureLoadingView();
        showState(ShownStatus.LOADING);
        startLoadingAnimation();
    }

    public void startLoadingAnimation() {
        if (loadingView == null) {
            return;
        }
        View loadingIcon = loadingView.findViewById(R.id.loading_icon);

        // Alpha moves between 0.8 and 1.0 in 500ms cycles and repeats until stopLoadingAnimation
        // clears it.
        Animation animation = new AlphaAnimation(0.8f, 1.0f);
        animation.setDuration(500);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new CycleInterpolator(0.5f));
        loadingIcon.startAnimation(animation);
    }

    public void addFriendlyObstructions(View... views) {
        // No measurement starts until an ad has been bound and the ad view found.
        if (adSession == null || adView == null) {
            return;
        }
        // 計測開始前に WebView を一度生成して破棄する
        WebView webView = new WebView(getContext());
        webView.resumeTimers();
        webView.destroy();

        // Each view passed in is registered as a NOT_VISIBLE obstruction; an empty array still
        // takes this branch with no obstructions, and only null takes the view-only call.
        if (views != null) {
            List<FriendlyObstruction> friendlyObstructions = new ArrayList<>();
            for (View view : views) {
                friendlyObstructions.add(
                        new FriendlyObstruction(view, ObstructionPurpose.NOT_VISIBLE, "FriendlyObstruction")
                );
            }
            OmSdkManager.startMeasurement(adSession, adView, friendlyObstructions.toArray(new FriendlyObstruction[friendlyObstructions.size()]));
        } else {
            OmSdkManager.startMeasurementForView(adSession, adView);
        }
    }

    public void bindAd(NativeAdData adData, AdLogInfo adLogInfo, Boolean bmFlag) {
        if (this.adView == null) {
            throw new IllegalStateException("AdView hasn't been initialized yet.");
        }

        // Log info, ad info and the session are all set before the ad view is shown and filled, so
        // later measurement calls have the session.
        AdInfo adInfo = DynamicAdMapperKt.toAdInfo(adData);
        this.adView.setAdLogInfo(adLogInfo);
        this.adView.setAdInfo(adInfo);
        this.adSession = adData;

        showState(ShownStatus.AD);
        this.adView.showAd(adInfo, adLogInfo, bmFlag);
    }

    public void applyTheme(ContextThemeWrapper theme) {
        ThemeDrawables resourceManager = getThemeResourceManager();
        // The layer colour is skipped when the layer was not found or the theme is null, but
        // setAdTheme still runs, so adView must already be found.
        if (translucentLayer != null && theme != null) {
            boolean isDark = resourceManager.isDarkMode(theme);
            if (isDark) {
                translucentLayer.setBackgroundColor(resourceManager.getPopupColor(theme));
            } else {
                translucentLayer.setBackgroundColor(ResourceUtils.getColor(getContext(), R.color.pagerIndexBarEnable));
            }
        }
        adView.setAdTheme(resourceManager.getSkinInfo(theme));
    }

    public void setTranslucentLayerVisibility(boolean visible) {
        if (translucentLayer != null) {
            translucentLayer.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    private View[] getViews() {
        return new View[] {
                adView, loadingView, emptyView
        };
    }
}
