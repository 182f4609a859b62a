/*
 * Shows the account's highlight notification settings as a list and routes the user to adding,
 * preset selection, editing or deletion. reloadList reads the stored settings for
 * currentAccountOrDummy and rebuilds the adapter and title. It runs from setUpContent, after any
 * activity result and after a confirmed delete. The add and preset buttons re-read storage and
 * open their screens only while fewer than MAX entries exist. Item taps open a choice dialog whose
 * request code and parcelable argument come back through onDialogButtonClick, which dispatches to
 * handleItemChoice, handleDeleteConfirmed or the return to notification preferences.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.HighlightNotificationAdapter
import app.databinding.ListPanelBinding
import app.dialog.DialogArguments
import app.dialogs.Dialogs
import app.strings.MailStrings
import app.util.DoubleTapUtils
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker
import jp.co.weltalin.android.ymail.nativeapp.notification.YMailHighlightNotificationUtils
import jp.co.weltalin.android.ymail.nativeapp.notification.highlightNotification.HighlightNotificationData
import jp.co.weltalin.android.ymail.nativeapp.viewmodel.HighlightNotificationSettingListViewModel

/**
 * ハイライト通知一覧画面
 */
internal class YMailHighlightNotificationListActivity : YMailPrefBaseActivity() {


    private lateinit var binding: ListPanelBinding

    // 通知設定一覧を設定するデータ
    private lateinit var highlightNotificationDataList: List<HighlightNotificationData>
    private val viewModel: HighlightNotificationSettingListViewModel by viewModels()

    /**
     * Passing null opens the editor with a null extra, which the add button uses for a new entry;
     * request code 0 is shared with openPresetSettings, and onActivityResult ignores it anyway.
     */
    fun openSettingEditor(notificationData: HighlightNotificationData?) {
        val intent = Intent(this, YMailHighlightNotificationSettingActivity::class.java)
            .putExtra("extra_key_highlight_notification_data", notificationData)
        startActivityForResult(intent, 0)
    }

    fun openPresetSettings() {
        val intent = Intent(this, YMailHighlightNotificationPresetSettingActivity::class.java)
        startActivityForResult(intent, 0)
    }

    override fun setUpContent() {
        binding = ListPanelBinding.inflate(layoutInflater)
        setContentView(binding.root)
        with(binding.recyclerView) {
            setHasFixedSize(true)
            // The divider orientation is read from a fresh LinearLayoutManager, which is vertical
            // by default, so dividers match this vertical list.
            layoutManager = LinearLayoutManager(this@YMailHighlightNotificationListActivity)
            val dividerItemDecoration =
                DividerItemDecoration(
                    this@YMailHighlightNotificationListActivity,
                    LinearLayoutManager(this@YMailHighlightNotificationListActivity).orientation
                )
            addItemDecoration(dividerItemDecoration)
        }

        binding.buttonFirst.setOnClickListener(createAddClickListener())
        binding.buttonSecond.setOnClickListener(createPresetClickListener())

        // The binding must be inflated above first, because reloadList writes into its views.
        reloadList()
    }

