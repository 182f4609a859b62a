/*
 * Static helpers for the calendar WebView screens. They classify the URLs, requests and responses
 * the WebView sees (calendar scheme and host, root or favicon paths, listed promotion URLs, tel
 * links, the maintenance header) and fire JavaScript window events into a page. They also decide
 * whether to prompt adding the calendar, and build or start the intents and dialogs for the
 * calendar, collaboration-settings, promotion and message-list screens. The prompt decision reads
 * a display count and last display time from the GlobalConfig held by AccountConfigHolder.
 * loadMessageDetail posts a conditional background task that looks up the inbox folder before
 * requesting one message's detail.
 */
package app.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import java.util.Map;

import account.AccountModel;

import app.appeal.SystemFolder;

import app.calendar5.SessionInfo;

import app.dialogs.Dialogs;

import app.mail.AccountConfigHolder;
import app.mail.MailRequestManager;
import app.mail.YMailDataManager;
import app.mail.migration.GlobalConfig;

import app.mail.util.AppUtils;

import app.util.ArrayUtils;
import app.util.CollectionUtils;
import app.util.UriUtils;
import app.util.WebViewUtils;
import app.util.IntentUtils2;

import app.account6.FolderModel;

import app.calendar4.CalendarBadgeKind;

import app.page.MessageScreen;

import app.config2.UrlConstants;

import app.dialog.DialogArguments;

import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailCalendarWebViewActivity;
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailCollaborationSettingWebViewActivity;
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailMessageListActivity;
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailPromotionWebViewActivity;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetMessageDetailRequest;

import sync.listener.ActionListener;

import app.request.TaskExecutor;

import app.account5.AccountInfo;

/**
 * CalendarWebViewに関するユーティリティ。
 */
public class CalendarWebViewHelper {

    /**
     * Builds a one-line script that creates a DOM Event with the given name and dispatches it on
     * window. A null or empty name sends nothing.
     */
    public static void dispatchWebEvent(WebView webView, String eventName) {
        if (!TextUtils.isEmpty(eventName)) {
            WebViewUtils.evaluateScript(webView,
                    String.format("var event = new Event('%s'); window.dispatchEvent(event);", eventName));
        }
    }

    /**
     * Picks the event name from the activity result: RESULT_OK sends the session's getRegion()
     * value, and any other code, including RESULT_CANCELED, sends getSecret(). An empty value of
     * either sends nothing, because dispatchWebEvent skips empty names.
     */
    public static void dispatchWebEventForResult(WebView webView, SessionInfo sessionInfo, int resultCode) {
        dispatchWebEvent(webView, (resultCode == Activity.RESULT_OK) ? sessionInfo.getRegion() : sessionInfo.getSecret());
    }

