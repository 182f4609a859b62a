package app.calendar;

import android.net.Uri;

import app.calendar5.SessionInfo;
import app.mail.util.AppUtils;
import app.util.UriUtils;

/**
 * カレンダー Web ページの alert / confirm コマンドから、ネイティブのダイアログの内容を読み取る。
 * The fields are laid out as CalendarWebViewHelper.showCalendarDialog shows them: cookie is the
 * title, userId the message, ticket and sessionKey the positive and negative button labels, and
 * region and secret the events dispatched back into the page for the positive and other answers.
 */
public class AlertModelParser {

    /**
     * Returns null for an empty or non-hierarchical URL, or when the page sent no message.
     */
    public static SessionInfo parse(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (!AppUtils.isHierarchicalUri(uri)) {
            return null;
        }
        String message = UriUtils.getParam(uri, "message");
        if (message == null) {
            return null;
        }
        SessionInfo model = new SessionInfo();
        model.setCookie(UriUtils.getParam(uri, "title"));
        model.setUserId(message);
        model.setTicket(UriUtils.getParam(uri, "positiveButton"));
        model.setSessionKey(UriUtils.getParam(uri, "negativeButton"));
        model.setRegion(UriUtils.getParam(uri, "customEventPositive"));
        model.setSecret(UriUtils.getParam(uri, "customEventNegative"));
        return model;
    }
}