    override fun getScreen(): Screen {
        return Screen.HighlightNotificationList
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ページビューを送る
        logPageView(searchQuery, screen)
        enableHomeUp()
        updateSubtitle()

        // 通知OFFのときはダイアログを表示して通知設定一覧(メール):YMailNotificationPrefActivityに戻す
        val accountSettings = getAccountSettings(migrationAccountName)
        // Any button on this dialog is handled in onDialogButtonClick under
        // ON_ACTIVITY_RESULT_CODE_REFUSAL_EVENT, which leaves this screen.
        if (!accountSettings.notificationState.isActive) {
            Dialogs.showDialogWithNote(this, R.string.notification_refusal_action_title, R.string.notification_refusal_action, ON_ACTIVITY_RESULT_CODE_REFUSAL_EVENT)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Reloads on every result, whatever the request or result code, so entries saved from the
        // editor or preset screens show up here.
        reloadList()
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 項目のリスナーを返す
     *
     * @return View.OnClickListener
     */
    private fun createAddClickListener(): View.OnClickListener {
        return View.OnClickListener {
            // ダブルタップ判定
            if (!DoubleTapUtils.isDoubleTap()) {
                return@OnClickListener
            }

            // Storage is read again rather than using the field, so the limit check counts entries
            // as saved right now. With 199 entries the editor opens; with 200 the error dialog
            // shows a message formatted with MAX.
            val highlightNotificationDataList = YMailHighlightNotificationUtils.loadHighlightNotifications(applicationContext, currentAccountOrDummy.accountName)
            if (highlightNotificationDataList.size < MAX) {
                openSettingEditor(null)
            } else {
                val message = getString(R.string.highlight_notification_error_count_over, MAX)
                showErrorDialogWithCode(R.string.highlight_notification_error_title_add, message, ON_DIALOG_HIGHLIGHT_NOTIFICATION_COUNT_OVER)
            }
        }
    }

    private fun createPresetClickListener(): View.OnClickListener {
        return View.OnClickListener {
            // ダブルタップ判定
            if (!DoubleTapUtils.isDoubleTap()) {
                return@OnClickListener
            }

            // Same MAX check as the add button, with a preset-specific error title.
            val highlightNotificationDataList = YMailHighlightNotificationUtils.loadHighlightNotifications(applicationContext, currentAccountOrDummy.accountName)
            if (highlightNotificationDataList.size < MAX) {
                openPresetSettings()
            } else {
                val message = getString(R.string.highlight_notification_error_count_over, MAX)
                showErrorDialogWithCode(R.string.highlight_notification_error_title_preset, message, ON_DIALOG_HIGHLIGHT_NOTIFICATION_COUNT_OVER)
            }
        }
    }

    /*
    * 通知設定一覧を取得する
    */
    private fun loadHighlightNotifications(): List<HighlightNotificationData> {
        return YMailHighlightNotificationUtils.loadHighlightNotifications(this, currentAccountOrDummy.accountName)
    }

    /*
    * 通知設定一覧を取得しアダプタを再設定する
    */
    private fun reloadList() {
        // set List
        highlightNotificationDataList = loadHighlightNotifications()

        // set adapter
        val adapter = HighlightNotificationAdapter(this, highlightNotificationDataList, currentAccountOrDummy)

        // With entries, item taps get a listener that opens the edit/delete choice dialog; the
        // empty branch instead wires the help link and shows the footer.
        if (highlightNotificationDataList.isNotEmpty()) {
            // リストが1件以上存在するときの処理
            binding.emptyView.visibility = View.VISIBLE

            adapter.setOnItemClickListener(object : HighlightNotificationAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int, highlightNotificationData: HighlightNotificationData) {
                    val list = resources.getStringArray(R.array.highlight_notification_item_action_array).toList()
                    // The tapped item travels as a parcelable argument under
                    // key_highlight_notification, and the dialog's tag and request code use the
                    // same constant, so the choice returns through onDialogButtonClick.
                    Dialogs.createChoiceDialogFromList(R.string.highlight_notification_item_action_title, ON_DIALOG_HIGHLIGHT_NOTIFICATION_ITEM_ACTION, list)
                        .putArgument("key_highlight_notification", highlightNotificationData)
                        .showInActivity(this@YMailHighlightNotificationListActivity, ON_DIALOG_HIGHLIGHT_NOTIFICATION_ITEM_ACTION.toString())
                }
            })
            binding.contentLayout.visibility = View.GONE
            binding.footerView.visibility = View.GONE
        } else {
            // リストが0件だったときの処理
            binding.emptyView.visibility = View.GONE

            setupHelpLink()

            binding.footerView.visibility = View.VISIBLE
        }
        // A new adapter replaces the old one on each reload, so the list always shows the freshly
        // loaded data. The title below formats the entry count with VISIBLE_ITEM_COUNT, e.g. 3 and
        // 200.
        binding.recyclerView.adapter = adapter

        // タイトルを更新する
        binding.titleView.text = getString(R.string.title_registered_highlight_notification, highlightNotificationDataList.size, VISIBLE_ITEM_COUNT)
    }

    private fun setupHelpLink() {
        binding.subtitleView.setOnClickListener {
            openSupportPage(this@YMailHighlightNotificationListActivity, it)
        }

        binding.contentLayout.visibility = View.VISIBLE
    }

    private fun openSupportPage(activity: YMailHighlightNotificationListActivity, view: View) {
        activity.showFolderCreated("https://support.example/mail/s/article/H000013379")
    }

    private fun handleItemChoice(fragment: DialogArguments<*>?, which: Int) {
        if (fragment == null) return

        // Choices are identified by comparing the item label with the edit and delete strings, so
        // the action array's labels must match those resources exactly; any other label does
        // nothing. A null fragment is ignored.
        val text = fragment.getItemLabel(which)
        if (TextUtils.equals(text, getString(R.string.edit_text))) {
            val data = fragment.requireArguments().getParcelable<HighlightNotificationData>("key_highlight_notification") as HighlightNotificationData
            openSettingEditor(data)
        } else if (TextUtils.equals(text, getString(R.string.delete_text))) {
            val data = fragment.requireArguments().getParcelable<HighlightNotificationData>("key_highlight_notification") as HighlightNotificationData
            showDeleteConfirm(data)
        }
    }