    /**
     * @param bean message
     * @param accountName メルアカ名
     * @param fid folder id
     * @return インテント
     */
    public static Intent createMessageListIntent(Context context, AccountInfo bean, String accountName, String fid) {
        // Returns null rather than an intent when the folder id or account name is null or empty,
        // so callers must check before starting it.
        if (TextUtils.isEmpty(fid) || TextUtils.isEmpty(accountName)) {
            return null;
        }

        Intent intent = new Intent(context, YMailMessageListActivity.class);

        intent.putExtra("extra_account_name", accountName);
        intent.putExtra("extra_message_bean", bean);
        intent.putExtra("extra_fid", fid);
        // The launch extra is the same string that CollaborationViewHelper.parseLinkType maps to
        // CollaborationIntentType.CALENDAR.
        intent.putExtra("extra_launch", "load_mail_calendar_message");
        // CLEAR_TASK together with NEW_TASK clears the existing task so the message list becomes
        // the new root. NEW_TASK also lets a non-activity Context start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * urlからmidを取得。
     *
     * @param url URL
     * @return midが何もなければnull
     */
    public static String getMidFromUrl(String url) {
        // Android's Uri query-parameter accessors throw for opaque URIs such as mailto:, so
        // non-hierarchical input returns null before the mid lookup.
        Uri uri = Uri.parse(url);
        if (!AppUtils.isHierarchicalUri(uri)) {
            return null;
        }
        return UriUtils.getParam(uri, "mid");
    }

    public static boolean isCalendarScheme(String url) {
        // A plain, case-sensitive prefix test on the raw string; a null or empty url returns
        // false.
        return !TextUtils.isEmpty(url) && url.startsWith("yjmail-cal://");
    }

    public static boolean isCalendarHost(Uri uri) {
        // Compares the host exactly; a URI with no host yields null and returns false.
        return TextUtils.equals(uri.getHost(), "yjweb-calendar.weltalin.co.jp");
    }

    /**
     * @param first  文字列1
     * @param second 文字列2
     * @return 2つがnull or 2つが空文字 or 2つが一致 ならtrue、一致しなければfalse
     */
    public static boolean isSameString(String first, String second) {
        // TextUtils.equals treats two nulls as equal, but isSameString(null, "") is false.
        return TextUtils.equals(first, second);
    }

    /**
     * カレンダーの追加を促すかどうかを判断する。<br>
     * 以下を全て満たしている時に必要:<br>
     * 　- カレンダータブが存在しない<br>
     * 　- カレンダーアプリが未インストール<br>
     * 　- フィーチャーがON<br>
     * 　- 表示回数 <= 3回<br>
     * 　- 初回、または前回表示時より一週間以上経過<br>
     *
     * @param isEnabled        フィーチャーがONか否か
     * @param isCalendarExists カレンダータブが存在するか否か
     * @return カレンダーに追加を促すのに都合の良いタイミングであるか否か
     */
    public static boolean shouldPromptAddCalendar(Context context, boolean isEnabled, boolean isCalendarExists) {
        // Each condition returns false as soon as it fails; only when all pass are the stored
        // count and time read from config.
        if (isCalendarExists) { // カレンダータブが存在する
            return false;
        }

        if (isCalendarAppInstalled(context)) { // カレンダーアプリがインストール済
            return false;
        }

        if (!isEnabled) { // フィーチャーOFF
            return false;
        }

        // 条件に応じて表示チェック
        GlobalConfig conf = AccountConfigHolder.INSTANCE.getConfig();

        // 表示回数チェック
        int show = conf.getCalendarNewMarkDisplayCount();
        // A count of 3 still passes, while 4 or more stops the prompt. This method only reads the
        // count and does not increment it.
        if (show > 3) {
            return false;
        }

        // 表示日時チェック
        return isCalendarPromptExpired(conf.getCalendarNewMarkLastDisplayTime());
    }

    public static boolean isCalendarAppInstalled(Context context) {
        // カレンダーがインストールされているかチェック
        return AppUtils.isSameSignature(context, "jp.co.weltalin.android.ycalendar");
    }

    /**
     * カレンダーアプリをインストールする促進を促すことが期限切れか否か。
     *
     * @param lastDisplayedAt 前回表示時刻
     * @return 都合の良いタイミングであるか否か
     */
    private static boolean isCalendarPromptExpired(long lastDisplayedAt) {
        // Zero means no display has been recorded yet, so the first prompt is allowed.
        if (lastDisplayedAt == 0) {
            return true; // 初回なら実行する
        }

        // 前回実行時より一週間(7日)以上経過しているなら実行する
        long diff = Math.abs(System.currentTimeMillis() - lastDisplayedAt);
        // Math.abs makes a stored time in the future count as elapsed too. A last display 8 days
        // away in either direction gives true, 6 days gives false, and exactly 7 days (604,800,000
        // ms) passes.
        return diff >= 7 * DateUtils.DAY_IN_MILLIS;
    }

    /**
     * カレンダーのWebViewへのリクエストかどうかを判断する。
     */
    public static boolean isCalendarRequest(WebResourceRequest request) {
        // Matches on host only, so any path or scheme on the calendar host counts.
        return isCalendarHost(request.getUrl());
    }

    /**
     * ルートのファイル、favicon.icoファイルが対象のURLかどうかを判断する。
     */
    public static boolean isRootOrFaviconRequest(WebResourceRequest request) {
        return isRootOrFavicon(request.getUrl());
    }

    /**
     * ルートのファイル、favicon.icoファイルが対象のURLかどうかを判断する。
     */
    public static boolean isRootOrFavicon(Uri uri) {
        String path = uri.getPath();
        // A null or empty path, as in a URL with only a host, counts as the root.
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        // Accepts exactly three path forms, including favicon.ico without a leading slash; a path
        // like /index.html returns false.
        return TextUtils.equals("favicon.ico", path)
                || TextUtils.equals("/", path)
                || TextUtils.equals("/favicon.ico", path);
    }

    public static boolean isYahooShortLink(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Prefix match on a fixed short-link prefix, so any longer URL that begins with it also
        // matches.
        return url.startsWith("https://yahoo.jp/VYtisz");
    }

    public static boolean isShowLetterUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (!AppUtils.isHierarchicalUri(uri)) {
            return false;
        }
        // The host must match exactly, so subdomains do not pass.
        if (!TextUtils.equals("mail.weltalin.co.jp", uri.getHost())) {
            return false;
        }
        // The action query parameter must equal showLetter exactly; other parameters are ignored.
        return TextUtils.equals("showLetter", UriUtils.getParam(uri, "action"));
    }

