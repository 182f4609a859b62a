/*
 * Loads the default account's account list, folders and first mail page from the CQRS use cases
 * into three state flows, and answers launch and config questions for the mail list screen.
 * fetchAndNavigateToMainScreen drives loading: it reads the selected account once, fills
 * accountItems, folders and mails at the same time from the first emission of getAccountMailboxes,
 * getFolders and mails, and only then runs the caller's follow-up. The mail flow picks its folder
 * through defaultFolderType and, when ads are enabled, inserts spacers sized by adConfig and
 * decideAdDisplayMode.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.adlog.HeaderDisplayMode
import app.adlog.MessageListAdDisplayConfig
import app.appeal.sortFolders
import app.cqrs.CqrsAccountUseCase
import app.cqrs.CqrsFolderUseCase
import app.cqrs.CqrsMailUseCase
import app.mail.AccountConfigHolder
import app.mail.util.AppUtils
import app.mfn.ExperimentManager
import app.mfn.getIntervalSettings
import app.ui.mail.MailListItem
import app.ui.mail.SenderIconTheme
import app.ui.mail.insertSpacers
import app.ui.mail.toUiMails
import app.util.PackageUtils
import account.AccountModel
import telrebex.TelreBexUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import mail.browsing.AdVisibilityUseCase
import mail.ui.UiAccount
import mail.ui.UiFolder
import mail.ui.toUiAccount
import mail.ui.toUiFolders

/**
 * ViewModel for the mail list.
 *
 * Responsibilities:
 * - Manage mail list data from CQRS
 * - Provide folder and account information
 * - Handle external launch validation
 */
