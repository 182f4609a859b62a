/*
 * Helpers for automatic organization. They read and write its status in the per-account AppPrefs
 * and parse "@"-separated folder ids: the account name is the first part, the category the second,
 * and a dummy marker the third. They also pick the home folder and style related UI.
 * isOrganizationAllowed combines the stored status with the data-discovery flag.
 * getDefaultFolderType and getFolderTypeForAccount build on it, and toSetting turns their result
 * into an OrganizationSetting with a looked-up folder id. Other members build a settings request
 * from the account's FROM address, tint themed drawables, make a help phrase in a dialog
 * clickable, and check URLs against a configured list.
 */
package telrebex

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import account.AccountModel
import app.account5.AccountInfo
import app.account6.FolderModel
import app.appeal.TelreBexStatus
import app.appeal.InboxTabType
import app.appeal.SystemFolder
import app.mail.apix.MailApis
import ymail.folder.FolderFinder2
import app.appeal.FolderType
import app.config.UrlConfig
import app.dialogs.LinkColorSpan
import app.mail.AccountConfigHolder
import app.mail.YMailDataManager
import app.mail.util.AddressUtils
import app.mail.util.BrowserLauncher
import app.prefs.AppPrefs
import app.request.RequestParams
import app.util.ThemeUtils
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.TelreBexSettingRequest
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeDrawables
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils
import java.util.regex.Pattern
import sync.listener.ActionListener

object TelreBexUtils {

    /**
     * Returns null, and sends nothing, when the account list is unavailable or holds no FROM
     * address.
     */
    @JvmStatic
    fun createOrganizationRequest(
        context: Context,
        accountModel: AccountModel,
        status: String
    ): TelreBexSettingRequest? {
        val telreBexSettingRequest = TelreBexSettingRequest()
        val telreBexSettingModel =
            TelreBexSettingRequest.TelreBexSettingModel()

        val accountList = YMailDataManager.getAccountList(context, accountModel) ?: return null
        // The request id is the account's FROM address found in the account list.
        val email = AddressUtils.indexOfAddress(accountList, "FROM")
        if (TextUtils.isEmpty(email)) {
            return null
        }

        telreBexSettingModel.status = status
        telreBexSettingRequest.telreBexSettingModel =
            telreBexSettingModel
        telreBexSettingRequest.id = email
        // The plan type is fixed. Only the status varies between calls.
        telreBexSettingRequest.type = "FREE"
        return telreBexSettingRequest
    }

    /**
     * 「自動振り分け」フォルダのIDからタブ種別を取得する
     */
    @JvmStatic
    fun resolveFolderType(folder: FolderModel?): InboxTabType {
        // A null folder and any failure while parsing its id both give UNDEFINED, so callers never
        // see an exception.
        return if (folder == null) {
            InboxTabType.UNDEFINED
        } else {
            try {
                val category: String? = extractAccountPart(folder.fid)
                InboxTabType.fromAttribute(category)
            } catch (_: Exception) {
                InboxTabType.UNDEFINED
            }
        }
    }

    /**
     * 「自動振り分け」フォルダのIDからタブ種別を取得する
     */
    @JvmStatic
    fun resolveFolderTypeById(folderId: String?): InboxTabType {
        // A null id makes extractAccountPart return null, which is then passed to fromAttribute.
        // Anything that throws is mapped to UNDEFINED.
        return try {
            InboxTabType.fromAttribute(extractAccountPart(folderId))
        } catch (_: Exception) {
            InboxTabType.UNDEFINED
        }
    }

    /**
     * メッセージが所属する自動振り分けのタブ種別を返す（未定義の場合はnull）
     */
    @JvmStatic
    fun resolveMessageFolderType(message: AccountInfo): InboxTabType? {
        // Reads the tab type from the message's error field. The result is null both when that
        // field is null and when the type is UNDEFINED.
        return message.error?.run { attribute }
            ?.takeIf { it != InboxTabType.UNDEFINED }
    }

    /**
     * 自動振り分けフォルダIDは「@」区切りのため、2番目の要素を取得する
     */
    private fun extractAccountPart(telreBexFolderId: String?): String? {
        // The id is split on "@" and trailing empty parts are dropped. For example, "a@b" gives
        // ["a","b"] and returns "b". "a@" gives ["a"], so index 1 throws and the result is null.
        return telreBexFolderId?.let {
            try {
                val fragments: Array<String> =
                    it.split("@".toRegex()).dropLastWhile { fragment -> fragment.isEmpty() }.toTypedArray()
                fragments[1]
            } catch (_: Exception) {
                null
            }
        }
    }

