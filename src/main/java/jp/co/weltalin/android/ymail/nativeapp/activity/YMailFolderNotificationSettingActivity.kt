/*
 * Lets the user turn mail notifications off per folder for the current account by clearing or
 * ticking a checkbox on each row. onCreate loads the excluded folder identifiers from account
 * settings and fills the list from SessionCache when folders are cached, otherwise showing a
 * progress dialog; it then always requests fresh folders. Each result callback runs onAction
 * first, which rebuilds the list through updateFolders when JwsModelConverter reports the request
 * active. A row click edits excludedFolders and saves it as a colon-joined string with
 * setNotNotificationFolders, then pushes the saved ids back into the adapter.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity

import app.ui.FolderNotificationAdapter
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import telrebex.TelreBexUtils
import app.dialog.DialogArguments
import app.dialogs.Dialogs
import app.account6.FolderModel
import app.appeal.FolderType
import java.util.ArrayList
import java.util.Collections
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeApplier
import app.mail.apix.ApiMapper
import app.mail.apix.JwsModelConverter
import app.mail.apix.MailApis
import app.mail.MailRequestManager
import protocol.ProtocolType
import app.request.RequestParams
import app.strings.MailStrings
import sync.listener.ActionListener
import app.mail.util.FolderComparator
import app.mail.util.FolderTypeComparator
import app.mail.util.SessionCache
import app.mail.util.SpecialFolderComparator
import app.mail.util.SystemFolderComparator

class YMailFolderNotificationSettingActivity : YMailBaseActionBarActivity() {

    /**
     * Created on the first setupFolderList call and reused afterwards, so later folder loads only
     * replace its contents.
     */
    private var folderAdapter: FolderNotificationAdapter? = null
    /**
     * Identifiers of folders with notifications off, as kept in account settings.
     * loadExcludedFolders replaces this list, the click helpers edit it in place, and it is handed
     * to the adapter when the adapter is created.
     */
    private var excludedFolders: MutableList<String> = mutableListOf()

    override fun getScreen(): Screen =
        Screen.FolderNotificationSetting

    override fun getSearchQuery(): String =
        MailStrings.getFolderNotificationName(applicationContext)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ymail_folder_notification_layout)
        enableHomeUp()
        loadExcludedFolders()

        // Only cached folders yield a ListView here; with no cache folderListView stays null and
        // the progress dialog waits for the request callbacks.
        var movableFolders: List<FolderModel>? = getCachedFolders()
        var starredFolders: List<FolderModel>? = emptyList()
        var folderListView: ListView? = null

        movableFolders?.let {
            folderListView = setupFolderList(it)
            starredFolders = filterStarredFolders(it)
        } ?: run {
            showProgressDialog(R.string.preparing_folders)
        }

        // Runs even when the cache was used, so the list can be refreshed once a callback reaches
        // onAction.
        requestFolders()
        logPageView(searchQuery, screen)
        updateSubtitle()

        // Header and footers are added only when the list was built from the cache above; a list
        // that first arrives through the request gets neither.
        if (TelreBexUtils.isOrganizationAllowed(currentAccountOrDummy.accountName) && folderListView != null) {
            val inflater = layoutInflater
            addAllFoldersHeader(inflater, folderListView!!)
        }
        // For mail-address-based accounts, setupFolderList leaves the ALL_MAIL and STAR folders
        // out of the list; they come back here as footer rows without checkboxes.
        if (currentAccountOrDummy.isMailAddressBased && folderListView != null) {
            val inflater = layoutInflater
            addFolderItems(inflater, folderListView!!, starredFolders)
        }
    }

    /**
     * A null setting keeps the current list rather than clearing it.
     */
    private fun loadExcludedFolders() {
        val appPrefs = getAccountSettings(currentAccountOrDummy.accountName)
        val folders = appPrefs.notNotificationFolderIds
        folders?.let {
            excludedFolders = it.toMutableList()
        }
    }

    /**
     * Uses request code 1142, which onDialogButtonClick matches to log the OK tap.
     */
    private fun showFolderAlert() {
        showErrorDialogWithCode(
            R.string.ymail_warning_alert_title_text,
            R.string.ymail_dialog_warning_alert_message,
            1142
        )
        val tracker = Tracker.getInstance(YMailApplication.getInstance())
        tracker.sendEventLog(
            this.screen,
            "ntf_folder_alert",
            "show",
            null, null, true
        )
    }

    /**
     * Each footer shows the folder name in link colour, and its own click listener opens the
     * folder alert instead of toggling anything.
     */
    private fun addFolderItems(inflater: LayoutInflater, view: ListView, folderList: List<FolderModel>?) {
        folderList?.takeIf { it.isNotEmpty() }?.let {
            for (folder in it) {
                val footerLayout = inflater.inflate(R.layout.ymail_starred_footer_layout, view, false)
                val textName = footerLayout.findViewById<TextView>(android.R.id.text1)
                val checkBox = footerLayout.findViewById<CheckBox>(R.id.checkBox)
                checkBox.visibility = View.GONE
                textName.setTextColor(ContextCompat.getColor(this, R.color.yauser_site_text_link))
                textName.text = folder.getName()
                footerLayout.setOnClickListener { v -> onAlertClick(v) }
                footerLayout.isClickable = true
                footerLayout.isEnabled = true
                view.addFooterView(footerLayout)
            }
        }
    }

    private fun onAlertClick(view: View) {
        showFolderAlert()
    }

    /**
     * Builds the saved string for turning a folder's notifications off. It writes each non-empty
     * existing entry followed by ":", then the target with no trailing colon, and also appends the
     * target to excludedFolders. Example: ["A", "", "B"] with target "C" gives "A:B:C", and the
     * list becomes ["A", "", "B", "C"].
     */
    private fun prepareNotNotifyList(targetFolderName: String?): String {
        val notNotificationFolders = StringBuilder()
        for (folder in excludedFolders) {
            if (!TextUtils.isEmpty(folder)) {
                notNotificationFolders.append(folder)
                notNotificationFolders.append(":")
            }
        }
        targetFolderName?.let {
            excludedFolders.add(it)
            notNotificationFolders.append(it)
        }
        return notNotificationFolders.toString()
    }

    /**
     * Adds a header row that only shows the all-folders label.
     */
    private fun addAllFoldersHeader(inflater: LayoutInflater, view: ListView) {
        val headerLayout = inflater.inflate(R.layout.ymail_folder_list_header_layout, view, false)
        headerLayout.setOnClickListener(null)
        val textView = headerLayout.findViewById<TextView>(android.R.id.text1)
        textView.setText(R.string.ymail_all_folders)
        view.addHeaderView(headerLayout)
    }

    /**
     * The GetFolders cases in the callbacks below handle this request's outcome.
     */
    private fun requestFolders() {
        MailRequestManager.getInstance().getFolders(this, currentAccountOrDummy, this, null, null)
    }

    /**
     * Returns the ALL_MAIL and STAR folders in their original order, or null for a null list;
     * onCreate shows them as footer rows.
     */
    private fun filterStarredFolders(folderList: List<FolderModel>?): List<FolderModel>? {
        if (folderList == null) return null
        val starredFolders = ArrayList<FolderModel>()
        for (folder in folderList) {
            if (folder.isAnyFolderType(FolderType.ALL_MAIL, FolderType.STAR)) {
                starredFolders.add(folder)
            }
        }
        return starredFolders
    }

    /**
     * Builds the saved string for turning a folder's notifications back on. It removes every entry
     * equal to the target from excludedFolders, joins the rest with ":" and drops the final colon.
     * Example: ["A", "B", "C"] with target "B" gives "A:C"; ["A"] with target "A" empties the list
     * and returns null.
     */
    private fun updatePrefsFile(targetFolderName: String?): String? {
        val notNotificationFoldersBuilder = StringBuilder()
        val iterator = excludedFolders.iterator()
        while (iterator.hasNext()) {
            val id = iterator.next()
            if (!TextUtils.equals(targetFolderName, id)) {
                notNotificationFoldersBuilder.append(id)
                notNotificationFoldersBuilder.append(":")
            } else {
                iterator.remove()
            }
        }
        val notNotificationFolders = notNotificationFoldersBuilder.toString()
        return if (TextUtils.isEmpty(notNotificationFolders)) {
            null
        } else notNotificationFolders.substring(0, notNotificationFolders.length - 1)
    }

    /**
     * May be null, which onCreate treats as nothing cached and answers with a progress dialog.
     */
    private fun getCachedFolders(): List<FolderModel>? = SessionCache.getFolders(currentAccountOrDummy.accountName)

    /**
     * A system folder is kept when either the organization check fails for the account and the
     * folder is INBOX, or its fid is a dummy organization folder, since && binds before ||. All
     * individual folders follow, in their sorted order.
     */
    private fun mergeFolderLists(
        systemFolderList: List<FolderModel>,
        individualFolderList: List<FolderModel>
    ): List<FolderModel> {
        val mergedFolderList = ArrayList<FolderModel>()
        val accountName = currentAccountOrDummy.accountName
        for (folder in systemFolderList) {
            if (!TelreBexUtils.isOrganizationAllowed(accountName) && folder.isFolderType(FolderType.INBOX) ||
                TelreBexUtils.isDummyOrganizationFolder(folder.fid)
            ) {
                mergedFolderList.add(folder)
            }
        }
        for (folder in individualFolderList) {
            mergedFolderList.add(folder)
        }
        return mergedFolderList
    }

    /**
     * Calls SessionCache.setFolders even when the list is null, then rebuilds rows and rereads the
     * excluded ids from settings.
     */
    private fun updateFolders(folderList: List<FolderModel>?) {
        SessionCache.setFolders(folderList, currentAccountOrDummy.accountName)
        folderList?.let {
            setupFolderList(it)
            loadExcludedFolders()
        }
    }

    /**
     * Regular folders go to systemFolderList and the rest to individualFolderList. For
     * mail-address-based accounts, ALL_MAIL and STAR folders are dropped here because onCreate
     * shows them as footers. Each group is sorted with a comparator picked by account kind before
     * merging.
     */
    private fun setupFolderList(folderList: List<FolderModel>?): ListView? {
        folderList ?: return null

        val systemFolderList = ArrayList<FolderModel>()
        val individualFolderList = ArrayList<FolderModel>()
        val isMailAddress = currentAccountOrDummy.isMailAddressBased

        for (folder in folderList) {
            if (folder.isRegularFolder()) {
                systemFolderList.add(folder)
            } else if (isMailAddress && folder.isAnyFolderType(FolderType.ALL_MAIL, FolderType.STAR)) {
                continue
            } else {
                individualFolderList.add(folder)
            }
        }

        Collections.sort(individualFolderList, if (isMailAddress) FolderTypeComparator() else FolderComparator())
        Collections.sort(systemFolderList, if (isMailAddress) SystemFolderComparator() else SpecialFolderComparator())

        val mergedFolderList = mergeFolderLists(systemFolderList, individualFolderList)
        val folderListView = findViewById<ListView>(R.id.ymail_folder_list)
        configureListView(folderListView)

        // Change notifications are paused so clear and addAll don't each refresh the list; the
        // single notifyDataSetChanged redraws it once.
        folderAdapter?.let {
            it.setNotifyOnChange(false)
            it.clear()
            it.addAll(mergedFolderList)
            it.notifyDataSetChanged()
        } ?: run {
            folderAdapter = FolderNotificationAdapter(
                this,
                mergedFolderList,
                excludedFolders,
                currentAccountOrDummy
            )
            folderListView.adapter = folderAdapter
        }
        return folderListView
    }

    /**
     * Called on every rebuild, replacing the item click listener each time; accountName is
     * captured at that moment.
     */
    private fun configureListView(view: ListView?) {
        view ?: return
        val accountName = currentAccountOrDummy.accountName
        ThemeApplier.applyListTheme(this, view, accountName)
        view.onItemClickListener = AdapterView.OnItemClickListener { parent,
                                                                     view,
                                                                     position,
                                                                     id ->
            onFolderItemClick(accountName, parent, view, position, id)
        }
    }

    private fun onFolderItemClick(
        accountName: String,
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ) {
        val checkBox = view.findViewById<CheckBox>(R.id.checkBox)
        // The item is read through the parent, so a header row added in onCreate is accounted for
        // in the position.
        val folderModel = parent.getItemAtPosition(position) as FolderModel

        val protocol = MailApis.getApiModeForAccount(applicationContext, currentAccountOrDummy)
        // The stored identifier depends on the API mode: the folder id under JWS_V3, and the
        // folder name otherwise.
        val targetFolderName = when (protocol) {
            ProtocolType.JWS_V3 -> folderModel.fid
            else -> folderModel.getName()
        }

        // A folder with no identifier is ignored: the checkbox is not toggled and nothing is
        // saved.
        if (TextUtils.isEmpty(targetFolderName)) {
            return
        }

        // Unchecking adds the folder to the excluded list, checking removes it again.
        val notNotificationFolders: String? = if (checkBox.isChecked) {
            checkBox.isChecked = false
            prepareNotNotifyList(targetFolderName)
        } else {
            checkBox.isChecked = true
            updatePrefsFile(targetFolderName)
        }

        // Tracking label only. The logged value is the new checkbox state, 1 when the folder was
        // just ticked again.
        val folderId = when {
            folderModel.isFolderType(FolderType.MAIN) -> "main"
            folderModel.isFolderType(FolderType.PROMOTION) -> "promo"
            folderModel.isFolderType(FolderType.INBOX) -> "inbox"
            else -> "folder"
        }
        val tracker = Tracker.getInstance(YMailApplication.getInstance())
        tracker.sendEventLog(
            this.screen,
            "folder_notification_setting",
            "folder",
            folderId,
            if (checkBox.isChecked) 1 else 0,
            true
        )

        // Saves the whole string built above, then reloads the adapter's excluded set from
        // settings so the rows reflect what was stored.
        val appPrefs = getAccountSettings(accountName)
        appPrefs.setNotNotificationFolders(notNotificationFolders)

        folderAdapter?.setNotNotificationFolders(appPrefs.notNotificationFolderIds)
    }

    /**
     * -106 opens the URL only if the user confirmed, then closes. -105 and -90 close only when no
     * folders are cached to show. 1142 is the folder alert from showFolderAlert and logs only its
     * OK button. The method returns false in every case, including after delegating to super.
     */
    override fun onDialogButtonClick(dialog: DialogInterface, fragment: DialogArguments<*>, which: Int): Boolean {
        when (fragment.requestCode) {
            -106 -> {
                Dialogs.openUrlIfConfirmed(this, fragment, which)
                finish()
            }
            -105, -90 -> if (SessionCache.getFolders(currentAccountOrDummy.accountName) == null) {
                finish()
            }
            1142 -> {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    val tracker = Tracker.getInstance(YMailApplication.getInstance())
                    tracker.sendEventLog(
                        this.screen,
                        "ntf_folder_alert",
                        "ok",
                        null, null, true
                    )
                }
            }
            else -> super.onDialogButtonClick(dialog, fragment, which)
        }
        return false
    }

    override fun onFailure(taskName: ActionListener.SyncAction, e: Throwable?, info: RequestParams) {
        // Every result callback except onProgress and onStart2 calls onAction first, so the list
        // is refreshed before the GetFolders handling.
        onAction(taskName, info)
        when (taskName) {
            ActionListener.SyncAction.GetFolders -> {
                dismissProgressDialog()
                showErrorDialogSimple(R.string.ymail_dialog_error_title_text, R.string.ymail_dialog_error_get_folders)
                val tracker = Tracker.getInstance(YMailApplication.getInstance())
                tracker.sendEventLog(
                    this.screen,
                    "general_error",
                    "show",
                    null, null, true
                )
            }
            else -> {}
        }
    }

    override fun onSuccess(taskName: ActionListener.SyncAction, info: RequestParams) {
        onAction(taskName, info)
        when (taskName) {
            ActionListener.SyncAction.GetFolders -> {
                dismissProgressDialog()
                Dialogs.showNetworkErrorDialog(this)
                val tracker = Tracker.getInstance(YMailApplication.getInstance())
                tracker.sendEventLog(
                    this.screen,
                    "network_error",
                    "show",
                    null, null, true
                )
            }
            else -> {}
        }
    }

    override fun onError(taskName: ActionListener.SyncAction, e: Throwable, info: RequestParams) {
        onAction(taskName, info)
        when (taskName) {
            ActionListener.SyncAction.GetFolders -> {
                dismissProgressDialog()
                handleTaskError(e, info, screen)
            }
            else -> {}
        }
    }

    /**
     * Only the progress dialog is dismissed here. The URL dialog appears only when the request's
     * account is the one currently shown.
     */
    override fun onProgress(taskName: ActionListener.SyncAction, displayUrl: String, info: RequestParams) {
        when (taskName) {
            ActionListener.SyncAction.GetFolders -> {
                dismissProgressDialog()
                val accountName = RequestParams.getAccountName(info)
                if (isCurrentAccount(accountName)) {
                    Dialogs.showUrlDialog(this, accountName, displayUrl)
                }
            }
            else -> {}
        }
    }

    override fun onStart2(taskName: ActionListener.SyncAction, info: RequestParams) {}

    /**
     * Does nothing unless JwsModelConverter reports the request active. Then it rebuilds from the
     * request's loaded folders, falling back to the session cache, and updateFolders writes the
     * result back to the cache.
     */
    override fun onAction(taskName: ActionListener.SyncAction, info: RequestParams) {
        if (!JwsModelConverter.isActive(info)) {
            return
        }
        val folders = ApiMapper.getLoadedFolders(info)
        updateFolders(folders ?: getCachedFolders())
        JwsModelConverter.notifyJwsMigration(taskName, info, this)
    }

    override fun onCancel(taskName: ActionListener.SyncAction, info: RequestParams) {
        onAction(taskName, info)
        when (taskName) {
            ActionListener.SyncAction.GetFolders -> {
                dismissProgressDialog()
                // A cancelled GetFolders is reported to other listeners as an error. The list is
                // then refreshed from loaded or cached folders, so it is rebuilt even when
                // onAction skipped it.
                MailRequestManager.getInstance().notifyListenersOfError(ActionListener.SyncAction.GetFolders, info, null, this)
                updateFolders(ApiMapper.getLoadedFolders(info) ?: getCachedFolders())
            }
            else -> {}
        }
    }

    override fun onComplete(taskName: ActionListener.SyncAction, info: RequestParams) = onFailure(taskName, null, info)
}
