/*
 * Creates banner ad views wrapped in MessageDetailYjAdView, attaches them to and detaches them
 * from a parent layout, and opens links that users click in them. createBannerAdView builds the
 * SDK BannerAdView, wraps it, and installs an SDK listener. That listener turns load and failure
 * callbacks into calls on a RequestListener. A clicked URL goes through routeUrl, which opens it
 * in the app's web view activity when its host ends with an allowed ad domain, and in an external
 * browser otherwise.
 */
package jp.co.weltalin.android.ymail.adsdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.banner.AdBannerListener;
import ads.banner.BannerAdView;

import ad.model.ErrorInfo;

import app.mail.util.AppUtils;
import app.mail.util.WebUtils;

import app.util.IntentUtils2;

import omsdk.ObstructionPurpose;
import omsdk.FriendlyObstruction;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailWebViewActivity;

public final class YjAdViewUtils {
    static void openUrl(Context context, String url) {
        routeUrl(context, url);
    }

    /**
     * Adds the view only when both arguments are non-null and the view has no parent yet.
     * ViewGroup.addView throws for a child that already has a parent, so a view placed elsewhere
     * is left where it is.
     */
    public static void addAdView(@Nullable MessageDetailYjAdView messageDetailYjAdView, @Nullable ViewGroup viewGroup) {
        if (!(messageDetailYjAdView == null || viewGroup == null || messageDetailYjAdView.getParent() != null)) {
            viewGroup.addView(messageDetailYjAdView);
        }
    }

    /**
     * Sets the access token on the banner, sends the bucket id as the type parameter, and sets the
     * debug flag and WebView timer resumption. It then links the SDK callbacks to the wrapper's
     * listener.
     */
    private static MessageDetailYjAdView buildAdView(@NonNull Context context, @NonNull String accessToken, @NonNull String adUnitId, @NonNull String bucketId, @Nullable final RequestListener requestListener, View... viewArr) {
        final BannerAdView bannerAdView = new BannerAdView(context, adUnitId);
        final MessageDetailYjAdView adView = MessageDetailYjAdView.create(context, bannerAdView);
        adView.setRequestListener(requestListener);
        bannerAdView.setAccessToken(accessToken);
        bannerAdView.addParameter("type", bucketId);
        bannerAdView.setDebug(isDebugMode());
        bannerAdView.setNeedWebViewResumeTimers(true);
        bannerAdView.setYjAdBannerListener(new AdBannerListener() {
            @Override
            public void onAdFailed(BannerAdView bannerAdView, ErrorInfo errorInfo) {
                // The listener is read from the wrapper when the callback runs, not taken from the
                // parameter, so the callback goes to whatever getRequestListener returns at that
                // moment.
                RequestListener requestListener = adView.getRequestListener();
                if (requestListener != null) {
                    requestListener.onAdError(errorInfo);
                }
            }

            @Override
            public void onAdLoaded(BannerAdView bannerAdView) {
                // With no listener, nothing else runs: no obstructions are registered and neither
                // the ready nor the no-ad callback fires.
                RequestListener requestListener = adView.getRequestListener();
                if (requestListener != null) {
                    // A null banner in the loaded callback is reported as no ad, not as an error.
                    if (bannerAdView == null) {
                        requestListener.onNoAd();
                        return;
                    }
                    // With no caller views, the SDK's no-argument overload is used. Otherwise each
                    // view is registered as a NOT_VISIBLE obstruction with the same fixed detail
                    // text, so two views give a two-element array.
                    if (viewArr == null || viewArr.length <= 0) {
                        bannerAdView.addFriendlyObstructions();
                    } else {
                        List arrayList = new ArrayList();
                        for (View view : viewArr) {
                            arrayList.add(new FriendlyObstruction(view, ObstructionPurpose.NOT_VISIBLE, "FriendlyObstruction"));
                        }
                        bannerAdView.addFriendlyObstructions((FriendlyObstruction[]) arrayList.toArray(new FriendlyObstruction[arrayList.size()]));
                    }
                    requestListener.onAdReady(adView);
                }
            }

            @Override
            public void onAdClicked(BannerAdView bannerAdView, String clickedUrl) {
                // Null click URLs are ignored; any other URL goes through routeUrl.
                if (clickedUrl != null) {
                    YjAdViewUtils.openUrl(context, clickedUrl);
                }
            }
        });
        return adView;
    }

    public static void destroyAdView(MessageDetailYjAdView messageDetailYjAdView) {
        if (messageDetailYjAdView != null) {
            messageDetailYjAdView.refreshAd();
        }
    }

    public static MessageDetailYjAdView createBannerAdView(Context context, String accessToken, String adUnitId, String bucketId, @Nullable RequestListener requestListener, View... viewArr) {
        MessageDetailYjAdView adView = buildAdView(context, accessToken, adUnitId, bucketId, requestListener, viewArr);
        loadAdView(adView, viewArr);
        adView.setBackgroundResource(R.drawable.common_cardview_bg);
        return adView;
    }

    private static boolean isDebugMode() {
        return AppUtils.isFeatureDisabled();
    }

    private static void loadAdView(@Nullable MessageDetailYjAdView messageDetailYjAdView, View... viewArr) {
        if (messageDetailYjAdView != null) {
            messageDetailYjAdView.stopAd();
        }
    }

    public static void openInBrowser(@NonNull Context context, @NonNull String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Starts the in-app web view only when some activity resolves the intent, and otherwise does
     * nothing. The extras carry a title from the NoLabel string, the allowed ad domains, the
     * no-back URL list and a fixed cache mode.
     */
    public static void openInWebView(@NonNull Context context, @NonNull String url) {
        String[] allowedDomains = context.getResources().getStringArray(R.array.ad_allowed_domains);
        Intent intent = new Intent(context, YMailWebViewActivity.class);
        String[] allowedUrls = context.getResources().getStringArray(R.array.webview_noback_urls);
        String title = context.getString(R.string.NoLabel);
        intent.setData(Uri.parse(url));
        if (IntentUtils2.isIntentResolvable(context, intent)) {
            intent.putExtra("title", title);
            intent.putExtra("allowed_domains", allowedDomains);
            intent.putExtra("allowed_urls", allowedUrls);
            intent.putExtra("cache_mode", -1);
            context.startActivity(intent);
        }
    }

    /**
     * A host that ends with any entry of ad_allowed_domains opens in the web view; everything else
     * opens in the browser.
     */
    private static void routeUrl(@NonNull Context context, @NonNull String url) {
        String[] allowedDomains = context.getResources().getStringArray(R.array.ad_allowed_domains);
        if (WebUtils.endsWithAny(Uri.parse(url).getHost(), allowedDomains)) {
            openInWebView(context, url);
        } else {
            openInBrowser(context, url);
        }
    }

    /**
     * Returns false only when an argument is null. A true result does not mean the view was a
     * child, because removing a non-child leaves the group unchanged.
     */
    public static boolean removeAdView(MessageDetailYjAdView messageDetailYjAdView, ViewGroup viewGroup) {
        if (messageDetailYjAdView == null || viewGroup == null) {
            return false;
        }
        viewGroup.removeView(messageDetailYjAdView);
        return true;
    }

    /**
     * Receives the outcome of a banner request: onAdError on failure, possibly with a null
     * ErrorInfo; onNoAd when the loaded callback has no banner; and onAdReady with the wrapper
     * otherwise.
     */
    public interface RequestListener {
        void onAdError(@Nullable ErrorInfo errorInfo);

        void onAdReady(@NonNull MessageDetailYjAdView messageDetailYjAdView);

        void onNoAd();
    }
}