    override fun onDialogButtonClick(dialog: DialogInterface?, fragment: DialogArguments<*>, which: Int): Boolean {
        // Dispatches by the dialog's request code; the refusal case leaves regardless of which
        // button was pressed. Always returns false after handling.
        when(fragment.requestCode) {
            ON_DIALOG_HIGHLIGHT_NOTIFICATION_ITEM_ACTION -> handleItemChoice(fragment, which)
            ON_DIALOG_HIGHLIGHT_NOTIFICATION_DELETE_CONFIRM -> handleDeleteConfirmed(fragment, which)
            ON_ACTIVITY_RESULT_CODE_REFUSAL_EVENT -> goToNotificationPref()
            else ->
                super.onDialogButtonClick(dialog, fragment, which)
        }
        return false
    }

    private fun goToNotificationPref() {
        // finish only marks the activity to close, so the following startActivity still runs and
        // notification preferences replace this screen.
        finish()
        val intent = Intent(this, YMailNotificationPrefActivity::class.java)
        startActivity(intent)
    }

    private fun showDeleteConfirm(notificationData: HighlightNotificationData?) {
        // A null argument shows no dialog.
        notificationData?.let {
            // 削除を確認するダイアログ
            val message = getString(R.string.highlight_notification_delete_confirm, notificationData.title)
            // The item is stored as a dialog argument so handleDeleteConfirmed can read it back
            // after the user answers.
            Dialogs.createDialog(R.string.delete, message, ON_DIALOG_HIGHLIGHT_NOTIFICATION_DELETE_CONFIRM)
                .putArgument("key_highlight_notification", notificationData)
                .apply { Dialogs.setWarningText(this, R.string.highlight_notification_delete_warning) }
                .showInActivity(this, ON_DIALOG_HIGHLIGHT_NOTIFICATION_DELETE_CONFIRM.toString())
        }
    }

    private fun handleDeleteConfirmed(fragment: DialogArguments<*>, which: Int) {
        when(which) {
            // Only the positive button deletes; other buttons close the dialog with no change.
            DialogInterface.BUTTON_POSITIVE -> {
                val notificationData = fragment.requireArguments().getParcelable<HighlightNotificationData>("key_highlight_notification") as HighlightNotificationData
                // The whole delete runs only when migrationAccountName is non-null. Storage is
                // read again after removal, so the count saved through the view model is the
                // post-delete size, e.g. 5 entries become 4.
                if (migrationAccountName != null) {
                    // データを読み込んで配列から対象を削除
                    YMailHighlightNotificationUtils.removeHighlightNotification(this, currentAccountOrDummy, notificationData)
                    val highlightNotificationDataList: List<HighlightNotificationData> =
                        YMailHighlightNotificationUtils.loadHighlightNotifications(this, currentAccountOrDummy.accountName)

                    // 削除後の件数を更新する
                    viewModel.saveHighlightNotificationSize(currentAccountOrDummy, highlightNotificationDataList.size)

                    // 件数が変化したことを案内
                    makeToast(R.string.highlight_notification_delete_message)

                    // リストを更新
                    reloadList()
                    // log Notification->Highlight_notification->delete_setting
                    Tracker.getInstance(application).sendEventLog(
                        Screen.HighlightNotification,
                        "highlight_notification",
                        "delete_setting",
                        null,
                        null,
                        true
                    )
                }
            }
        }
    }

    override fun getSearchQuery(): String {
        return MailStrings.getUnifiedModeName(applicationContext)
    }

    companion object {
        /**
         * MAX caps stored entries for both add paths; VISIBLE_ITEM_COUNT is the second value in
         * the title string. The dialog request codes are distinct so onDialogButtonClick can tell
         * them apart; -133 is also the preset screen's refusal code.
         */
        private const val MAX = 200
        private const val VISIBLE_ITEM_COUNT = 200
        private const val ON_DIALOG_HIGHLIGHT_NOTIFICATION_ITEM_ACTION = 1127
        private const val ON_DIALOG_HIGHLIGHT_NOTIFICATION_DELETE_CONFIRM = 1128
        private const val ON_DIALOG_HIGHLIGHT_NOTIFICATION_COUNT_OVER = 1129
        private const val ON_ACTIVITY_RESULT_CODE_REFUSAL_EVENT = -133
    }

}