    /**
     * Converts the status name stored in the account's AppPrefs into a TelreBexStatus.
     */
    @JvmStatic
    fun getOrganizationStatus(accountName: String): TelreBexStatus {
        val accountStore: AppPrefs =
            AccountConfigHolder.resolveAccountStoreForApp(accountName)
        return TelreBexStatus.fromStatusName(accountStore.telreBexStatus)
    }

    /**
     * MAIN only when organization is allowed for the account. A null account gives INBOX.
     */
    @JvmStatic
    fun getDefaultFolderType(accountModel: AccountModel?): SystemFolder {
        return accountModel?.let {
            if (isOrganizationAllowed(it.accountName)) {
                SystemFolder.MAIN
            } else {
                SystemFolder.INBOX
            }
        } ?: SystemFolder.INBOX
    }

    /**
     * MAIN only when all three hold: it is a first install, organization is allowed, and it is not
     * an update install. Every other case, including a null account, gives INBOX.
     */
    @JvmStatic
    fun getFolderTypeForAccount(accountModel: AccountModel?): SystemFolder {
        return accountModel?.let { model ->
            val oContext = AccountConfigHolder

            val oIsInstall = oContext.config.isFirstInstall
            val accountName = model.accountName
            val bNeedUpdate = oContext.config.isUpdateInstall
            if (!oIsInstall) {
                SystemFolder.INBOX
            } else if (isOrganizationAllowed(accountName) && !bNeedUpdate) {
                SystemFolder.MAIN
            } else {
                SystemFolder.INBOX
            }
        } ?: SystemFolder.INBOX
    }

    /**
     * IDからアカウント名を取得する
     */
    @JvmStatic
    fun extractAccountName(telreBexFolderId: String): String {
        // Returns the text before the first "@". "a@b" gives "a", and "@b" gives an empty string.
        // An empty id, or one made only of "@", leaves no parts, so indexing throws, and nothing
        // here catches it.
        val fragments: Array<String> = telreBexFolderId.split("@".toRegex())
            .dropLastWhile { it.isEmpty() }.toTypedArray()
        return fragments[0]
    }

