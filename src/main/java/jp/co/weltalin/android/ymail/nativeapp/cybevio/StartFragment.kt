/*
 * Decides where the app goes whenever the start screen is shown: a progress placeholder, the
 * composed start content, migration, login, a storage or update notice, account creation, or the
 * message list activity. onCreateView picks the view from persisted settings and first handles
 * federation deep links found in the launching intent. onStart then runs a fixed chain: the
 * migration check, the account-creation state, a fetch through mailListViewModel, the storage or
 * update notice, login, and finally observeAccounts. The account paths end in switchToAccount,
 * which starts the message list with the launching intent's action, data and extras, then finishes
 * the activity. The navigation args and unsupportedInfoShown change several of these branches.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StatFs
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.remember
import app.ui.common.DrawerState
import app.ui.common.DrawerValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.google.accompanist.drawablepainter.rememberDrawablePainter

import dagger.hilt.android.AndroidEntryPoint

import java.net.URI

import javax.inject.Inject

import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.jsonconf.entities.YMailUpdateNoticeResult
import jp.co.weltalin.android.ymail.log.Tracker
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.nativeapp.activity.LineYahooIdFederationWebViewActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.UnsupportedInformationActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailMessageListActivity
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeApplier
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils
import jp.co.weltalin.android.ymail.nativeapp.cybevio.login.LoginType
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioHelper
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.MigrationStage
import jp.co.weltalin.android.ymail.presentation.account.add.viewmodel.AddAccountViewModel

import account.AccountCreatingState
import account.AccountModel
import config.AppSettingsProvider
import app.mail.util.AppUtils
import app.mail.util.ContactsLoader
import app.telemetry.LoginEventType
import mail.list.MailFilter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import app.account.AccountUseCase
import app.mail.migration.UpdateNoticeManager
import start.FederationViewModel
import start.StartViewModel
import start.StartViewModelFactory
import app.util.IntentUtils2
import app.ui.progress.ProgressScreen

@AndroidEntryPoint
class StartFragment : StartFragmentBase(R.layout.fragment_start) {
    companion object {
        /** The fragment's mail list model, for the handlers of its content. */
        fun mailListModelOf(fragment: StartFragment) = fragment.mailListViewModel
    }

    /**
     * Resolved lazily through get() on each read. The fragment reads only currentYid and yidList
     * from it, in onCreateView, navigateToLoginIfNeeded and createMessageListIntent.
     */
    @Inject
    lateinit var accountStore: dagger.Lazy<CybeVioHelper>

    /**
     * Used only in observeAccounts, to look up the stored account key of a mail-address-based
     * account.
     */
    @Inject
    lateinit var preferenceStore: dagger.Lazy<AccountUseCase>

    /**
     * Set to true by the unsupported-info result callback, whatever the result is, so
     * launchUnsupportedInfo does not launch that screen again from this fragment instance.
     */
    private var unsupportedInfoShown = false

    private val addAccountViewModel: AddAccountViewModel by viewModels()
    private val federationViewModel: FederationViewModel by activityViewModels()
    /**
     * The factory runs on the first access to startViewModel. After migration it blocks the
     * calling thread with runBlocking until the first selected account is emitted. It then applies
     * the activity theme and takes the cached theme for that account's name. In every other
     * migration state it uses the cached theme for a null name and applies no activity theme.
     */
    private val startViewModel: StartViewModel by viewModels {
        if (AppSettingsProvider.get().migrationState == MigrationStage.CYBEVIO_V2_MIGRATION_COMPLETED) {
            val selectedAccount = runBlocking { mailListViewModel.getSelectedAccountItem().first() }
            ThemeApplier.applyActivityTheme(requireActivity(), true, selectedAccount?.accountName)
            val themeManager = YMailDynamicThemeUtils.getCachedTheme(selectedAccount?.accountName)
            StartViewModelFactory(requireActivity(), themeManager)
        } else {
            val themeManager = YMailDynamicThemeUtils.getCachedTheme(null)
            StartViewModelFactory(requireActivity(), themeManager)
        }
    }
    private val mailListViewModel: MailListViewModel by viewModels()
    private val args: StartFragmentArgs by navArgs()

    /**
     * Both flags are lazy so that navArgs reads the fragment arguments at first use and not while
     * the fragment is being constructed.
     */
    private val lowStorageLimited by lazy { args.skipStorageSizeAlert }
    private val unsupportedDeeplink by lazy { args.skipUnsupportedInfo }

    /**
     * Registered in a property initializer, so registration happens before the fragment is
     * created, as the Activity Result API requires. The callback only records that the screen was
     * shown and does not re-run observeAccounts.
     */
    private val unsupportedInfoLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { unsupportedInfoShown = true }

    /**
     * A non-null result makes showStorageOrUpdateNotice open the update notice, unless the
     * low-storage notice comes first.
     */
    private fun updateNoticeInfo(): YMailUpdateNoticeResult.UpdateNoticeInfo? =
        UpdateNoticeManager.getInstance().getUpdateNoticeInfo(requireContext())

    private fun defaultBrowserPackageName(): String? {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://browser-check.example/"))
        var packageName = IntentUtils2.getResolvingPackageName(context, intent)
        if (packageName.isNullOrEmpty()) {
            intent.data = Uri.parse("http://")
            packageName = IntentUtils2.getResolvingPackageName(context, intent)
        }
        return packageName
    }

    /**
     * When the resolved handler is the setup-wizard package, it is not accepted as a browser. The
     * fixed browser package is used instead when isChromeEnabled allows it, and otherwise the
     * result is null. Example: the handler is the setup wizard and that browser is disabled, so
     * the result is null and canLoginWithBrowser returns false. Any other resolved name is
     * returned as it is.
     */
    private fun browserPackageNameForLogin(): String? {
        val packageName = defaultBrowserPackageName()
        if ("com.google.android.setupwizard" != packageName) {
            return packageName
        }
        if (isChromeEnabled()) {
            return "com.android.chrome"
        }
        return null
    }

    /**
     * True only when the package has a launch intent and its enabled setting is DEFAULT or
     * ENABLED. Any disabled state gives false, even when a launch intent exists.
     */
    private fun isChromeEnabled(): Boolean {
        val context = requireContext()
        val intent = context.packageManager.getLaunchIntentForPackage("com.android.chrome")
        // 未インストールの場合は例外になるため無効とみなす
        val enabledSetting = try {
            context.packageManager.getApplicationEnabledSetting("com.android.chrome")
        } catch (e: IllegalArgumentException) {
            return false
        }
        val enabled = when (enabledSetting) {
            PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.COMPONENT_ENABLED_STATE_ENABLED -> true
            else -> false
        }
        return intent != null && enabled
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val config = AppSettingsProvider.get()
        // While accounts are being created or restored, only a progress screen is shown, and the
        // federation deep links below are not handled.
        val accountsCreatingState = AccountCreatingState.from(config.accountCreatingState)
        if (accountsCreatingState == AccountCreatingState.Creating || accountsCreatingState == AccountCreatingState.Restoring) {
            return ComposeView(requireContext()).apply {
                setContent {
                    ProgressScreen()
                }
            }
        }
        // Handles only the yjmail-app scheme with the finishFederation or idfederation authority.
        // It runs each time the view is created, before the view is chosen.
        requireActivity().intent?.let {
            val data = it.data ?: return@let
            if ("yjmail-app" == data.scheme) {
                if ("finishFederation" == data.authority) {
                    handleFinishFederation(data)
                } else if ("idfederation" == data.authority) {
                    handleIdFederation(data)
                }
            }
        }
        // On API 26 only, once the update screen has been shown, the base class inflates the
        // fragment_start layout instead of any composed content.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && config.isPxUpdateScreenShown) {
            return super.onCreateView(inflater, container, savedInstanceState)!!
        }
        if (config.migrationState == MigrationStage.CYBEVIO_V2_MIGRATION_COMPLETED) {
            if (mailListViewModel.isExternalLaunch(requireActivity().intent)) {
                // MessageList画面遷移中は画面描画を行わない
                return super.onCreateView(inflater, container, savedInstanceState)!!
            }
            // A last auto-sync time of zero, or no current yid in the next check, gives a progress
            // screen instead of the start content.
            if (config.lastAutoSyncTime == 0L) {
                return ComposeView(requireContext()).apply {
                    setContent {
                        ProgressScreen()
                    }
                }
            }
            if (accountStore.get().currentYid == null) {
                return ComposeView(requireContext()).apply {
                    setContent {
                        ProgressScreen()
                    }
                }
            }
            // The yjmail-app-pr scheme also gets only a progress screen. observeAccounts later
            // opens the unsupported-information screen for the same scheme.
            requireActivity().intent?.let {
                val data = it.data ?: return@let
                if (data.scheme == "yjmail-app-pr") {
                    return ComposeView(requireContext()).apply {
                        setContent {
                            ProgressScreen()
                        }
                    }
                }
            }

            // Reached only after migration, for a launch that is not external, with a non-zero
            // last auto-sync time, a current yid, and no yjmail-app-pr scheme.
            // createMessageListIntent checks the same first four conditions before it sets its
            // progress extra.
            return ComposeView(requireContext()).apply {
                setContent {
                    // The initial value is null, so the first composition draws nothing. Content
                    // appears once the flow emits an account.
                    val selectedAccount by mailListViewModel.getSelectedAccountItem().collectAsState(initial = null)
                    if (selectedAccount == null) {
                        return@setContent
                    }
                    val themeColors = startViewModel.themeColors
                    val isDrawerOpen = mailListViewModel.isSignedOut()
                    val isSyncing = mailListViewModel.isGroupYidMenuOpen()
                    val isPremiumUser = mailListViewModel.isGroupFolderOpen()
                    val isTutorialShown = mailListViewModel.isGroupSearchOpen()
                    // The initial drawer value is read from isDrawerOpen only at the first
                    // composition, because remember keeps the state afterwards. The confirm lambda
                    // accepts every state change.
                    val drawerState = remember { DrawerState(if (isDrawerOpen) DrawerValue.Open else DrawerValue.Closed) { true } }
                    val accounts by mailListViewModel.getAccountItems().collectAsState(initial = emptyList())
                    val folders by mailListViewModel.getFolderItems().collectAsState(initial = emptyList())
                    val drawerItems by mailListViewModel.getMails().collectAsState(initial = emptyList())
                    val selectedFolder by mailListViewModel.defaultFolder.collectAsState(initial = null)
                    val headerIcon = rememberDrawablePainter(startViewModel.headerIcon)
                    val headerBackgroundColor = startViewModel.headerBackgroundColor
                    val headerContentColor = startViewModel.headerContentColor
                    val drawerBackgroundColor = startViewModel.drawerBackgroundColor
                    val drawerContentColor = startViewModel.drawerContentColor
                    val drawerSubContentColor = startViewModel.drawerSubContentColor
                    val drawerDividerColor = startViewModel.drawerDividerColor
                    val drawerHeaderBackground = rememberDrawablePainter(startViewModel.drawerHeaderBackground)
                    val accountIcon = rememberDrawablePainter(startViewModel.accountIcon)
                    val addAccountIcon = rememberDrawablePainter(startViewModel.addAccountIcon)
                    val accountTextStyle = startViewModel.accountTextStyle
                    val accountNameColor = startViewModel.accountNameColor
                    val mailAddressColor = startViewModel.mailAddressColor
                    val settingsIcon = rememberDrawablePainter(startViewModel.settingsIcon)
                    val helpIcon = rememberDrawablePainter(startViewModel.helpIcon)
                    val premiumBadge = if (startViewModel.premiumBadge != null) {
                        rememberDrawablePainter(startViewModel.premiumBadge)
                    } else {
                        null
                    }
                    val premiumTextColor = startViewModel.premiumTextColor
                    val premiumBackgroundColor = startViewModel.premiumBackgroundColor
                    val premiumBorderColor = startViewModel.premiumBorderColor
                    val inboxIcon = rememberDrawablePainter(startViewModel.inboxIcon)
                    val sentIcon = rememberDrawablePainter(startViewModel.sentIcon)
                    val draftIcon = rememberDrawablePainter(startViewModel.draftIcon)
                    val spamIcon = rememberDrawablePainter(startViewModel.spamIcon)
                    val trashIcon = rememberDrawablePainter(startViewModel.trashIcon)
                    val archiveIcon = rememberDrawablePainter(startViewModel.archiveIcon)
                    val unreadIcon = rememberDrawablePainter(startViewModel.unreadIcon)
                    val flaggedIcon = rememberDrawablePainter(startViewModel.flaggedIcon)
                    val attachmentIcon = rememberDrawablePainter(startViewModel.attachmentIcon)
                    val starredIcon = rememberDrawablePainter(startViewModel.starredIcon)
                    val folderIcon = rememberDrawablePainter(startViewModel.folderIcon)
                    val folderAddIcon = rememberDrawablePainter(startViewModel.folderAddIcon)
                    val folderEditIcon = rememberDrawablePainter(startViewModel.folderEditIcon)
                    val folderTextStyle = startViewModel.folderTextStyle
                    val folderTextColor = startViewModel.folderTextColor
                    val inboxTextStyle = startViewModel.inboxTextStyle
                    val sentTextStyle = startViewModel.sentTextStyle
                    val draftTextStyle = startViewModel.draftTextStyle
                    val spamTextStyle = startViewModel.spamTextStyle
                    val trashTextStyle = startViewModel.trashTextStyle
                    val archiveTextStyle = startViewModel.archiveTextStyle
                    val unreadTextStyle = startViewModel.unreadTextStyle
                    val flaggedTextStyle = startViewModel.flaggedTextStyle
                    val attachmentTextStyle = startViewModel.attachmentTextStyle
                    val starredTextStyle = startViewModel.starredTextStyle
                    val customFolderTextStyle = startViewModel.customFolderTextStyle
                    val unreadCountColor = startViewModel.unreadCountColor
                    val unreadCountBackgroundColor = startViewModel.unreadCountBackgroundColor
                    val selectedFolderBackgroundColor = startViewModel.selectedFolderBackgroundColor
                    val searchIcon = rememberDrawablePainter(startViewModel.searchIcon)
                    val displayName = mailListViewModel.getAppVersionName()
                    // The filter is fixed to All here and is not taken from any state.
                    val mailFilter = MailFilter.All
                    val toolbarBackgroundColor = startViewModel.toolbarBackgroundColor
                    val toolbarContentColor = startViewModel.toolbarContentColor
                    val statusBarColor = startViewModel.statusBarColor
                    val navigationBarColor = startViewModel.navigationBarColor
                    val listBackgroundColor = startViewModel.listBackgroundColor
                    val disabledAlpha = startViewModel.mailListItemHeight
                    val listDividerColor = startViewModel.listDividerColor
                    val listTextColor = startViewModel.listTextColor
                    val emptyListImage = rememberDrawablePainter(startViewModel.emptyListImage)
                    val subjectTextColor = startViewModel.subjectTextColor
                    val senderTextColor = startViewModel.senderTextColor
                    val dateTextColor = startViewModel.dateTextColor
                    val snippetTextColor = startViewModel.snippetTextColor
                    val attachmentMarkIcon = rememberDrawablePainter(startViewModel.attachmentMarkIcon)
                    val flagMarkIcon = rememberDrawablePainter(startViewModel.flagMarkIcon)
                    val selectedItemBackgroundColor = startViewModel.selectedItemBackgroundColor
                    val readItemBackgroundColor = startViewModel.readItemBackgroundColor
                    val unreadMarkColor = startViewModel.unreadMarkColor
                    val accentColor = startViewModel.accentColor
                    val fabBackgroundColor = startViewModel.fabBackgroundColor
                    val fabContentColor = startViewModel.fabContentColor
                    val composeIcon = rememberDrawablePainter(startViewModel.composeIcon)
                    val refreshIcon = rememberDrawablePainter(startViewModel.refreshIcon)
                    val menuIcon = rememberDrawablePainter(startViewModel.menuIcon)
                    val sortIcon = rememberDrawablePainter(startViewModel.sortIcon)
                    val filterIcon = rememberDrawablePainter(startViewModel.filterIcon)
                    val closeIcon = rememberDrawablePainter(startViewModel.closeIcon)
                    MaterialTheme(colors = themeColors) {
                        // All arguments are positional, so their order must match StartContent's
                        // parameter list exactly. The fragment goes last, so the content can reach
                        // mailListViewModel through mailListModelOf.
                        StartContent(
                            drawerState, isSyncing, isPremiumUser, isTutorialShown, isDrawerOpen,
                            headerIcon, headerBackgroundColor, headerContentColor,
                            drawerBackgroundColor, drawerContentColor, drawerSubContentColor, drawerDividerColor,
                            accountIcon, addAccountIcon, accountTextStyle, accountNameColor, mailAddressColor,
                            settingsIcon, helpIcon, premiumBadge,
                            premiumTextColor, premiumBackgroundColor, premiumBorderColor,
                            drawerHeaderBackground, inboxIcon, sentIcon, draftIcon, spamIcon, trashIcon,
                            archiveIcon, unreadIcon, flaggedIcon, attachmentIcon, starredIcon,
                            folderIcon, folderAddIcon, folderEditIcon, folderTextStyle, folderTextColor,
                            inboxTextStyle, sentTextStyle, draftTextStyle, spamTextStyle, trashTextStyle,
                            archiveTextStyle, unreadTextStyle, flaggedTextStyle, attachmentTextStyle,
                            starredTextStyle, customFolderTextStyle,
                            unreadCountColor, unreadCountBackgroundColor, selectedFolderBackgroundColor,
                            searchIcon, displayName, mailFilter,
                            toolbarBackgroundColor, toolbarContentColor, statusBarColor, navigationBarColor,
                            listBackgroundColor, disabledAlpha, listDividerColor, listTextColor, emptyListImage,
                            subjectTextColor, senderTextColor, dateTextColor, snippetTextColor,
                            attachmentMarkIcon, flagMarkIcon,
                            selectedItemBackgroundColor, readItemBackgroundColor, unreadMarkColor, accentColor,
                            fabBackgroundColor, fabContentColor,
                            composeIcon, refreshIcon, menuIcon, sortIcon, filterIcon, closeIcon,
                            accounts, folders, drawerItems, selectedFolder, selectedAccount,
                            this@StartFragment
                        )
                    }
                }
            }
        }

        // Any migration state other than completed ends here with a progress screen. onStart then
        // sends the user to migration.
        return ComposeView(requireContext()).apply {
            setContent {
                ProgressScreen()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        if (navigateToMigrationIfNeeded()) return

        // This state comes from addAccountViewModel and not from the persisted setting that
        // onCreateView reads. Unlike onCreateView, it also treats Pending as in progress.
        val accountsCreatingState = addAccountViewModel.currentCreatingState
        when (accountsCreatingState) {
            // アカウント作成処理中は遷移させない
            AccountCreatingState.Creating, AccountCreatingState.Pending, AccountCreatingState.Restoring -> {
                return
            }

            else -> {
                // The first lambda turns the account, folder, message, uid and query values into a
                // start request. The second is a suspending block that holds the rest of the start
                // chain.
                mailListViewModel.fetchAndNavigateToMainScreen(
                    { _, accountId, folderId, messageId, uid, query ->
                        startViewModel.createStartRequest(accountId, folderId, messageId, uid, query)
                    },
                    {
                        ContactsLoader.registerObserver(requireContext())
                        // The login check and the first-login tracking event run on the IO
                        // dispatcher. Navigation then switches back to Main, because NavController
                        // must be used on the main thread.
                        withContext(Dispatchers.IO) {
                            val notLoggedIn = isNotLoggedIn()
                            if (notLoggedIn) {
                                Tracker.getInstance(requireActivity().application)
                                    .sendEventLog(Screen.Login, LoginEventType.FirstLogin.name, "start", null, null, true)
                            }
                            withContext(Dispatchers.Main) {
                                // Short-circuit order matters. If a storage or update notice
                                // opens, login is not attempted. Login navigation is tried only
                                // when the user is not logged in. observeAccounts runs only when
                                // neither navigation happened. Example: logged in, with enough
                                // storage and no notice, goes straight to observeAccounts.
                                if (!showStorageOrUpdateNotice() && !(notLoggedIn && navigateToLoginIfNeeded())) {
                                    observeAccounts()
                                }
                            }
                        }
                    }
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModels()
    }

    private fun observeViewModels() {
        // Observers use viewLifecycleOwner, so they are removed when the view is destroyed and
        // attached again on the next onViewCreated.
        addAccountViewModel.selectedAccount.observe(viewLifecycleOwner) { account ->
            switchToAccount(account)
        }

        // Every emitted list opens the IMAP account delete dialog and passes the masked mail
        // addresses under args:child_array.
        addAccountViewModel.accountList.observe(viewLifecycleOwner) { childAccountList ->
            val childAccountArray = childAccountList.map { childAccount -> childAccount.getMaskedMailAddress(17) }.toTypedArray()
            findNavController().navigate(
                R.id.action_StartFragment_to_LoginImapAccountDeleteDialog,
                bundleOf("args:child_array" to childAccountArray)
            )
        }

        // restoredAccountEvent is observed only after the federation view model has delivered a
        // result.
        federationViewModel.federationResult.observe(viewLifecycleOwner) {
            addAccountViewModel.restoredAccountEvent.observe(viewLifecycleOwner) { account ->
                switchToAccount(account)
            }
        }
        // Created calls its handler and then goes to add-account, and Cancelled goes there with no
        // handler. Creating, Restoring, Pending and Failed only call their view-model handlers,
        // and any other state is ignored.
        addAccountViewModel.creatingState.observe(viewLifecycleOwner) {
            when (it) {
                is AccountCreatingState.Created -> {
                    addAccountViewModel.handleCreated()
                    findNavController().navigate(StartFragmentDirections.actionStartToAddAccount())
                }

                is AccountCreatingState.Creating -> addAccountViewModel.handleCreating()
                is AccountCreatingState.Restoring, is AccountCreatingState.Pending -> addAccountViewModel.handleInProgress()
                is AccountCreatingState.Failed -> addAccountViewModel.handleFailed()
                is AccountCreatingState.Cancelled -> {
                    findNavController().navigate(StartFragmentDirections.actionStartToAddAccount())
                }

                else -> Unit
            }
        }
    }

    private fun observeAccounts() {
        // The checks run in order, and each navigating branch returns: no accounts leads to
        // add-account, then the unsupported-info screen, then a mismatch with the requested
        // account, then account selection.
        addAccountViewModel.getAccountInfo(requireActivity().intent).observe(viewLifecycleOwner) { result ->
            if (result.yahooAccounts.isEmpty()) {
                findNavController().navigate(StartFragmentDirections.actionStartToAddAccount())
                return@observe
            }
            if (launchUnsupportedInfo()) {
                return@observe
            }
            val requestedAccountName = result.extraAccountName
            if (requestedAccountName != null) {
                val account = result.selectedAccount
                // A mail-address-based account is compared by its stored account key and any other
                // account by the active yid. A null key never equals the requested name, so it
                // counts as a mismatch. Example: requested "a", stored key null, so the flow goes
                // to EnsureLogin for "a".
                val differs = if (account != null && account.isMailAddressBased) {
                    requestedAccountName != preferenceStore.get().getAccountKey(account)?.value
                } else {
                    requestedAccountName != result.activeYid
                }
                if (differs) {
                    findNavController().navigate(StartFragmentDirections.actionToEnsureLoginFragment(requestedAccountName, true))
                    return@observe
                }
            }
            if (result.activeYid == null) {
                // 名前順で先頭のアカウントを選択させる
                val firstAccountName = result.yahooAccounts.minOrNull()
                if (firstAccountName != null) {
                    findNavController().navigate(StartFragmentDirections.actionToEnsureLoginFragment(firstAccountName, true))
                }
            } else {
                // Start types 1 and 2 are the ones createMessageListIntent marks as deep links.
                // For these, switching waits for selectedAccountEvent instead of using the current
                // account.
                val launchType = args.startType
                val currentAccount = result.selectedAccount
                // A signed-in ID with no account of the app yet is saved as one; selectedAccount
                // then switches to it.
                if (currentAccount == null) {
                    // A null list of login IMAP accounts is counted as zero.
                    addAccountViewModel.getLoginImapAccounts().observe(viewLifecycleOwner) { addAccountViewModel.saveLoginYahooAccount(result.activeYid, it.orEmpty().size) }
                    return@observe
                }
                if (launchType != 1 && launchType != 2 && currentAccount != null) {
                    switchToAccount(currentAccount)
                    return@observe
                }
                addAccountViewModel.selectedAccountEvent.observe(viewLifecycleOwner) { account ->
                    switchToAccount(account)
                }
            }
        }
    }

    /**
     * ログイン画面への遷移判定
     *
     * @return true: 遷移した場合
     */
    private fun navigateToLoginIfNeeded(): Boolean {
        // With no yids at all and a send-type launch action, an extra is set on the launching
        // intent, which createMessageListIntent later copies. The extra is set whether or not a
        // login screen opens.
        val noAccount = accountStore.get().yidList.isEmpty()
        val action = requireActivity().intent.action
        val fromExternalAction = action != null && (action == Intent.ACTION_SENDTO ||
            action == Intent.ACTION_SEND || action == Intent.ACTION_SEND_MULTIPLE)
        if (noAccount && fromExternalAction) {
            requireActivity().intent.putExtra("from_external_intent_action_in_not_logged_in", true)
        }
        // Priority order: browser login, then deep-link login parameters, then re-login. All three
        // checks return false unless startType is 0, so any other start type never navigates here.
        val directions = when {
            canLoginWithBrowser() -> StartFragmentDirections.actionToAutoLoginFragment(LoginType.LoginTypeDefault.type)
            hasDeepLinkLoginParams() -> StartFragmentDirections.actionToAutoLoginFragment(LoginType.LoginTypeAuto.type)
            needsRelogin() -> StartFragmentDirections.actionToAutoLoginFragment(LoginType.LoginTypeSwitch.type)
            else -> null
        }
        if (directions != null) {
            findNavController().navigate(directions)
            return true
        }
        return false
    }

    /**
     * 未ログインかつブラウザでログインできる場合に true を返す
     */
    private fun canLoginWithBrowser(): Boolean {
        // 通常起動以外は対象外
        if (args.startType != 0) {
            return false
        }
        val common = AppSettingsProvider.get()
        // Only a null package name counts as no browser. An empty name still counts as having one.
        val hasBrowser = browserPackageNameForLogin() != null
        return common.isLoggedIn.not() && hasBrowser
    }

    private fun isNotLoggedIn(): Boolean = !AppSettingsProvider.get().isLoggedIn

    /**
     * deeplinkに有効パラメータがある場合に true, それ以外の場合は false を返す
     */
    private fun hasDeepLinkLoginParams(): Boolean {
        // 通常起動以外は対象外
        if (args.startType != 0) {
            return false
        }
        // Needs an app-scheme URI with both dltoken and snonce present and non-empty. A missing
        // intent, missing data or missing parameter gives false.
        val intent = requireActivity().intent ?: return false
        intent.data?.let { uri ->
            if (!AppUtils.isAppScheme(uri)) {
                return false
            }
            // 規定パラメータの検査
            val dltoken = uri.getQueryParameter("dltoken") ?: return false
            val snonce = uri.getQueryParameter("snonce") ?: return false
            if (dltoken.isNotEmpty() && snonce.isNotEmpty()) {
                return true
            }
        }
        return false
    }

    private fun needsRelogin(): Boolean {
        // 通常起動以外は対象外
        if (args.startType != 0) {
            return false
        }
        // Re-login is needed when the saved login is no longer valid for this context.
        return AppSettingsProvider.get().isLoginValid(requireContext()).not()
    }

    private fun isLowStorage(): Boolean {
        // There is no storage warning when a browser login will happen, when the args skip it, or
        // when the setting skips it.
        if (canLoginWithBrowser()) {
            return false
        }
        if (lowStorageLimited) {
            return false
        }
        if (AppSettingsProvider.get().isStorageWarningSkipped) {
            return false
        }
        // Free bytes are available blocks times block size on the data partition. Example: 2,000
        // blocks of 4,096 bytes is 8,192,000 bytes, which is below 10,485,760, so storage counts
        // as low.
        val stat = StatFs(Environment.getDataDirectory().path)
        // 空き容量が10MB未満
        return 10485760L > stat.availableBlocksLong * stat.blockSizeLong
    }

    private fun showStorageOrUpdateNotice(): Boolean {
        // The storage notice takes precedence over the update notice. Both use raw navigation
        // destination ids, and the update info is passed serialized under the Update_notice_info
        // key.
        if (isLowStorage()) {
            findNavController().navigate(2131296400)
            return true
        }
        val info = updateNoticeInfo()
        if (info != null) {
            val bundle = Bundle()
            bundle.putSerializable("Update_notice_info", info)
            findNavController().navigate(2131296404, bundle)
            return true
        }
        return false
    }

    private fun navigateToMigrationIfNeeded(): Boolean {
        // The comparison relies on MigrationStage being comparable, with every state before
        // CYBEVIO_V2_MIGRATION_COMPLETED ordering below it. Any earlier state sends the user to
        // migration, and onStart returns before any account or login handling.
        if (AppSettingsProvider.get().migrationState < MigrationStage.CYBEVIO_V2_MIGRATION_COMPLETED) {
            // Navigates by a raw destination id and returns true, so onStart stops before reading
            // the account-creation state.
            findNavController().navigate(2131296403)
            return true
        }
        return false
    }

    private fun handleFinishFederation(uri: Uri) {
        // Without a result parameter nothing happens. Otherwise every value reaches the view
        // model, but only success and cancel send a tracking event.
        val result = uri.getQueryParameter("result") ?: return
        federationViewModel.onFederationFinished(result)
        when {
            result == "success" -> {
                Tracker.getInstance(requireActivity().application).sendEventLog(
                    Screen.MailListInbox,
                    "ly_id_federation",
                    "success",
                    null,
                    null,
                    true
                )
            }

            result == "cancel" -> {
                Tracker.getInstance(requireActivity().application).sendEventLog(
                    Screen.MailListInbox,
                    "ly_id_federation",
                    "cancel",
                    null,
                    null,
                    true
                )
            }
        }
    }

    private fun handleIdFederation(uri: Uri) {
        // Opens the federation web view only for a url parameter with an http or https scheme. A
        // missing parameter, a null scheme or a parse exception from URI.create ends the method
        // silently.
        val federationUrlStr = uri.getQueryParameter("url") ?: return
        try {
            val scheme = URI.create(federationUrlStr).scheme
            if (!("https" == scheme || "http" == scheme)) {
                return
            }
        } catch (e1: Exception) {
            return
        }
        startActivity(
            createFederationIntent(
                requireContext(),
                federationUrlStr
            )
        )
    }

    private fun launchUnsupportedInfo(): Boolean {
        requireActivity().intent?.let {
            val data = it.data ?: return@let
            // Launches only for the yjmail-app-pr scheme, when the screen has not been shown yet
            // and the args do not skip it. Returning true makes observeAccounts stop for this
            // emission.
            if (data.scheme == "yjmail-app-pr" && !unsupportedInfoShown && !unsupportedDeeplink) {
                val intent = UnsupportedInformationActivity.createIntent(requireContext())
                unsupportedInfoLauncher.launch(intent)
                return true
            }
        }
        return false
    }

    private fun switchToAccount(account: AccountModel) {
        // For a newly added account, it is saved and its notifications are updated before the
        // message list starts.
        if (args.isNewAdded) {
            addAccountViewModel.saveAccount(account)
            addAccountViewModel.updateAccountNotifications(account)
        }
        startActivity(createMessageListIntent())
        // Finishing the activity removes the start screen from the back stack once the message
        // list has been started.
        requireActivity().finish()
    }

    private fun createFederationIntent(context: Context, url: String): Intent {
        // Both domain lists come from string-array resources and go to the web view as extras.
        // SINGLE_TOP reuses the web view activity when it is already at the top.
        val allowedDomains = context.resources.getStringArray(R.array.allowed_domains_line_yahoo_id_federation)
        val startBrowserUrls = context.resources.getStringArray(R.array.start_browser_urls_line_yahoo_id_federation)
        val intent = Intent(context, LineYahooIdFederationWebViewActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        intent.data = Uri.parse(url)
        intent.putExtra("allowed_domains", allowedDomains)
        intent.putExtra("start_browser_urls", startBrowserUrls)
        intent.putExtra("cache_mode", -1)
        return intent
    }

    private fun createMessageListIntent(): Intent {
        val intent = Intent(requireContext(), YMailMessageListActivity::class.java)
        // Without an activity intent, the result has no flags, action, data or extras, only the
        // target class.
        activity?.intent?.also {
            // NEW_TASK together with CLEAR_TOP clears any activities above an existing message
            // list instance in its task. The action, data and all extras of the launching intent
            // are then copied over.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.action = it.action
            intent.data = it.data
            it.extras?.let { extras -> intent.putExtras(extras) }
            // 履歴から起動された場合はそのフラグを引き継ぐ
            if (IntentUtils2.hasExtraFlag(it)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)
            }
            val common = AppSettingsProvider.get()
            val isMigrated = common.migrationState == MigrationStage.CYBEVIO_V2_MIGRATION_COMPLETED
            val isMessageListOpen = mailListViewModel.isExternalLaunch(requireActivity().intent)
            val isFirstSync = common.lastAutoSyncTime == 0L
            val isAccountEmpty = accountStore.get().currentYid == null
            if (isMigrated && !isMessageListOpen && !isFirstSync && !isAccountEmpty) {
                // マイグレーション後かつ自動同期後でアカウントがあれば、ローディング画面を表示するフラグを立てる
                intent.putExtra("extra_key_show_indeterminate_progress", true)
            }

            // Start types 1, 2, 4, 5 and 6 are marked as coming from login, while 0, 3 and any
            // other value are not. Type 1 also sets the deep-link extra, and type 2 sets both
            // deep-link extras.
            if (listOf(1, 2, 4, 5, 6).contains(args.startType)) {
                intent.putExtra("extra_from_login", true)
            }
            when (args.startType) {
                1 -> {
                    intent.putExtra("extra_from_deeplink", true)
                }

                2 -> {
                    intent.putExtra("extra_from_deeplink", true)
                    intent.putExtra("extra_from_deeplink_select_yid", true)
                }
            }
        }

        return intent
    }
}