    /**
     * 引数で指定されたURLが一覧に含まれるかどうか判断する
     *
     * @param url 判定するURL
     * @return true:一覧に含まれる
     */
    public static boolean isWhitelistedUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (!AppUtils.isHierarchicalUri(uri)) {
            return false;
        }
        // The URL must equal a listed promotion URL character for character, so a trailing slash
        // or an extra query parameter makes it miss.
        String[] promoUrls = UrlConstants.promoUrls;
        for (String promoUrl : promoUrls) {
            if (promoUrl.equals(url)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isTelUrl(String tel) {
        if (TextUtils.isEmpty(tel)) {
            return false;
        }
        Uri uri = Uri.parse(tel);
        if (uri == null) {
            return false;
        }
        // The scheme comparison is exact, so only a lower-case tel scheme counts.
        return "tel".equals(uri.getScheme());
    }

    /**
     * メンテナンス中のレスポンスかどうかを判定する。
     *
     * @return isMaintenance
     */
    public static boolean isMaintenanceResponse(WebResourceResponse response) {
        if (response == null) {
            return false;
        }
        Map<String, String> headers = response.getResponseHeaders();
        // Only a header value of exactly 1 marks maintenance; a missing header gives null and
        // returns false.
        String value = headers.get("X-Yjcal-Maintenance");
        return TextUtils.equals(value, "1");
    }

    /**
     * カレンダーダイアログを表示する。
     */
    public static void showCalendarDialog(FragmentActivity activity,
                                  SessionInfo model, int dialogId) {
        // A null activity returns early, but model is dereferenced afterwards and must be
        // non-null.
        if (activity == null) {
            return;
        }
        String cookie = model.getCookie();
        String ymumId = model.getUserId();
        String ticket = model.getTicket();
        String sessionKey = model.getSessionKey();
        // The dialog gets the session's cookie, user id, ticket and session key as arguments, plus
        // the whole model under its own key. It is shown through showDialogIfNotShown with the
        // same dialogId.
        DialogArguments args = Dialogs.createLayoutDialog(cookie, ymumId, ticket, sessionKey, dialogId);
        args.putArgument("CalendarWebViewDialogModel", model);
        Dialogs.showDialogIfNotShown(activity, args, dialogId);
    }

    public static void openAddCalendar(Activity activity, String ymumid, String folderId) {
        Intent intent = new Intent(activity, YMailCalendarWebViewActivity.class);

        // The add page is opened with enableScheme=1, the same query that
        // CollaborationViewHelper.openCalendarWebView sets.
        Uri uri = Uri.parse("https://yjweb-calendar.weltalin.co.jp/add/?enableScheme=1");
        intent.setData(uri);

        // Resolvability is checked before any extras are added; if the intent cannot be resolved,
        // nothing starts and the caller gets no signal.
        if (!IntentUtils2.isIntentResolvable(activity, intent)) {
            return;
        }

        String title = activity.getString(R.string.ymail_calendar_promo_add_calendar);
        intent.putExtra("title", title);
        intent.putExtra("calendar_badge_type", CalendarBadgeKind.NONE);
        intent.putExtra("ymumid_add", ymumid);
        intent.putExtra("folder_id_add", folderId);
        intent.putExtra("from_type", MessageScreen.MESSAGE_DETAIL_ADD_CALENDAR);

        // Request code 18 is shared with openPromotionWebView and
        // CollaborationViewHelper.openCalendarWebView, so the result handler cannot tell these
        // launches apart by code alone. The transition override right after the start makes the
        // screen slide in from the bottom.
        activity.startActivityForResult(intent, 18);
        activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.freeze);
    }

    /**
     * 連携カレンダー設定 Web 画面を起動する
     */
    public static void openCollaborationSettings(Activity activity, String url) {
        if (activity == null) {
            return;
        }
        Resources res = activity.getResources();
        Intent intent = new Intent(activity,
                YMailCollaborationSettingWebViewActivity.class);
        String title = activity
                .getString(R.string.ymail_calendar_collaboration_settings_title);

        // 許可する URL
        String[] allowedUrls = res
                .getStringArray(R.array.collaboration_allowed_urls);
        String[] allowedDomains = res
                .getStringArray(R.array.collaboration_allowed_domains);
        String[] startBrowserDomains = res
                .getStringArray(R.array.collaboration_start_browser_domains);

        intent.setData(Uri.parse(url));

        if (!IntentUtils2.isIntentResolvable(activity, intent)) {
            return;
        }

        intent.putExtra("title", title);
        intent.putExtra("allowed_domains", allowedDomains);
        intent.putExtra("start_browser_domains",
                startBrowserDomains);
        intent.putExtra("allowed_urls", allowedUrls);
        // setFlags replaces every flag with SINGLE_TOP, so an instance already on top receives the
        // new intent instead of a second copy being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivityForResult(intent,
                130);
    }