    /**
     * With applyTheme set, the account's theme color is passed through withAlpha with 80.
     * Otherwise a fixed color resource is used.
     */
    @JvmStatic
    fun getThemeColor(
        contextWrapper: ContextThemeWrapper,
        manager: ThemeDrawables,
        applyTheme: Boolean
    ): Int {
        return if (applyTheme) {
            manager.withAlpha(manager.getAccountColor(contextWrapper), 80)
        } else ContextCompat.getColor(contextWrapper, R.color.p343)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @JvmStatic
    fun getRuledLineDrawable(
        context: ContextThemeWrapper,
        accountId: String
    ): Drawable {
        // The drawable is loaded from resources and tinted with the account's themed color.
        val drawable = context.resources.getDrawable(R.drawable.padding_line_mail_content)
        val themeDrawables: ThemeDrawables =
            YMailDynamicThemeUtils.getManager(accountId)
        ThemeUtils.tintDrawable(drawable, getThemeColor(context, themeDrawables, true))
        return drawable
    }

    /**
     * True only when the third "@" part equals the dummy marker. A null id or an id with fewer
     * than three parts gives false.
     */
    @JvmStatic
    fun isDummyOrganizationFolder(folderId: String?): Boolean {
        return folderId?.let {
            try {
                val fragments =
                    it.split("@".toRegex()).dropLastWhile { fragment -> fragment.isEmpty() }.toTypedArray()
                val ORGANIZATION_DUMMY = "dummy_ao"
                fragments[2] == ORGANIZATION_DUMMY
            } catch (_: Exception) {
                false
            }
        } ?: run { false }
    }

    /**
     * All three checks must pass: params are present, they target this activity, and they track
     * the status-change task.
     */
    @JvmStatic
    fun canChangeOrganization(activity: Activity, info: RequestParams?): Boolean {
        // Requires params that target this activity and track the
        // ChangeTelreBexStatus action.
        return info != null && info.isCallbackTarget(activity) && info.isRelatedTask(
            ActionListener.SyncAction.ChangeTelreBexStatus
        )
    }

    /** The account's automatic-organization home folder: its type and its id (null when not found). */
    class OrganizationSetting(val defaultFolderType: FolderType, val selectedFolderId: String?)

    /** The tab of an automatic-organization folder, under the message list's name. */
    @JvmStatic
    fun getInboxTab(folder: FolderModel?): InboxTabType = resolveFolderType(folder)

    /** The home folder while organization applies to the account (see getDefaultFolderType). */
    @JvmStatic
    fun getOrganizationState(accountModel: AccountModel?): OrganizationSetting =
        toSetting(accountModel, getDefaultFolderType(accountModel))

    /** The home folder chosen at install or update (see getFolderTypeForAccount). */
    @JvmStatic
    fun getSettingForAccount(accountModel: AccountModel?): OrganizationSetting =
        toSetting(accountModel, getFolderTypeForAccount(accountModel))

    /**
     * The folder id is null when the account is null. Otherwise it is looked up by folder type,
     * using the account's API mode.
     */
    private fun toSetting(accountModel: AccountModel?, folder: SystemFolder): OrganizationSetting =
        OrganizationSetting(
            folder.folderType,
            accountModel?.let {
                FolderFinder2.findFolderId(it, folder.folderType, MailApis.getApiModeForAccount(YMailApplication.getApplication(), it))
            }
        )

    /**
     * オーガナイズがONかどうか
     */
    @JvmStatic
    fun isOrganizationAllowed(accountName: String): Boolean {
        // The stored status being ALLOW is not enough on its own: the account's data-discovery
        // flag must also be set.
        return TelreBexStatus.ALLOW == getOrganizationStatus(accountName) && AccountConfigHolder
            .resolveAccountStoreForApp(accountName).isDataDiscoveryStatus
    }

    /**
     * Stores only the status name, which getOrganizationStatus converts back with fromStatusName.
     */
    @JvmStatic
    fun setOrganizationStatus(accountModel: AccountModel, status: TelreBexStatus) {
        AccountConfigHolder
            .resolveAccountStoreForApp(accountModel.accountName).telreBexStatus =
            status.statusName
    }

    @JvmStatic
    fun showFeedbackHelpLink(
        activity: FragmentActivity,
        view: View,
        noShowMessageContent: Boolean,
        screen: Screen,
    ) {
        // Does nothing when the view has no standard message TextView.
        val messageView = view.findViewById<TextView>(android.R.id.message) ?: return
        val originalContent: String = messageView.text.toString()

        val linkedTextMap: MutableMap<String, String> = HashMap<String, String>()
        // Maps link text to its URL. The text is used below as a regex pattern, so characters with
        // regex meaning would change what it matches.
        linkedTextMap["\u30d8\u30eb\u30d7"] =
            activity.getString(R.string.feedback_help_page_link_url)

        val spannable = SpannableString(originalContent)
        for (entry in linkedTextMap.entries) {
            val text = entry.key
            val url = entry.value

            // Only the first match of each text is linked.
            val matcher = Pattern.compile(text).matcher(originalContent)
            val start: Int
            val end: Int
            if (matcher.find()) {
                start = matcher.start()
                end = matcher.end()
            } else {
                // When the text is not found, the span is attached to the empty range at offset 0.
                start = 0
                end = 0
            }

            // A click opens the URL in the browser and sends one event log for the given screen.
            val colorSpan = object : LinkColorSpan(activity, messageView) {
                override fun onClick(widget: View) {
                    BrowserLauncher.openInBrowser(activity, url, 0, false, -1)

                    Tracker.getInstance(YMailApplication.getInstance())
                        .sendEventLog(screen, "report_promotion", "help_link", null, null, true)
                }
            }

            // Spans are set on a copy of the text, which replaces the view's text only after every
            // entry is processed.
            spannable.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }

        messageView.text = spannable
        // Without LinkMovementMethod, the TextView would not route taps to the clickable span.
        messageView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * 許可されたURLにあるかどうかを判定する
     */
    fun isAllowedUrl(url: String): Boolean {
        // Exact string comparison against each configured URL, in order. There is no
        // normalization, so a trailing slash or a different case does not match.
        for (allowedUrl in UrlConfig.urls) {
            if (TextUtils.equals(allowedUrl, url)) {
                return true
            }
        }
        return false
    }
}
