/*
 * Fills and shows the announcement banner: a default banner through bindAnnouncementBanner and a
 * new-feature banner from a NewFeatureAnnouncementResult through bindNewFeature. Both bind paths
 * apply the themed rounded background, set an icon, then wire a close button and an action button
 * to the same click listener, so the listener has to tell the buttons apart by view. Each returns
 * false when a required argument, field or icon view is missing. The banner container is found or
 * inflated from a view stub, and other helpers toggle its visibility and close button, check its
 * text and fill an account list.
 */
package app.mail.util;

import jp.co.weltalin.android.ymail.R;
import account.AccountModel;
import app.ui.AccountListAdapter;
import app.util.ThemeUtils;
import app.util.ViewUtils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.co.weltalin.android.ymail.jsonconf.entities.NewFeatureAnnouncementResult;
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils;

/**
 * お知らせバナーのビューに内容を設定する処理。
 */
public final class FeatureAnnouncementViews {

    /**
     * Long announcement text is cut at its end with an ellipsis.
     */
    private static final TextUtils.TruncateAt ellipsizeMode = TextUtils.TruncateAt.END;

    /**
     * Finds or inflates the banner container and sets its visibility; hiding also clears the
     * container's tag. A null view does nothing.
     */
    public static void setAnnouncementVisible(View container, boolean visible) {

        if (container == null) {
            return;
        }

        View subViewContainer = findAnnouncementContainer(container);
        ViewUtils.setVisible(subViewContainer, visible);
        if (!visible && subViewContainer != null) {
            subViewContainer.setTag(null);
        }
    }

    /**
     * A feature result is shown only with non-empty text, button text and slk, a non-zero update
     * time, and either a share URI or a non-empty screen name.
     */
    private static boolean hasRequiredFields(String text, Uri shareUri, String buttonText, long updateTime, String slk, String screenName) {
        boolean isOk = (!TextUtils.isEmpty(text)
                && (shareUri != null || !TextUtils.isEmpty(screenName))
                && !TextUtils.isEmpty(buttonText)
                && updateTime != 0L
                && !TextUtils.isEmpty(slk));
        return isOk;
    }

    /**
     * Puts the default announce icon into icon_default and returns that view, or null when the
     * container has no such view, which makes bindAnnouncementBanner return false.
     */
    private static ImageView setDefaultIcon(Context context, View containerView) {

        if (containerView == null) {
            return null;
        }

        Resources resources = context.getResources();
        if (resources == null) {
            return null;
        }
        ImageView iconView = (ImageView) containerView.findViewById(R.id.icon_default);
        Drawable drawable = resources.getDrawable(R.drawable.ic_announce_ymail);
        if (iconView != null && drawable != null) {
            iconView.setImageDrawable(drawable);
        }
        return iconView;
    }

    /**
     * Uses the given drawable when present and the feature icon otherwise; like setDefaultIcon,
     * returns null when icon_default is missing.
     */
    private static ImageView setIcon(Context context, View containerView, Drawable drawable) {

        if (containerView == null) {
            return null;
        }

        ImageView iconView = (ImageView) containerView.findViewById(R.id.icon_default);
        if (iconView != null) {
            if (drawable != null) {
                iconView.setImageDrawable(drawable);
            } else {
                Drawable iconDrawable = context.getResources().getDrawable(R.drawable.ic_announce_feature);
                if (iconDrawable != null) {
                    iconView.setImageDrawable(iconDrawable);
                }
            }
        }
        return iconView;
    }

    /**
     * Returns the already inflated container if present, otherwise the view inflated from the
     * stub, via ViewUtils.findOrInflate.
     */
    public static View findAnnouncementContainer(View rootView) {
        return ViewUtils.findOrInflate(rootView, R.id.announce_container_inflated, R.id.stub_announce_container);
    }

    /**
     * True only when the announce text view exists and its current text equals expected.
     */
    public static boolean hasTitleText(View rootView, String expected) {
        TextView titleView = (TextView) rootView.findViewById(R.id.announce_text);
        return titleView != null && titleView.getText().equals(expected);
    }

    public static void setCloseVisible(View rootView, boolean visible) {
        View closeButton = rootView.findViewById(R.id.ymail_notification_popup_close_button);
        ViewUtils.setVisible(closeButton, visible);
    }

