package util;

import android.content.Context;

import jp.co.weltalin.android.mfn.EiCookieProvider;

/**
 * The id the feedback form is opened with: the device's log id (EI cookie), so that a report can
 * be matched to the app's logs.
 */
public final class FeedbackIdProvider {

    private FeedbackIdProvider() {
    }

    /** An empty string when the device has no log id yet. */
    public static String get(Context context) {
        String id = EiCookieProvider.getEiCookie(context);
        return id != null ? id : "";
    }
}