    /**
     * The message is looked up only in the account's inbox. If that folder cannot be found, no
     * request is made.
     */
    public static void loadMessageDetail(final Context context, final AccountModel account, final String mid, final ActionListener actionListener) {
        TaskExecutor.postTask(new TaskExecutor.ConditionalTask() {
            private FolderModel message;

            @Override
            public boolean shouldRun() {
                // shouldRun runs before runTask and stores the inbox folder in a field. If the folder
                // is null, the task is skipped and runTask never sees a null field.
                message = YMailDataManager.getFolder(context, SystemFolder.INBOX.getFolderId(), account);
                return message != null;
            }

            @Override
            public void runTask() {
                // Requests detail for a single message: the inbox folder's fid and folder id, plus
                // a one-element list holding mid. The response goes to actionListener through
                // MailRequestManager.
                final YMailGetMessageDetailRequest.YMailGetMessageDetailParam param = new YMailGetMessageDetailRequest.YMailGetMessageDetailParam(message.getFid(), message.getFolderId(),
                        CollectionUtils.singletonList(mid));
                MailRequestManager.getInstance().getMessageDetail(context, account, param, actionListener);
            }
        });
    }

    public static void openPromotionWebView(Activity activity, String url) {
        Intent intent = new Intent(activity, YMailPromotionWebViewActivity.class);
        intent.setData(Uri.parse(url));

        if (!IntentUtils2.isIntentResolvable(activity, intent)) {
            return;
        }

        Resources res = activity.getResources();
        // Domains where the page may load and domains that hand off to a browser are merged into
        // one allowed_domains extra; unlike openCollaborationSettings, no start_browser_domains
        // extra is sent.
        String[] allowedDomains = ArrayUtils.concat(res.getStringArray(R.array.promotion_allowed_domains),
                res.getStringArray(R.array.promotion_start_browser_domains));
        intent.putExtra("allowed_domains", allowedDomains);
        activity.startActivityForResult(intent, 18);
    }
}