class MailListViewModel(
    private val context: Context,
    private val cqrsAccountUseCase: CqrsAccountUseCase,
    private val cqrsFolderUseCase: CqrsFolderUseCase,
    private val cqrsMailUseCase: CqrsMailUseCase,
    private val adSettingUseCase: AdVisibilityUseCase,
) : ViewModel() {

    /**
     * These three flows are written only by fetchAndNavigateToMainScreen and start empty, so
     * collectors see an empty list until a fetch completes.
     */
    private val folders = MutableStateFlow<List<UiFolder>>(emptyList())
    private val mails = MutableStateFlow<List<MailListItem>>(emptyList())
    private val accountItems = MutableStateFlow<List<UiAccount>>(emptyList())

    /**
     * Each default-account emission becomes a UiAccount that carries only the first emitted unread
     * count, and a null default account maps to null.
     */
    fun getSelectedAccountItem(): Flow<UiAccount?> = cqrsAccountUseCase.getDefaultAccount().map { account ->
        account?.let { toUiAccount(it, cqrsFolderUseCase.getUnreadCount(it.accountId).first()) }
    }

    /**
     * Recomputed whenever folders changes, and defaultFolderType re-reads the default account each
     * time, so the result is null when there is no default account or no folder of the chosen
     * type.
     */
    val defaultFolder: Flow<UiFolder?> =
        folders.map { list ->
            val accountFolderType = defaultFolderType()
            // The let and == true turn a null folder type into false, so a null type matches no
            // folder.
            list.firstOrNull { accountFolderType?.let { type -> it.type == type } == true }
        }

    /**
     * flatMapLatest drops the previous account's folder flow when the default account changes, and
     * a null account gives an empty flow, which makes the fetch store an empty list.
     */
    fun getFolders(): Flow<List<UiFolder>> =
        cqrsAccountUseCase.getDefaultAccount().flatMapLatest { account ->
            if (account != null) {
                cqrsFolderUseCase.getFolders(account.accountId).map {
                    // Folder order depends on whether the account is mail-address based.
                    val mailFolders = it.sortFolders(account.isMailAddressBased)
                    toUiFolders(mailFolders)
                }
            } else {
                emptyFlow()
            }
        }

    /**
     * Unread counts are read one account after another, each from the first emission of its own
     * flow.
     */
    fun getAccountMailboxes(): Flow<List<UiAccount>> = cqrsAccountUseCase.getAccounts().map { accounts ->
        accounts.map { account ->
            toUiAccount(account, cqrsFolderUseCase.getUnreadCount(account.accountId).first())
        }
    }

    fun getAppVersionName(): String = PackageUtils.getVersionName(context)

    /**
     * A mail-address-based account is looked up again by id before the visibility check, and ads
     * count as disabled when that lookup yields nothing.
     */
    private suspend fun isAdEnabled(selectedAccount: AccountModel): Boolean {
        val account = if (selectedAccount.isMailAddressBased) {
            cqrsAccountUseCase.getAccount(selectedAccount.accountId).firstOrNull()
        } else {
            selectedAccount
        }

        return if (account != null) {
            adSettingUseCase.getAdVisibility(account).enable
        } else {
            false
        }
    }

    fun isGroupYidMenuOpen() = AccountConfigHolder.config.isGroupYidMenuOpen()

    /**
     * Any extra_launch value other than "quick_tool" counts as external, and a missing action is
     * treated as MAIN and so is not. Otherwise the result is true only for SEND, VIEW,
     * SEND_MULTIPLE or SENDTO without the not-logged-in flag. For VIEW and SENDTO, the data uri
     * must also be present and not an app scheme, so a VIEW with no data returns false.
     */
    fun isExternalLaunch(intent: Intent): Boolean {
        val launchValue = intent.getStringExtra("extra_launch")
        if (launchValue != null && launchValue != "quick_tool") {
            return true
        }
        val action = intent.action ?: "android.intent.action.MAIN"
        val uri = intent.data
        if (action != "android.intent.action.MAIN" &&
            !intent.getBooleanExtra("from_external_intent_action_in_not_logged_in", false) &&
            (action != "android.intent.action.VIEW" && action != "android.intent.action.SENDTO" || uri != null && !AppUtils.isAppScheme(uri))
        ) {
            when (action) {
                "android.intent.action.SEND",
                "android.intent.action.VIEW",
                "android.intent.action.SEND_MULTIPLE",
                "android.intent.action.SENDTO"
                -> return true
            }
        }
        return false
    }

    /**
     * This reads the same isNotifyOn flag that defaultFolderType treats as signed in.
     */
    fun isSignedOut() = !AccountConfigHolder.config.isNotifyOn
    fun isGroupSearchOpen(): Boolean {
        return AccountConfigHolder.config.isGroupSearchOpen()
    }

    fun isGroupFolderOpen() = AccountConfigHolder.config.isGroupFolderOpen()

    /**
     * The flow ends without emitting when there is no default account, no folder type, or no
     * folder of that type in the first folder list. Pages hold 20 mails when ads are enabled and
     * 15 otherwise.
     */
    fun mails(getSenderIconTheme: suspend (String?, String?, String?, String?, String?, String?) -> SenderIconTheme): Flow<List<MailListItem>> {
        return flow {
            val accountConfig = cqrsAccountUseCase.getDefaultAccount().firstOrNull() ?: return@flow
            val folderType = defaultFolderType() ?: return@flow
            val folder = cqrsFolderUseCase.getFolders(accountConfig.accountId).map { toUiFolders(it) }.firstOrNull()?.firstOrNull {
                it.type == folderType
            } ?: return@flow
            if (isAdEnabled(accountConfig)) {
                val adConfig = getIntervalSettings(ExperimentManager.instance, context, accountConfig)

                emitAll(
                    cqrsMailUseCase
                        .getMails(accountConfig.accountId, folder.id, 20)
                        .map { paginatedMail ->
                            val mails = paginatedMail.toUiMails(getSenderIconTheme, accountConfig.accountName)
                            // The spacer layout is recomputed on every page emission from that
                            // page's mail count, so network state and ad visibility are checked
                            // again each time.
                            val newConfig = adConfig(adConfig, mails.size)
                            val offset = newConfig.first
                            val mailCount = newConfig.second
                            val interval = newConfig.third
                            mails.insertSpacers(offset, mailCount, interval)
                        },
                )
            } else {
                emitAll(
                    cqrsMailUseCase
                        .getMails(accountConfig.accountId, folder.id, 15)
                        .map { paginatedMail ->
                            paginatedMail.toUiMails(getSenderIconTheme, accountConfig.accountName)
                        },
                )
            }
        }
    }

    /**
     * NORMAL keeps the configured offset and count, HEADER_ONLY uses offset 0 with one spacer, and
     * NONE uses offset 0 with none. The interval always passes through unchanged.
     */
    private suspend fun adConfig(
        config: MessageListAdDisplayConfig,
        mailCount: Int,
    ): Triple<Int, Int, Int> {
        val adDisplayMode = decideAdDisplayMode(config, mailCount)
        val offset = if (adDisplayMode == HeaderDisplayMode.NORMAL) config.offset else 0
        val num = when (adDisplayMode) {
            HeaderDisplayMode.NORMAL -> config.num
            HeaderDisplayMode.HEADER_ONLY -> 1
            HeaderDisplayMode.NONE -> 0
        }
        return Triple(offset, num, config.interval)
    }

    private suspend fun decideAdDisplayMode(
        config: MessageListAdDisplayConfig,
        mailCount: Int,
    ): HeaderDisplayMode {
        // アカウントの広告最適化を参照して、加えてネットワークの状態で広告表示を判定
        val account = cqrsAccountUseCase.getDefaultAccount().firstOrNull() ?: return HeaderDisplayMode.NONE
        // Unlike isAdEnabled, this falls back to the default account itself when the lookup by id
        // yields nothing.
        val accountHavingAdOptimization = cqrsAccountUseCase.getAccount(account.accountId).firstOrNull() ?: account
        if (!adSettingUseCase.getAdVisibility(accountHavingAdOptimization).enable) return HeaderDisplayMode.NONE

        // The order of cases matters: interval 0 is handled before the division below, and an
        // offset past the end, such as 25 with 20 mails, gives HEADER_ONLY.
        return when {
            (mailCount == 0) -> HeaderDisplayMode.NONE
            (config.num == 0) -> HeaderDisplayMode.NONE
            !AppUtils.isNetworkAvailable(context) -> HeaderDisplayMode.NONE
            (config.offset > mailCount) -> HeaderDisplayMode.HEADER_ONLY
            (config.interval == 0) -> HeaderDisplayMode.NORMAL
            else -> {
                // With 20 mails, offset 3 and interval 5, (20 - 3) / 5 + 1 = 4 spacers fit, so num
                // 4 gives NORMAL and num 5 gives HEADER_ONLY.
                val normalAdsNum = ((mailCount - config.offset) / config.interval) + 1
                if (normalAdsNum >= config.num) HeaderDisplayMode.NORMAL else HeaderDisplayMode.HEADER_ONLY
            }
        }
    }

    /**
     * Returns null with no default account. MAIN is chosen only when the user is signed in, the
     * account name passes isOrganizationAllowed and isNotifyEnabled is false, and INBOX is chosen
     * in every other case.
     */
    private suspend fun defaultFolderType(): UiFolder.FolderType? {
        val accountConfig = cqrsAccountUseCase.getDefaultAccount().firstOrNull() ?: return null
        val isInAppCustomizeEnabled = TelreBexUtils.isOrganizationAllowed(accountConfig.accountName)
        val config = AccountConfigHolder.config
        val isSignedIn = config.isNotifyOn
        val isMainTabEnabled = config.isNotifyEnabled

        return when {
            // ログアウトの場合
            !isSignedIn -> UiFolder.FolderType.INBOX
            isInAppCustomizeEnabled && !isMainTabEnabled -> UiFolder.FolderType.MAIN
            else -> UiFolder.FolderType.INBOX
        }
    }

    fun fetchAndNavigateToMainScreen(
        getSenderIconTheme: suspend (String?, String?, String?, String?, String?, String?) -> SenderIconTheme,
        subsequentProcessing: suspend () -> Unit,
    ): Job {
        // The async children run inside this coroutine, so awaitAll finishes only after all three
        // state flows are assigned. subsequentProcessing runs even when no account is selected,
        // and the flows then keep their previous values.
        return viewModelScope.launch(Dispatchers.Main) {
            val selectedAccount = getSelectedAccountItem().firstOrNull()
            if (selectedAccount != null) {
                listOf(
                    async {
                        accountItems.value = getAccountMailboxes().firstOrNull() ?: emptyList()
                    },
                    async {
                        folders.value = getFolders().firstOrNull() ?: emptyList()
                    },
                    async {
                        // Only the first emission is stored, so this is a snapshot and does not
                        // follow later mail updates.
                        mails.value = mails(getSenderIconTheme).firstOrNull() ?: emptyList()
                    },
                ).awaitAll()
            }

            subsequentProcessing()
        }
    }

    /**
     * The mutable flows are returned as StateFlow so callers get no setter.
     */
    fun getMails(): StateFlow<List<MailListItem>> = mails

    fun getAccountItems(): StateFlow<List<UiAccount>> = accountItems

    fun getFolderItems(): StateFlow<List<UiFolder>> = folders

    /**
     * Shows a fixed short message using the context held by this view model.
     */
    fun showLoadingToast() {
        Toast.makeText(
            context,
            "\u30e1\u30fc\u30eb\u306e\u8aad\u307f\u8fbc\u307f\u4e2d\u3067\u3059\u3002\u5b8c\u4e86\u3059\u308b\u307e\u3067\u304a\u5f85\u3061\u4e0b\u3055\u3044\u3002",
            Toast.LENGTH_SHORT,
        ).show()
    }
}