    /**
     * Gives the close button the pressed drawable from the cached theme for accountName and
     * attaches the shared listener; nothing happens if the button is missing.
     */
    private static void setPrimaryButton(View rootView, Activity activity, View.OnClickListener listener, String accountName) {
        View primaryButton = rootView.findViewById(R.id.ymail_notification_popup_close_button);
        if (primaryButton != null) {
            Drawable drawable = YMailDynamicThemeUtils.getCachedTheme(accountName).getPressedDrawable(activity);
            ViewUtils.setBackgroundDrawable(primaryButton, drawable);
            primaryButton.setOnClickListener(listener);
        }
    }

    /**
     * A null text uses the default call-to-action string; the button takes the same themed
     * background and listener as the close button.
     */
    private static void setActionButton(View rootView, Activity activity, View.OnClickListener listener, String text, String accountName) {
        TextView actionButton = (TextView) rootView.findViewById(R.id.ymail_notification_popup_detail_button);
        if (actionButton != null) {
            if (text != null) {
                actionButton.setText(text);
            } else {
                actionButton.setText(activity.getResources().getString(R.string.mobile_launch_cta));
            }
            ViewUtils.setBackgroundDrawable(actionButton, YMailDynamicThemeUtils.getCachedTheme(accountName).getPressedDrawable(activity));
            actionButton.setOnClickListener(listener);
        }
    }

    /**
     * Binds the default banner; returns false for a null activity, view or listener, or a missing
     * icon view.
     */
    public static boolean bindAnnouncementBanner(final Activity activity,
                                                 final View rootView,
                                                 final View.OnClickListener listener,
                                                 String accountName) {

        if (activity == null || rootView == null || listener == null) {
            return false;
        }

        Context context = activity.getApplicationContext();
        if (context == null) {
            return false;
        }

        // The background is applied before the icon check, so a bind that fails on a missing icon
        // view has still changed the background.
        applyBackground(activity, rootView);
        ImageView iconView = setDefaultIcon(context, rootView);
        if (iconView == null) {
            return false;
        }

        setPrimaryButton(rootView, activity, listener, accountName);
        setActionButton(rootView, activity, listener, null, accountName);

        return true;
    }

    /**
     * Attaches a vertical, non-reversed linear layout and a new AccountListAdapter over items on
     * each call; the root view must contain account_list_view.
     */
    public static void initRecyclerView(Context context, View rootView, List<AccountModel> items) {
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.account_list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        AccountListAdapter adapter = new AccountListAdapter(context, items);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Applies the themed rounded drawable when the theme defines one and otherwise leaves the
     * current background.
     */
    private static void applyBackground(Activity activity, View rootView) {
        Drawable drawable = ThemeUtils.getThemeDrawable(activity, R.attr.ymailMailRoundedDrawable);
        if (drawable != null) {
            ViewUtils.setBackgroundDrawable(rootView, drawable);
        }
    }

    /**
     * Binds the new-feature banner; the result's fields are read and validated before any view is
     * touched, so a result missing a required field returns false with the view unchanged.
     */
    public static boolean bindNewFeature(final Activity activity,
                                         NewFeatureAnnouncementResult featureResult,
                                         final View rootView,
                                         final Drawable drawable,
                                         final View.OnClickListener listener,
                                         String accountName) {

        if (activity == null
                || featureResult == null
                || rootView == null || listener == null) {
            return false;
        }

        Context context = activity.getApplicationContext();
        if (context == null) {
            return false;
        }

        String text = featureResult.getText(context);
        Uri shareUri = featureResult.getUri(context);
        String buttonText = featureResult.getButtonText(context);
        long updateTime = featureResult.getUpdateTime(context);
        String slk = featureResult.getSlk(context);
        String screenName = featureResult.getScreenName(context);

        if (!hasRequiredFields(text, shareUri, buttonText, updateTime, slk, screenName)) {
            return false;
        }

        applyBackground(activity, rootView);
        ImageView iconView = setIcon(context, rootView, drawable);

        if (iconView == null) {
            return false;
        }

        // Text is limited to three lines and ellipsized at the end.
        TextView textView = (TextView) rootView.findViewById(R.id.announce_text);
        if (textView != null) {
            textView.setEllipsize(ellipsizeMode);
            textView.setMaxLines(3);
            textView.setText(text);
        }

        setPrimaryButton(rootView, activity, listener, accountName);
        // The feature's button text replaces the default call-to-action label.
        setActionButton(rootView, activity, listener, buttonText, accountName);
        // The tag is set only after a successful bind and marks the view as showing the
        // new-feature banner.
        rootView.setTag("new_feature");

        return true;
    }

}
