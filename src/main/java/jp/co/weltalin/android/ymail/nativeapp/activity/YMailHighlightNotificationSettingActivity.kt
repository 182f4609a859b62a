/*
 * Edits one highlight-notification rule for the current account: sender addresses, subject
 * keywords, a title and, through the footer, a sound, vibration and LED index. The addresses and
 * keywords live in fromAddresses and subjectKeywords, and each entry is mirrored by a row view in
 * layoutFrom or editSubjectContainer at the same child index; handlers find that index by scanning
 * the container for their own views. Typing an address restarts loader 1 to fill a suggestion
 * list, while loader 0 replaces raw addresses in the rows with contact display names. Saving runs
 * validateInput, which can stop to ask for confirmation of a derived title, then saveSettings,
 * which updates the rule by channel, edits it, or adds a new one through
 * YMailHighlightNotificationUtils. The intent is read only on first creation, and later
 * recreations rebuild the same state from onSaveInstanceState and onRestoreInstanceState.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity

import app.ui.ThemedListAdapter
import android.annotation.TargetApi
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.view.get
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import app.databinding.MainScreenBinding
import app.dialog.DialogArguments
import app.dialogs.Dialogs
import app.mail.util.ContactsLoader
import app.mail.util.GuideHelper
import app.adapter.BaseListAdapter
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker
import jp.co.weltalin.android.ymail.nativeapp.model.AddressModel
import jp.co.weltalin.android.ymail.nativeapp.notification.YMailHighlightNotificationUtils
import jp.co.weltalin.android.ymail.nativeapp.notification.highlightNotification.HighlightNotificationData
import app.account5.CachedTextModel as YMailContactBean
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeApplier
import jp.co.weltalin.android.ymail.nativeapp.viewmodel.HighlightNotificationSettingViewModel
import loader.ContactListLoader
import app.mail.RingtonePlayer
import app.strings.MailStrings
import app.request.TaskExecutor
import app.util.BundleUtils
import app.util.DomainUtils
import app.util.DoubleTapUtils
import app.util.FragmentUtils
import app.util.ResourceUtils
import app.util.ThemeUtils
import app.text.SimpleTextWatcher

/**
 * Both contact loaders, id 0 for display names and id 1 for suggestions, report to this activity,
 * and each callback branches on the loader id.
 */
class YMailHighlightNotificationSettingActivity : Hilt_YMailHighlightNotificationSettingActivity(), LoaderManager.LoaderCallbacks<List<YMailContactBean>> {
	private lateinit var binding: MainScreenBinding

    /**
     * Watcher on the address input that restarts the suggestion loader; created and attached in
     * setUpContent.
     */
    private var textWatcher: TextWatcher? = null

    /**
     * Created lazily by setupSuggestionAdapter the first time loader 1 is created, so it stays
     * null until the user types an address and every use goes through a safe call.
     */
    private var suggestionAdapter: ThemedListAdapter? = null
    /**
     * Position in R.array.led_text. 0 is the value a new rule starts with and the one
     * hasUnsavedChanges compares against; updateLedText shows entry 0 for any index past the end
     * of the array.
     */
    private var ledIndex: Int = 0
    /**
     * Adapter of the ringtone picker's list, captured in onPickerListReady; the preview bound in
     * bindPickerButton plays only once this has been set.
     */
    private var listAdapter: BaseListAdapter<String>? = null
    /**
     * The rule being edited, or null for a new rule. When non-null, save updates this rule instead
     * of adding one, validateInput skips the stored rule with the same channelId, and
     * hasUnsavedChanges compares the screen against it.
     */
    private var highlightData: HighlightNotificationData? = null
    /**
     * Keywords passed in by a preset, stored only on first creation; saveSettings compares them
     * with the final keywords to pick the tracker action.
     */
    private var presetKeywords: Array<String>? = null
    /**
     * Error state last set by showErrorMessage; hideSuggestionPanel reapplies it because resetting
     * the background replaces the tinted drawable.
     */
    private var errorVisible: Boolean = false
    private val viewModel: HighlightNotificationSettingViewModel by viewModels()

    /**
     * Entry i matches child i of layoutFrom, because rows are inserted before the container's last
     * child, so every list index and child index stay aligned while only rows come before it.
     */
    private val fromAddresses: ArrayList<FromData> = arrayListOf()
    /**
     * Kept aligned with the children of editSubjectContainer the same way fromAddresses is kept
     * aligned with layoutFrom. Duplicates are allowed.
     */
    private val subjectKeywords = ArrayList<String>()
    /**
     * A new rule starts with vibration on; hasUnsavedChanges treats true as the unchanged value
     * for a new rule.
     */
    private var vibrate: Boolean = true
    /**
     * Holds the pending choice while the ringtone dialog is open, and the title map used for
     * previews.
     */
    private var ringtoneManager: RingtonePlayer = RingtonePlayer(this)
    /**
     * Properties initialize in declaration order, so ringtoneManager already exists here; a new
     * rule starts with the player's default URI, which hasUnsavedChanges uses as the baseline.
     */
    private var soundUri: Uri? = ringtoneManager.defaultUri

	/**
	 * Read as searchQuery by the page-view log in onCreate.
	 */
	override fun getSearchQuery(): String =
        MailStrings.getUnifiedModeName(applicationContext)

    override fun getScreen(): Screen =
        Screen.HighlightNotificationSetting

    /**
     * Sends the toolbar's back action through onBackPressed, so the suggestion panel and the
     * unsaved-changes check apply to it as well.
     */
    override fun navigateBack() {
        // 戻るボタンを押した時の処理
        onBackPressed()
    }

    override fun setUpContent() {
		// The binding must exist before any other method here touches a view, since all of them go
		// through it.
		binding = MainScreenBinding.inflate(layoutInflater)
		setContentView(binding.root)

        val nameInput = binding.nameInput
        textWatcher = createSuggestionWatcher()
        nameInput.addTextChangedListener(textWatcher)
        // Done with a non-empty address input commits it; on failure focus is requested again so
        // the error stays beside the text. The action is consumed in both cases.
        nameInput.setOnEditorActionListener { _, actionID, _ ->
            if (nameInput.text.isNotEmpty() && actionID == EditorInfo.IME_ACTION_DONE) {
                if (!addAddressFromInput(nameInput.text.toString())) {
                    // エラー時はキーボードを閉じない
                    nameInput.requestFocus()
                } else {
                    hideKeyboard(nameInput)
                }
                true
            } else {
                false
            }
        }

        val emailInput = binding.emailInput
        // This input collects subject keywords. Enter is consumed on both key down and key up, but
        // the keyword is added only on key down, so one press adds it once and no newline reaches
        // the field; empty text is ignored by addSubjectKeyword.
        emailInput.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    addSubjectKeyword(emailInput.text.toString())
                    emailInput.text.clear()
                }
                true
            } else {
                false
            }
        }
        // Leaving the field also commits whatever was typed as a keyword, so pending text isn't
        // lost when the user taps elsewhere.
        emailInput.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                addSubjectKeyword(emailInput.text.toString())
                emailInput.text.clear()
            }
        }
        // The IME Done action commits the keyword the same way Enter does; an empty field falls
        // through so the default action runs.
        emailInput.setOnEditorActionListener { _, actionID, _ ->
            if (emailInput.text.isNotEmpty() && actionID == EditorInfo.IME_ACTION_DONE) {
                addSubjectKeyword(emailInput.text.toString())
                emailInput.text.clear()
                true
            } else {
                false
            }
        }

        // 「保存」ボタン
        binding.saveButton.setOnClickListener {
            // Save can stop at validation or at the title confirmation dialog; see saveAndFinish
            // and validateInput.
            saveAndFinish()
        }

        // 連絡先選択ボタン
        binding.backButton.setOnClickListener {
            // contactListActivity を起動
            openContactPicker()
        }
        // Tints the contact-picker button for the theme of migrationAccountName.
        ThemeApplier.applyImageTint(this, binding.backButton, migrationAccountName)
    }

    /**
     * Shown only when an existing rule is edited on API 26 or later; its clickable section leads
     * to openChannelSettings through onClick.
     */
    @TargetApi(Build.VERSION_CODES.O)
    fun showChannelSettingsHeader() {
        binding.headerBinding.rootLayout.visibility = View.VISIBLE
        setupThemedClickable(binding.headerBinding.sectionLayout)
    }

    /**
     * The footer's three rows are sound, vibration and LED, handled by id in onClick; it is shown
     * for new rules and on API levels below 26.
     */
    fun showNotificationSettingsFooter() {
        binding.footerBinding.root.visibility = View.VISIBLE
        setupThemedClickable(binding.footerBinding.itemFirst)
        setupThemedClickable(binding.footerBinding.itemSecond)
        setupThemedClickable(binding.footerBinding.itemThird)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

        logPageView(searchQuery, screen)

        setTitleText(getString(R.string.title_highlight_notification_settings))
        updateSubtitle()

        enableHomeUp()

        // This local shadows the field. The field is assigned only inside the first-creation
        // branch, and after recreation it comes back from onRestoreInstanceState.
        val highlightData: HighlightNotificationData? = intent.getParcelableExtra(EXTRA_KEY_HIGHLIGHT_NOTIFICATION_DATA)
        // highlightDataがある場合はHeaderとFooterのレイアウトを変更する
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && highlightData != null) {
            showChannelSettingsHeader()
        } else {
            showNotificationSettingsFooter()
        }

        // Reading the intent only on first creation keeps recreation from adding the same rows
        // twice, because onRestoreInstanceState rebuilds them from the saved lists.
        if (savedInstanceState == null) {
            if (highlightData != null) {
                // 既存設定の編集
                setTitleText(getString(R.string.title_edit_highlight_notification))
                for (from in highlightData.fromAddressList) {
                    // Each address starts with itself as display name until loader 0 finds a
                    // matching contact.
                    addFromAddress(FromData(from, from))
                }

                for (key in highlightData.subjectKeywordList) {
                    addSubjectKeyword(key)
                }

                binding.editTitleName.setText(highlightData.title)
                // The stored sound string becomes the starting URI; updateSoundTitle shows the
                // no-sound label when it parses to an empty URI.
                soundUri = Uri.parse(highlightData.sound)
                ledIndex = highlightData.led
                vibrate = highlightData.vibration

                this.highlightData = highlightData

                // Fromに表示されている人の名前表示のための準備
                if (highlightData.fromAddressList.isNotEmpty()) {
                    if (highlightData.fromAddressList.size == 1) {
                        loadContactForAddress(fromAddresses.first().mailAddress)
                    } else {
                        loadContactForAddress("")
                    }
                }
            }
            // A preset title fills the title field and shows the first-use guide unless settings
            // suppress it; the guide is removed again once the suggestion panel opens.
            val presetTitle = intent.getStringExtra(EXTRA_KEY_PRESET_TITLE)
            if (presetTitle != null) {
                binding.editTitleName.setText(presetTitle)
                if (!settings2.isHighlightNotificationGuideSuppressed()) {
                    GuideHelper.showHighlightNotificationGuide(this, R.id.main_inflated_hilightnotification_frame, null)
                }
            }
            // Preset keywords are added as rows, and the array, null when absent, is kept for the
            // tracker action in saveSettings.
            val presetKeyword = intent.getStringArrayExtra(EXTRA_KEY_PRESET_SUBJECT_KEYWORD)
            if (presetKeyword != null) {
                for (subject in presetKeyword) {
                    addSubjectKeyword(subject)
                }
            }
            presetKeywords = presetKeyword
        }
        // Draws the footer from the current values in every case; after recreation,
        // onRestoreInstanceState runs later and redraws them from the restored values.
        updateSoundTitle(soundUri)

        setCheckBoxChecked(R.id.setting_vibrate, vibrate)

        updateLedText(ledIndex)
    }

    override fun onDialogClick(dialog: DialogInterface, dialogObj: DialogArguments<*>, which: Int): Boolean {
        // Dispatches on the request code the dialog was created with; only the ringtone picker can
        // return true, which keeps that dialog open.
        when (dialogObj.requestCode) {
            RINGTONE_PICKER -> return handleDialogResult(dialog, dialogObj, which)
            // which is the chosen row for a choice dialog; the dialog's buttons report negative
            // values, which setLedIndex ignores.
            LED_PICKER -> setLedIndex(which)
            // The discard confirmation from showDuplicateDialog. Confirming logs a preset that was
            // not saved, if a preset id came in, and finishes without saving.
            SAVE_AS_PRESET -> {
                // 編集内容を破棄して画面を閉じるかの確認ダイアログ
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    val presetID = intent.getStringExtra(EXTRA_KEY_PRESET_ID)
                    if (presetID != null) {
                        val tracker = Tracker.getInstance(application)
                        tracker.sendEventLog(Screen.HighlightNotification, "highlight_notification", "not_save_preset", presetID, null, true)
                    }
                    finish()
                }
                return false
            }
            // The title confirmation from showConfirmDialog. The derived title is written into the
            // field and validation runs again; with the field now non-empty it can pass, or fail
            // on a title clash. For example, an empty title with first address a@x asks about
            // "a@x", and OK saves under that title.
            INTENT_SAVE_AS_PRESET -> {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    val presetTitle = dialogObj.getStringArgument(EXTRA_MESSAGE_TITLE_NAME_TEXT, "")
                    if (presetTitle != null) {
                        binding.editTitleName.setText(presetTitle)
                        if (validateInput()) {
                            saveSettings()
                            finish()
                        }
                    }
                }
                return false
            }
            else -> {
                super.onDialogClick(dialog, dialogObj, which)
            }
        }
        return false
    }

    /**
     * Once the ringtone dialog's view exists, its list is synced with the current sound and the
     * preview button is bound.
     */
    override fun onDialogViewCreated(di: DialogInterface?, dialogObj: DialogArguments<*>, view: View?) {
        super.onDialogViewCreated(di, dialogObj, view)
        if (dialogObj.requestCode == RINGTONE_PICKER) {
            onPickerListReady(dialogObj, view)
        }
    }

    /**
     * Loader 0 looks up contacts for the address in args; loader 1 looks up suggestions for the
     * typed text and leaves out addresses already in the list, so a suggestion can't duplicate a
     * row. forceLoad starts the load right away.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<YMailContactBean>> {
        val condition: String
        val loader: Loader<List<YMailContactBean>>

        val excludeFromAddresses = arrayListOf<String>()
        when (id) {
            0 -> // 特定のアドレスに対する、表示名ローダー
                condition = args?.getString(EXTRA_KEY_FROM_ADDRESS).toString()
            1 -> {
                // 入力内容に対するサジェストローダー
                condition = args?.getString(EXTRA_KEY_CONDITION_TEXT).toString()
                // The suggestion adapter is created before the first results arrive, so
                // onLoadFinished has somewhere to put them.
                setupSuggestionAdapter()
                // サジェスト候補から、既に選択されているアドレスを除く
                for (fromAddress in fromAddresses) {
                    excludeFromAddresses.add(fromAddress.mailAddress)
                }
            }
            else -> condition = ""
        }
        loader = ContactListLoader(this, currentAccount, ContactsLoader.ContactSource.Marge, condition, excludeFromAddresses)
        loader.forceLoad()
        return loader
    }

    /**
     * Loader 0 copies the display name of every contact whose address matches a listed sender into
     * its FromData, then rewrites any row label that still shows that raw address.
     */
    override fun onLoadFinished(loader: Loader<List<YMailContactBean>>, contacts: List<YMailContactBean>?) {
        when (loader.id) {
            0 -> // 入力済みのアドレスと一致する連絡先があれば、その名前を表示名として反映する
                if (contacts != null) {
                    var hitCount = 0
                    for (cached in contacts) {
                        for (fromData in fromAddresses) {
                            if (cached.address == fromData.mailAddress) {
                                // displayNameを更新してデータとして保持している
                                fromData.displayName = cached.displayName

                                // 表示名を更新してUIに変更を反映させる
                                for (index in 0 until binding.layoutFrom.childCount) {
                                    val container = binding.layoutFrom.getChildAt(index)
                                    val textView = container.findViewById<TextView>(R.id.item_display_text)
                                    if (textView != null && textView.text == fromData.mailAddress) {
                                        textView.text = fromData.displayName
                                    }
                                }
                                if (fromAddresses.size == hitCount++) {
                                    return
                                }
                            }
                        }
                    }
                }
            // Notifications stay off while the list is cleared and refilled, so the list redraws
            // once at notifyDataSetChanged. Contacts without a valid address are dropped, and the
            // list scrolls back to the top.
            1 -> {
                // サジェストリストの更新
                suggestionAdapter?.setNotifyOnChange(false)
                suggestionAdapter?.clear()
                contacts?.forEach {
                    if (isValidAddress(it.address)) {
                        suggestionAdapter?.add(it)
                    }
                }
                suggestionAdapter?.notifyDataSetChanged()
                binding.listView.setSelection(0)
            }
        }
    }

    /**
     * No loader data is held outside the adapters, so there is nothing to release.
     */
    override fun onLoaderReset(loader: Loader<List<YMailContactBean>>) { }

    /**
     * Only the contact picker is started for a result, so any OK result that carries data is read
     * as a list of picked addresses.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) {
            return
        }
        if (data != null) {
            addAddressesFromIntent(data)
        }
    }

    /**
     * With suggestions open, a typed address is committed if valid and new; otherwise a toast
     * names the problem. The panel then closes and the screen stays. Otherwise hasUnsavedChanges
     * returns true only when nothing differs, and the screen closes; when something differs it has
     * already shown the discard dialog and back does nothing more.
     */
    override fun onBackPressed() {
        // サジェスト表示中の場合
        if (isSuggestionVisible()) {
            // サジェスト画面のエディットテキストに入力されているメールアドレスをリストに追加する
            val editEmailAddress = binding.nameInput.text.toString()
            if (!editEmailAddress.isBlank()) {
                if (DomainUtils.isValidEmail(editEmailAddress)) {
                    if (!isDuplicateAddress(editEmailAddress)) {
                        addFromAddress(FromData(editEmailAddress, editEmailAddress))
                    } else {
                        makeToast(R.string.settings_form_address_validate_sameaddress)
                    }
                } else {
                    makeToast(getString(R.string.settings_form_address_validate_error))
                }
            }
            hideSuggestionPanel()
        } else if (hasUnsavedChanges()) {
            // 編集内容がない場合はデフォルトの挙動（画面を終了する）
            super.onBackPressed()
        }
        // else - 編集内容ありの場合は hasUnsavedChanges 内で確認ダイアログを表示する
    }

    /**
     * The sound, LED and channel-settings rows act only when DoubleTapUtils.isDoubleTap() returns
     * true. Vibration toggles at once and stores the checkbox's new state. Every click still
     * reaches super.onClick.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.item_first -> {
                if (DoubleTapUtils.isDoubleTap()) {
                    loadRingtones()
                }
            }
            R.id.item_second -> vibrate = toggleCheckBox(R.id.setting_vibrate)
            R.id.item_third -> {
                if (DoubleTapUtils.isDoubleTap()) {
                    showLedDialog()
                }
            }
            R.id.layout_mail_notification_device_settings -> {
                if (DoubleTapUtils.isDoubleTap()) {
                    openChannelSettings()
                }
            }
        }
        super.onClick(view)
    }

    /**
     * Only addresses are saved, not display names, so onRestoreInstanceState shows raw addresses
     * and asks loader 0 for the names again. A null sound is stored as a null string.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val fromList = arrayListOf<String>()
        for (fromData in fromAddresses) {
            fromList.add(fromData.mailAddress)
        }
        outState.putStringArray(EXTRA_KEY_FROM_LIST, fromList.toTypedArray())
        outState.putStringArray(EXTRA_KEY_SUBJECT_LIST, subjectKeywords.toTypedArray())
        outState.putString(EXTRA_KEY_SOUND_URI_STRING, soundUri?.toString())
        outState.putBoolean(EXTRA_KEY_FROM_VIBRATE_BOOLEAN, vibrate)
        outState.putInt(EXTRA_KEY_LED_INDEX, ledIndex)
        outState.putParcelable(EXTRA_KEY_HIGHLIGHT_NOTIFICATION_DATA, highlightData)
    }

    /**
     * Rows are rebuilt through the same add methods used for user input, so they get the same
     * listeners and validation.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        // FROM復旧
        val fromList = savedInstanceState.getStringArray(EXTRA_KEY_FROM_LIST)
        // addFromAddress drops addresses that don't pass isValidAddress, so a row with an invalid
        // address being typed into is not restored.
        fromList?.let {
            val addresses = it.toList()
            for (from in addresses) {
                addFromAddress(FromData(from, from))
            }
            // Fromに表示されている人の名前表示のための準備
            if (addresses.isNotEmpty()) {
                if (addresses.size == 1) {
                    loadContactForAddress(addresses.first())
                } else {
                    loadContactForAddress("")
                }
            }
        }

        // 件名復旧
        val subjectList = savedInstanceState.getStringArray(EXTRA_KEY_SUBJECT_LIST)
        subjectList?.let { list ->
            val subjects = list.toList()
            for (subject in subjects) {
                addSubjectKeyword(subject)
            }
        }

        // 各種バンドルデータ読み込み
        val restoreSoundUri: String? = savedInstanceState.getString(EXTRA_KEY_SOUND_URI_STRING)
        // A missing sound key means no sound, which updateSoundTitle shows as the no-sound label.
        soundUri = if (restoreSoundUri != null) {
            Uri.parse(restoreSoundUri)
        } else {
            null
        }
        // Missing keys keep the current field values as defaults.
        vibrate = savedInstanceState.getBoolean(EXTRA_KEY_FROM_VIBRATE_BOOLEAN, vibrate)
        ledIndex = savedInstanceState.getInt(EXTRA_KEY_LED_INDEX, ledIndex)
        updateSoundTitle(soundUri)
        setCheckBoxChecked(R.id.setting_vibrate, vibrate)
        updateLedText(ledIndex)

        // Restored last; it only affects later save, validation and back decisions, not the rows
        // rebuilt above.
        highlightData = savedInstanceState.getParcelable(EXTRA_KEY_HIGHLIGHT_NOTIFICATION_DATA)
    }

    /**
     * Rebinds the view with id dialogListPositiveButton in the dialog so it plays a preview of the
     * pending sound, but only once listAdapter has been captured.
     */
    private fun bindPickerButton(v: View?) {
        val checkButton = v ?: return
        checkButton.findViewById<View>(R.id.dialogListPositiveButton)?.let { button ->
            button.setOnClickListener {
                listAdapter?.also {
                    ringtoneManager.play()
                }
            }
        }
    }

    /**
     * Mutable, because loader 0 replaces displayName with a contact name and the row's text
     * watcher overwrites both fields with what the user types.
     */
    private data class FromData(
        var mailAddress: String,
        var displayName: String
    )

    // region  // 画面変更時のUIの変更 ----------------------------------------------------------------------------------
    private fun addSubjectKeyword(subject: String) {
        // 入力チェック
        if (subject.isEmpty()) {
            return
        }

        subjectKeywords.add(subject)

        val inflater = applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = inflater.inflate(R.layout.highlight_notification_setting_editable_row, binding.editSubjectContainer, false) as LinearLayout

        val textView = layout.findViewById<TextView>(R.id.item_display_text)
        val editText = layout.findViewById<EditText>(R.id.address_edit)

        textView.text = subject
        /**
         * Tapping the label switches the row into edit mode, and the editor's focus then runs
         * toggleSubjectEdit(true) to fill it.
         */
        textView.setOnClickListener {
            textView.visibility = View.GONE
            editText.visibility = View.VISIBLE
            editText.isFocusable = true
            editText.isFocusableInTouchMode = true
            editText.requestFocus()
            showKeyboard(editText)
            editText.setSelection(editText.text.length)
        }

        // テキストをeditTextに格納した後、入力決定ボタンが押された時にtextviewに更新する
        editText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                toggleSubjectEdit(editText, textView, false)
                true
            } else {
                false
            }
        }
        editText.setOnKeyListener { _, keyCode, event ->
            val action = event.action
            if (action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                toggleSubjectEdit(editText, textView, false)
                true
            } else {
                false
            }
        }

        // テキストの入力変化に応じて、格納している値を変更する
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                var index: Int = -1
                for (loop in 0 until binding.editSubjectContainer.childCount) {
                    val child = binding.editSubjectContainer.getChildAt(loop)
                    val addressEdit = child?.findViewById<EditText>(R.id.address_edit)
                    if (addressEdit != null && editText == addressEdit) {
                        index = loop
                    }
                }
                if (index != -1 && index < subjectKeywords.size) {
                    val text = s.toString()
                    if (text != subjectKeywords[index]) {
                        subjectKeywords.removeAt(index)
                        subjectKeywords.add(index, s.toString())
                    }
                }
            }
        })
        /**
         * Gaining focus opens the edit layout loaded with the stored keyword; losing it commits
         * the text or deletes the row.
         */
        editText.setOnFocusChangeListener { _, hasFocus ->
            toggleSubjectEdit(editText, textView, hasFocus)
        }
        val childCount = binding.editSubjectContainer.childCount
        if (childCount > 0) {
            binding.editSubjectContainer.addView(layout, childCount - 1)
        }
        val buttonClose = layout.findViewById<ImageButton>(R.id.close_button)
        /**
         * The close button passes itself, and removeSubjectRow finds its row by matching that
         * button instance.
         */
        buttonClose.setOnClickListener { view -> removeSubjectRow(view) }
    }

    /**
     * The list entry and the view at the same index are removed together. The focus listener is
     * cleared first so a focus loss while the view is detached can't run toggleSubjectEdit against
     * indexes that have already shifted.
     */
    private fun removeSubjectKeyword(index: Int) {
        if (index < subjectKeywords.size) {
            subjectKeywords.removeAt(index)
            val addressEdit = binding.editSubjectContainer[index].findViewById<EditText>(R.id.address_edit)
            addressEdit?.onFocusChangeListener = null
            binding.editSubjectContainer.removeViewAt(index)
        }
    }

    /**
     * Only children with id highlight_setting_container count as rows; the keyboard is hidden even
     * when no row matched.
     */
    private fun removeSubjectRow(v: View) {
        var index = -1
        for (loop in 0 until binding.editSubjectContainer.childCount) {
            binding.editSubjectContainer.getChildAt(loop)?.also { child ->
                if (child.id == R.id.highlight_setting_container) {
                    val button = child.findViewById<View>(R.id.close_button)
                    if (button == v) {
                        index = loop
                    }
                }
            }
        }

        if (index > -1) {
            removeSubjectKeyword(index)
        }

        hideKeyboard(v)
    }

    /**
     * Finds the row by its EditText and returns without effect if the row or its keyword is gone.
     * Entering edit mode reloads the editor from subjectKeywords; leaving it deletes an emptied
     * keyword or copies the text into the label.
     */
    private fun toggleSubjectEdit(editText: EditText, textView: TextView, editing: Boolean) {
        var editIndex = -1

        for (index in 0 until binding.editSubjectContainer.childCount) {
            val container = binding.editSubjectContainer.getChildAt(index)
            if (container.id == R.id.highlight_setting_container) {
                val textEdit = container.findViewById<EditText>(R.id.address_edit)
                if (editText == textEdit) {
                    editIndex = index
                }
            }
        }

        if (editIndex == -1 || editIndex >= subjectKeywords.size) {
            // 存在しないエントリ
            return
        }

        val parentView = editText.parent as View
        val editLayout = parentView.findViewById<View>(R.id.item_layout_edit)
        if (editing) {
            editLayout.visibility = View.VISIBLE
            editText.setText(subjectKeywords[editIndex])
        } else {
            val modifiedText = editText.text
            // 空になった件名キーワードは削除する
            if (modifiedText.isEmpty()) {
                removeSubjectKeyword(editIndex)
            } else {
                textView.text = editText.text
                textView.visibility = View.VISIBLE
                editText.visibility = View.GONE
            }
            editLayout.visibility = View.GONE
            hideKeyboard(editText)
        }
    }

    /**
     * Shows or hides the title error text and tints the title field's background red or beige.
     */
    private fun showTitleError(isShow: Boolean) {
        val status = if (isShow) {
            View.VISIBLE
        } else {
            View.GONE
        }

        binding.summaryText.visibility = status
        tintDrawable(this, binding.editTitleName.background, isShow)
    }

    /**
     * リストとsubjectに設定されている内容を保存して、1つ前の画面へ戻る
     */
    private fun saveAndFinish() {
        // When no title was typed, validateInput shows the confirmation dialog and returns false;
        // the save then happens from onDialogClick.
        if (validateInput()) {
            saveSettings()
            finish()
        }
    }

    /***
     * エラーのスタイルにするかどうかの処理を行う
     *
     * isShowがtrueならエラーの色になり、isShowがfalseならデフォルトの色となる。
     * @param drawable 色を変更する対象
     * @param isShow エラースタイルにするかどうか
     */
    private fun tintDrawable(context: Context, drawable: Drawable?, isShow: Boolean) {
        val tintColor: Int = if (isShow) {
            R.color.red
        } else {
            R.color.beige
        }
        ThemeUtils.tintDrawable(drawable, ResourceUtils.getColor(context, tintColor))
    }

    /**
     * The footer's first row displays the chosen sound's title.
     */
    private fun setSoundTitleText(text: String) {
        binding.footerBinding.titleFirst.text = text
    }

    /**
     * Acts only when the panel is closed. It hides rows 3 and 4, the contact-picker button and
     * every address row except add_row, so only the input and the suggestions remain, and it
     * removes the guide if it is showing.
     */
    private fun showSuggestions() {
        if (binding.layoutSuggest.visibility != View.VISIBLE) {
            binding.layoutSuggest.visibility = View.VISIBLE
            binding.row3.visibility = View.GONE
            binding.row4.visibility = View.GONE
            binding.layoutFrom.setBackgroundResource(R.color.bg_002)
            binding.backButton.visibility = View.GONE

            // 全てのViewを非表示に
            for (index in 0 until binding.layoutFrom.childCount) {
                val v = binding.layoutFrom.getChildAt(index)
                if (v != null && v.id != R.id.add_row) {
                    v.visibility = View.GONE
                }
            }
            requestHighlightPermission()
        }
    }

    /**
     * Visibility is set to GONE before the input is cleared. Clearing fires the watcher with empty
     * text, which calls this method again, and the visibility check ends that second call at once.
     */
    private fun hideSuggestionPanel() {
        if (binding.layoutSuggest.visibility == View.VISIBLE) {
            binding.layoutSuggest.visibility = View.GONE

            suggestionAdapter?.clear()
            val editView = binding.nameInput
            editView.text.clear()

            binding.row3.visibility = View.VISIBLE
            binding.row4.visibility = View.VISIBLE
            // Setting the background swaps in a fresh drawable, so the error tint from
            // showErrorMessage is applied to it again.
            binding.layoutFrom.setBackgroundResource(R.drawable.bg_001)
            tintDrawable(this, binding.layoutFrom.background, errorVisible)
            setInputErrorState(false)
            binding.backButton.visibility = View.VISIBLE

            // 全てのViewを表示に
            for (index in 0 until binding.layoutFrom.childCount) {
                val v = binding.layoutFrom.getChildAt(index)
                if (v != null) {
                    v.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * サジェストリストのアダプターを初期化する
     */
    private fun setupSuggestionAdapter() {
        // Built only once. A tapped suggestion is added with its contact display name and the
        // panel closes; it can't be a duplicate because loader 1 already leaves out listed
        // addresses.
        if (suggestionAdapter == null) {
            suggestionAdapter = ThemedListAdapter(this, R.layout.simple_list_item_multiple_choice_72, arrayListOf(), migrationAccountName)
            binding.listView.adapter = suggestionAdapter

            // サジェストリストアイテム選択時
            binding.listView.onItemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
                val selectedItem = parent.getItemAtPosition(position) as YMailContactBean
                val mailAddress = selectedItem.address

                if (isValidAddress(mailAddress)) {
                    addFromAddress(FromData(mailAddress, selectedItem.displayName))
                    hideSuggestionPanel()
                } else {
                    makeToast(R.string.settings_form_address_validate_error)
                }
            }
        }
    }

    /**
     * Fromの設定内容を保存してリストを表示する
     */
    private fun commitAddressEdit(editText: EditText, textView: TextView): Boolean {
        var index = -1

        for (loop in 0 until binding.layoutFrom.childCount) {
            val container  = binding.layoutFrom.getChildAt(loop)
            if (container.id == R.id.highlight_setting_container) {
                val addressEditText = container.findViewById<EditText>(R.id.address_edit)
                if (addressEditText == editText) {
                    index = loop
                }
            }
        }

        if (index == -1 || index >= fromAddresses.size) {
            // 存在しないエントリ
            return false
        }

        if (editText.text.isEmpty()) {
            removeFromAddress(index)
            hideKeyboard(editText)
            return true
        }
        val container = binding.layoutFrom.getChildAt(index)
        val iconView = container.findViewById<View>(R.id.error_icon)
        val textViewError = container.findViewById<TextView>(R.id.error_text)

        if (!isValidAddress(editText.text.toString())) {
            val selectionIndex = editText.selectionStart
            editText.requestFocus()
            editText.setSelection(selectionIndex)
            iconView.visibility = View.VISIBLE
            textViewError.visibility = View.VISIBLE
            textViewError.setText(R.string.settings_form_address_validate_error)

            // 処理失敗
            return false
        }

        if (isDuplicateAddress(editText.text.toString(), index)) {
            iconView.visibility = View.VISIBLE
            textViewError.visibility = View.VISIBLE
            textViewError.setText(R.string.settings_form_address_validate_sameaddress)

            // 処理失敗
            return false
        }

        iconView.visibility = View.GONE
        textViewError.visibility = View.GONE
        // The text watcher has already copied the typed address into displayName, so the label now
        // shows the new address.
        textView.text = fromAddresses[index].displayName
        textView.visibility = View.VISIBLE
        editText.visibility = View.GONE
        hideKeyboard(editText)

        return true
    }

    /**
     * Fromのリストの内容を変更した時などに、コンテナの描画を更新する
     */
    private fun toggleAddressEdit(editText: EditText, textView: TextView, editing: Boolean) {
        var editIndex = -1
        for (index in 0 until binding.layoutFrom.childCount) {
            val container = binding.layoutFrom.getChildAt(index)
            if (container.id == R.id.highlight_setting_container) {
                val textEdit = container.findViewById<EditText>(R.id.address_edit)
                if (editText == textEdit) {
                    editIndex = index
                }
            }
        }

        if (editIndex == -1 || editIndex >= fromAddresses.size) {
            // 存在しないエントリ
            return
        }

        val parentView = editText.parent as View
        val editLayout = parentView.findViewById<View>(R.id.item_layout_edit)

        if (editing) {
            editLayout.visibility = View.VISIBLE
            editText.setText(fromAddresses[editIndex].mailAddress)
        } else {
            editLayout.post {
                if (commitAddressEdit(editText, textView)) {
                    editLayout.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Generic validation failure dialog; callers add the specific message or highlight themselves.
     */
    private fun showValidationError() {
        showErrorDialogSimple(R.string.error_title_validation, R.string.error_message_validation)
    }

    /**
     * Invalid addresses are rejected with false and nothing is added; duplicates are not checked
     * here, so every caller checks them first. The label shows the display name, or the address
     * when the name is empty.
     */
    private fun addFromAddress(fromAddress: FromData): Boolean {
        if (isValidAddress(fromAddress.mailAddress)) {
            fromAddresses.add(fromAddress)

            val inflater = applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layout = inflater.inflate(R.layout.highlight_notification_setting_editable_row, binding.layoutFrom, false) as LinearLayout

            val displayName = if (!TextUtils.isEmpty(fromAddress.displayName)) {
                fromAddress.displayName
            } else if (!TextUtils.isEmpty(fromAddress.mailAddress)) {
                fromAddress.mailAddress
            } else {
                ""
            }

            val textView = layout.findViewById<TextView>(R.id.item_display_text)
            val editText = layout.findViewById<EditText>(R.id.address_edit)

            textView.text = displayName
            textView.setOnClickListener {
                textView.visibility = View.GONE
                editText.visibility = View.VISIBLE
                editText.isFocusable = true
                editText.isFocusableInTouchMode = true
                editText.requestFocus()

                showKeyboard(editText)
                editText.setSelection(editText.text.length)
            }

            // テキストをeditTextに格納した後、入力決定ボタンが押された時にtextviewに更新する
            editText.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    commitAddressEdit(editText, textView)
                    true
                } else {
                    false
                }
            }
            editText.setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    commitAddressEdit(editText, textView)
                    true
                } else {
                    false
                }
            }

            // テキストの入力変化に応じて、格納している値を変更する
            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable) {
                    var index = -1
                    (0 until binding.layoutFrom.childCount).forEach {
                        val child = binding.layoutFrom.getChildAt(it)
                        if (child != null) {
                            val addressEdit = child.findViewById<EditText>(R.id.address_edit)
                            if (addressEdit != null) {
                                if (editText == addressEdit) {
                                    index = it
                                }
                            }
                        }
                    }
                    if (index != -1 && index < fromAddresses.size) {
                        val text = s.toString()
                        if (text != fromAddresses[index].mailAddress) {
                            fromAddresses[index].mailAddress = text
                            fromAddresses[index].displayName = text
                        }
                    }
                }
            })

            // Focus drives edit mode; losing focus is what commits or rejects the edited address.
            editText.setOnFocusChangeListener { _, hasFocus ->
                toggleAddressEdit(editText, textView, hasFocus)
            }

            // Inserted before the last child, keeping list index and child index equal, as
            // fromAddresses relies on.
            val childCount = binding.layoutFrom.childCount
            if (childCount > 0) {
                binding.layoutFrom.addView(layout, childCount - 1)
            }

            val buttonClose = layout.findViewById<ImageButton>(R.id.close_button)
            buttonClose.setOnClickListener { view -> removeFromAddressRow(view) }

            return true
        }
        return false
    }

    /**
     * Returns true only when the address was added. Invalid text marks the input box and leaves
     * the panel open for correction; a duplicate shows a toast and closes the panel.
     */
    private fun addAddressFromInput(address: String): Boolean {
        if (!isValidAddress(address)) {
            setInputErrorState(true)
            return false
        }
        if (isDuplicateAddress(address)) {
            makeToast(R.string.settings_form_address_validate_sameaddress)
            hideSuggestionPanel()
            return false
        }

        addFromAddress(FromData(address, address))
        setInputErrorState(false)
        hideSuggestionPanel()

        return true
    }

    /**
     * The picker's result carries a list of addresses and one display name, which is given to
     * every address added. Each invalid address shows a toast, and duplicates are skipped without
     * one.
     */
    private fun addAddressesFromIntent(intent: Intent) {
        val addressModel = BundleUtils.getSerializableExtra(intent, EXTRA_KEY_ADDRESS_MODEL, AddressModel::class.java)
        for (address in addressModel.mailAddressList) {
            if (!isValidAddress(address)) {
                makeToast(R.string.settings_form_address_validate_error)
                continue
            }
            if (!isDuplicateAddress(address)) {
                addFromAddress(FromData(address, addressModel.displayName))
            }
        }
    }

    /**
     * Finds the row by matching its close button, removes it, and hides the keyboard in every
     * case.
     */
    private fun removeFromAddressRow(v: View) {
        var index = -1
        for (loop in 0 until binding.layoutFrom.childCount) {
            val child = binding.layoutFrom.getChildAt(loop)
            if (child.id == R.id.highlight_setting_container) {
                val button = child.findViewById<View>(R.id.close_button)
                if (button == v) {
                    index = loop
                }
            }
        }
        if (index > -1) {
            removeFromAddress(index)
        }
        hideKeyboard(v)
    }

    /**
     * Same ordering as removeSubjectKeyword: the focus listener is cleared before the view leaves
     * the container.
     */
    private fun removeFromAddress(index: Int) {
        if (index < fromAddresses.size) {
            fromAddresses.removeAt(index)
            val addressEdit = binding.layoutFrom[index].findViewById<EditText>(R.id.address_edit)
            addressEdit?.onFocusChangeListener = null
            binding.layoutFrom.removeViewAt(index)
        }
    }
    // endregion ----------------------------------------------------------------------------------

    private fun openContactPicker() {
        // contactListActivityを起動する
        val contactListIntent = Intent(this@YMailHighlightNotificationSettingActivity, YMailContactListActivity::class.java)
        // The picker gets the account name; its result comes back through onActivityResult.
        contactListIntent.putExtra(EXTRA_KEY_ACCOUNT_NAME, currentAccountName)
        startActivityForResult(contactListIntent, 0)
    }

    /**
     * Marks or clears the error state of the address input row.
     */
    private fun setInputErrorState(isError: Boolean) {
        binding.nameLabel.visibility = if (isError) View.VISIBLE else View.GONE
        binding.row1.setBackgroundResource(if (isError) R.drawable.text_edit_box_bg_err else R.color.bg_002)
    }

    private fun setLedIndex(index: Int) {
        // Dialog buttons report negative values, so only a real row choice changes the LED.
        if (index < 0) return
        ledIndex = index
        updateLedText(index)
    }

    /**
     * An index past the end of R.array.led_text shows entry 0; with four entries, for example,
     * index 4 shows the first entry.
     */
    private fun updateLedText(which: Int) {
        binding.footerBinding.titleThird.text = resources.getStringArray(R.array.led_text).let {
            when (which < it.size) {
                true -> {
                    it[which]
                }
                false -> {
                    it[0]
                }
            }
        }
    }

    /**
     * 入力状態が保存などに値する状態か判定する。
     */
    private fun validateInput(): Boolean {
        // Without an account name there are no stored rules to check against, so validation fails
        // silently.
        val accountName = migrationAccountName ?: return false

        // Earlier errors are cleared first, so only this run's problems remain on screen.
        showErrorMessage(0, false)
        showTitleError(false)

        // 項目が未設定
        if (fromAddresses.isEmpty() && subjectKeywords.isEmpty()) {
            showValidationError()
            showErrorMessage(R.string.settings_filter_detail_validate_error, true)
            return false
        }

        // タイトルが指定されていなければ、fromの最初の項目をデフォルトとする。
        val s = binding.editTitleName.text.toString()
        var title: String = s
        if (s.isEmpty()) {
            title = if (fromAddresses.isNotEmpty()) {
                fromAddresses.first().displayName
            } else {
                subjectKeywords.first()
            }
        }

        val fromAddressKeywords = arrayListOf<String>()

        // メールアドレスとして有効か
        for (address in fromAddresses) {
            if (!isValidAddress(address.mailAddress)) {
                showValidationError()
                return false
            }
            fromAddressKeywords.add(address.mailAddress)
        }

        // Every stored rule for the account is checked except the one being edited, matched by
        // channelId.
        val list = YMailHighlightNotificationUtils.loadHighlightNotifications(this, accountName)
        for (notification in list) {
            val channelId = notification.channelId
            if (channelId == highlightData?.channelId) {
                continue
            }
            // 既存の設定と同じ条件の設定は許されない
            val newAddresses = fromAddressKeywords.subtract(notification.fromAddressList)
            val newKeywords = subjectKeywords.subtract(notification.subjectKeywordList)
            if ((fromAddressKeywords.isNotEmpty() && subjectKeywords.isEmpty() &&
                        notification.fromAddressList.isNotEmpty() && notification.subjectKeywordList.isEmpty() &&
                        newAddresses.isEmpty()) ||
                (fromAddressKeywords.isEmpty() && subjectKeywords.isNotEmpty() &&
                        notification.fromAddressList.isEmpty() && notification.subjectKeywordList.isNotEmpty() &&
                        newKeywords.isEmpty()) ||
                (fromAddressKeywords.isNotEmpty() && subjectKeywords.isNotEmpty() &&
                        notification.fromAddressList.isNotEmpty() && notification.subjectKeywordList.isNotEmpty() &&
                        newAddresses.isEmpty() && newKeywords.isEmpty())
            ) {
                showValidationError()
                showErrorMessage(R.string.error_message_same_setting_exists, true)
                return false
            }
            // Title clashes are checked only for a typed title; a derived title is checked after
            // the user confirms it, when the field is no longer empty.
            if (notification.title == title && s.isNotEmpty()) {
                showValidationError()
                showTitleError(true)
                return false
            }
        }
        // A derived title is cut to 40 characters and offered for confirmation, and false stops
        // this save; onDialogClick finishes it on OK.
        if (s.isEmpty()) {
            if (title.length > 40) {
                // タイトルは40文字までに切り詰める
                title = title.substring(0, 40)
            }
            showConfirmDialog(title)
            return false
        }
        return true
    }

    /**
     * Destroying before restarting loader 0 forces a fresh load even if the previous one was still
     * running.
     */
    private fun loadContactForAddress(address: String) {
        val manager = supportLoaderManager
        val args = Bundle(2)
        args.putString(EXTRA_KEY_FROM_ADDRESS, address)
        manager.destroyLoader(0)
        manager.restartLoader(0, args, this@YMailHighlightNotificationSettingActivity)
    }

    /**
     * 入力エラーを表示する。
     * @param messageId エラーメッセージ
     * @param errorVisible true ならエラー状態をセットする
     */
    private fun showErrorMessage(messageId: Int, errorVisible: Boolean) {
        val statusBox = binding.phoneLabel
        if (messageId != 0) {
            statusBox.setText(messageId)
        }
        statusBox.visibility = if (errorVisible) View.VISIBLE else View.GONE

        tintDrawable(this, binding.layoutFrom.background, errorVisible)
        tintDrawable(this, binding.editSubjectContainer.background, errorVisible)

        this.errorVisible = errorVisible
    }

    private fun isSuggestionVisible(): Boolean {
        return (binding.layoutSuggest.visibility == View.VISIBLE)
    }

    /**
     * Each change restarts loader 1 with the full current text, dropping the previous load;
     * clearing the text closes the panel.
     */
    private fun createSuggestionWatcher(): TextWatcher {
        val manager = supportLoaderManager
        // ユーザ入力に応じて、候補リストを更新する
        return object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                if (TextUtils.isEmpty(s)) {
                    hideSuggestionPanel()
                } else {
                    showSuggestions()
                    val args = Bundle(2)
                    args.putString(EXTRA_KEY_CONDITION_TEXT, s.toString())
                    manager.destroyLoader(1)
                    manager.restartLoader(1, args, this@YMailHighlightNotificationSettingActivity)
                }
            }
        }
    }

    /**
     * Exact, case-sensitive match against the listed addresses. currentIndex skips the row being
     * edited, so with [a, b], checking a at index 0 returns false and at index 1 returns true.
     */
    private fun isDuplicateAddress(address: String, currentIndex: Int? = null): Boolean {
        for ((index, data) in fromAddresses.withIndex()) {
            if (currentIndex != null && currentIndex == index) {
                continue
            }
            if (address == data.mailAddress) {
                return true
            }
        }
        return false
    }

    private fun hideKeyboard(view: View) {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Null counts as invalid before DomainUtils is consulted.
     */
    private fun isValidAddress(mailAddress: String?): Boolean {
        if (mailAddress == null || !DomainUtils.isValidEmail(mailAddress)) {
            return false
        }
        return true
    }

    /**
     * shouldRun builds an ordered map from URI string to title, and runTask shows it. The first
     * key is the empty string for no sound, then the default URI, then each cursor row.
     */
    private fun loadRingtones() {
        TaskExecutor.executeTask(object : TaskExecutor.ConditionalTask {
            private var titleMap: LinkedHashMap<String, String>? = null

            override fun shouldRun(): Boolean {
                val cursor = ringtoneManager.cursor2
                val count = cursor?.count ?: 0
                // Capacity leaves room for the no-sound and default entries on top of the cursor
                // rows.
                val map = LinkedHashMap<String, String>(count + 2)
                titleMap = map

                // index 0
                map[""] = getString(R.string.no_notification_sounds)

                // default sound uri
                val defaultRingtoneUri = ringtoneManager.defaultUri
                if (defaultRingtoneUri != null) {
                    map[defaultRingtoneUri.toString()] = ringtoneManager.getRingtoneTitle()
                }

                // If a cursor row repeats the default URI, the LinkedHashMap keeps its earlier
                // position and replaces only the title.
                if (cursor != null && cursor.moveToFirst()) {
                    val manager = ringtoneManager.ringtoneManager
                    do {
                        val pos = cursor.position
                        val ringtoneUri: Uri? = manager.getRingtoneUri(pos)
                        if (ringtoneUri != null) {
                            map[ringtoneUri.toString()] = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX)
                        }
                    } while (cursor.moveToNext())
                }
                return true
            }

            override fun runTask() {
                showRingtoneDialog(titleMap)
            }
        })
    }

    /**
     * The payload holds the URI strings set by showRingtoneDialog, in the same order as the item
     * names, and they are paired by index. If the cast or pairing throws, the list is left without
     * selection or preview binding.
     */
    private fun onPickerListReady(dialogArguments: DialogArguments<*>, view: View?) {
        val nameList = dialogArguments.items
        val map = LinkedHashMap<String, String>()

        val values: List<String> = try {
            @Suppress("UNCHECKED_CAST")
            val cursorValues = dialogArguments.payload as List<String>
            cursorValues.forEachIndexed { index, uriString ->
                map[uriString] = nameList[index]
            }
            cursorValues
        } catch (e: Exception) {
            return
        }
        ringtoneManager.setTitleMap(map)

        // With no pending choice yet, the saved sound becomes the pending one, so OK without a tap
        // keeps the current sound.
        var currentUri = ringtoneManager.selectedUri
        if (currentUri == null) {
            currentUri = soundUri
            ringtoneManager.selectedUri = currentUri
        }

        // A URI not in the list gives -1 and no row is selected. A null sound selects row 0, the
        // no-sound entry.
        val index = if (currentUri != null) {
            values.indexOf(currentUri.toString())
        } else {
            0
        }

        val listView = view?.findViewById<ListView>(android.R.id.list)
        @Suppress("UNCHECKED_CAST")
        listAdapter = listView?.adapter as BaseListAdapter<String>
        listAdapter?.setSelectedIndex(index)

        // Scrolls so the selected row appears with five rows above it; for example, index 8
        // scrolls to row 3.
        if (index > 5) {
            listView?.setSelection(index - 5)
        }

        bindPickerButton(view)
    }

    /**
     * Cancel drops the pending choice, and OK commits it to soundUri and the footer title. Preview
     * and list taps keep the dialog open. Taps stop any preview, mark the row and make its URI the
     * pending one.
     */
    private fun handleDialogResult(dialog: DialogInterface, dialogArguments: DialogArguments<*>?, which: Int): Boolean {
        dialogArguments ?: return false
        when (which) {
            DialogInterface.BUTTON_NEGATIVE -> ringtoneManager.selectedUri = null
            DialogInterface.BUTTON_POSITIVE -> {
                val value = ringtoneManager.selectedUri
                updateSoundTitle(value)
                ringtoneManager.selectedUri = null
                soundUri = value
            }
            DialogInterface.BUTTON_NEUTRAL -> {
                // The preview button plays the pending sound and keeps the dialog open.
                ringtoneManager.play()
                return true
            }
            else -> {
                ringtoneManager.stopPreview()
                Dialogs.setDialogSelectedIndex(dialog, which)
                val uri = ringtoneManager.getUriAt(which)
                ringtoneManager.selectedUri = uri
                // A list tap only records the pending URI and returns true. OK and Cancel return
                // false.
                return true
            }
        }
        return false
    }

    private fun showKeyboard(v: View) {
        val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(v, 0)
    }

    private fun showLedDialog() {
        // The current LED is preselected; the choice comes back through onDialogClick as
        // LED_PICKER.
        showChoiceDialog(LED_PICKER, R.string.led, R.array.led_text, ledIndex)
    }

    private fun showConfirmDialog(title: String) {
        // The title is stored in the dialog's arguments so onDialogClick can read it back after
        // the user confirms.
        val message = getString(R.string.highlight_notification_title_name_dialog_message, title)
        val dialog = Dialogs.createDialog(R.string.confirm, message, INTENT_SAVE_AS_PRESET)
        // onDialogClickで利用するためにArgumentsにデータを格納する
        dialog.putArgument(EXTRA_MESSAGE_TITLE_NAME_TEXT, title)
        dialog.show(this)
    }

    private fun showRingtoneDialog(map: LinkedHashMap<String, String>?) {
        // Keys and titles are copied into two lists in the same order, so position i in the dialog
        // maps to URI i.
        val values: ArrayList<String>? = map?.keys?.let { ArrayList(it) }
        val nameList: ArrayList<String>? = map?.values?.let { ArrayList(it) }

        // A picker already shown under this tag is left as is, so repeated taps don't stack
        // dialogs.
        if (FragmentUtils.hasFragment(this, RINGTONE_PICKER.toString())) {
            // すでに表示済み
            return
        }
        val dialog = Dialogs.createListDialog(R.string.ringtone_dialog_title, RINGTONE_PICKER, nameList, 0)
        dialog.setItemLayoutId(R.layout.single_item_list_with_radio_item)
            .setItemValues(values)
            .setPositiveText(R.string.ok)
            .setNeutralButton(R.string.sound_preview)
        Dialogs.showDialogIfNotShown(this, dialog, RINGTONE_PICKER)
    }

    private fun updateSoundTitle(ringtoneValue: Uri?) {
        // Null or empty means silent. A URI the RingtoneManager can't resolve gets the
        // unknown-sound label; otherwise the ringtone's own title is shown.
        val title = if (ringtoneValue == null || TextUtils.isEmpty(ringtoneValue.toString())) {
            // サイレントの場合
            ResourceUtils.getString(this, R.string.no_notification_sounds)
        } else {
            val context = applicationContext
            val ringtone = RingtoneManager.getRingtone(context, ringtoneValue)
            if (ringtone == null) {
                // 着信音を取得できなかった場合
                ResourceUtils.getString(this, R.string.unknown_notification_sound)
            } else {
                ringtone.getTitle(context)
            }
        }
        setSoundTitleText(title)
    }

    /**
     * Returns true when nothing differs from the starting state, and onBackPressed then closes the
     * screen; otherwise it shows the discard dialog and returns false.
     */
    private fun hasUnsavedChanges(): Boolean {
        if (highlightData != null) {
            val fromAddressKeywords = arrayListOf<String>()
            for (data in fromAddresses) {
                fromAddressKeywords.add(data.mailAddress)
            }
            // An address or keyword counts as changed when it is absent from the stored rule.
            val newAddresses = fromAddressKeywords.subtract(highlightData?.fromAddressList.orEmpty())
            val newKeywords = subjectKeywords.subtract(highlightData?.subjectKeywordList.orEmpty())

            // On API 26 and later only addresses, keywords and title are compared, matching the
            // save path that stores only those; older versions also compare sound, LED and
            // vibration.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (newAddresses.isEmpty() && newKeywords.isEmpty() && highlightData?.title == binding.editTitleName.text.toString()) {
                    return true
                }
            } else if (newAddresses.isEmpty() && newKeywords.isEmpty() && highlightData?.title == binding.editTitleName.text.toString() &&
                highlightData?.sound == soundUri.toString() && highlightData?.led == ledIndex && highlightData?.vibration == vibrate
            ) {
                return true
            }
            showDuplicateDialog()
            return false
        }

        // A new rule is unchanged only when every field still has its starting value: no addresses
        // or keywords, empty title, default sound, LED 0 and vibration on.
        if (fromAddresses.isEmpty() && subjectKeywords.isEmpty() && binding.editTitleName.text.isEmpty() && soundUri == ringtoneManager.defaultUri && ledIndex == 0 && vibrate) {
            return true
        }
        showDuplicateDialog()
        return false
    }

    /**
     * The message wording depends on whether a rule is being edited or added; the answer comes
     * back as SAVE_AS_PRESET.
     */
    private fun showDuplicateDialog() {
        val message = if (highlightData != null) {
            getString(R.string.message_duplicate_smart_notifications, getString(R.string.smart_notifications_edit_button_title))
        } else {
            getString(R.string.message_duplicate_smart_notifications, getString(R.string.settings_filter_detail_save))
        }
        Dialogs.showDialog(this, R.string.confirm, message, SAVE_AS_PRESET)
    }

    /**
     * 入力された値で設定を保存する
     */
    private fun saveSettings() {
        val accounts = getAccounts()
        val senderList = ArrayList<String>(fromAddresses.size)

        for (item in fromAddresses) {
            senderList.add(item.mailAddress)
        }
        if (highlightData != null) {
            // On API 26 and later an edit updates the rule by channel with addresses, keywords and
            // title only; older versions also pass sound, vibration and LED.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                YMailHighlightNotificationUtils.updateHighlightNotificationByChannel(
                    this,
                    accounts,
                    selectedAccount,
                    senderList,
                    subjectKeywords,
                    binding.editTitleName.text.toString(),
                    highlightData!!.channelId
                )
            } else {
                YMailHighlightNotificationUtils.editHighlightNotificationSettings(
                    this,
                    selectedAccount,
                    senderList,
                    subjectKeywords,
                    binding.editTitleName.text.toString(),
                    soundUri.toString(),
                    vibrate,
                    ledIndex,
                    highlightData!!.channelId
                )
            }
        } else {
            YMailHighlightNotificationUtils.addHighlightNotification(
                this,
                accounts,
                selectedAccount,
                senderList,
                subjectKeywords,
                binding.editTitleName.text.toString(),
                soundUri.toString(),
                vibrate,
                ledIndex
            )
        }
        // smart notifications のサイズを取得してビューモデルに登録
        val highlightList: List<HighlightNotificationData> = YMailHighlightNotificationUtils.loadHighlightNotifications(this, selectedAccount.accountName)
        viewModel.saveHighlightNotificationSize(selectedAccount, highlightList.size)
        setResult(RESULT_OK)

        val message = if (highlightData != null) {
            getString(R.string.settings_detail_save_complete_toast, getString(R.string.smart_notifications_edit_button_title))
        } else {
            getString(R.string.settings_detail_save_complete_toast, getString(R.string.settings_filter_detail_save))
        }
        makeToast(message)

        // Tracker
        var presetID: String? = null
        // The action is update_setting for edits. A preset save is save_preset when every preset
        // keyword is still present and edit_save_preset otherwise; with no preset id it is
        // add_setting. For example, preset [a, b] saved as [a, b, c] is save_preset, and saved as
        // [a] is edit_save_preset.
        val action: String = if (highlightData != null) {
            "update_setting"
        } else if (presetKeywords != null) {
            // プリセット経由で到達
            presetID = intent.getStringExtra(EXTRA_KEY_PRESET_ID)
            presetID?.let {
                if (presetKeywords!!.toList().subtract(subjectKeywords).isEmpty()) {
                    // プリセットをそのまま保存
                    "save_preset"
                } else {
                    // プリセットを編集して保存
                    "edit_save_preset"
                }
            } ?: "add_setting"
        } else {
            "add_setting"
        }
        val tracker = Tracker.getInstance(application)
        tracker.sendEventLog(Screen.HighlightNotification, "highlight_notification", action, presetID, null, true)
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun openChannelSettings() {
        // Does nothing for a new rule; otherwise opens the system settings for this rule's
        // notification channel.
        highlightData?.also {
            val intent = Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, it.channelId)
            startActivity(intent)
        }
    }

    /**
     * 表示中のハイライト通知ガイドを閉じる
     */
    private fun requestHighlightPermission() {
        // Called when the suggestion panel opens, so the guide shown for a preset title goes away
        // once the user starts typing an address.
        val type = GuideHelper.GuideType.HIGHLIGHT_NOTIFICATION
        if (GuideHelper.isGuideShown(this, R.id.main_inflated_hilightnotification_frame, type)) {
            GuideHelper.removeGuide(this, R.id.main_inflated_hilightnotification_frame, type, true)
        }
    }

    /**
     * Keys for intent extras, saved state and dialog arguments, plus request codes that
     * onDialogClick and onDialogViewCreated compare against each dialog's requestCode.
     */
    companion object {
        private const val EXTRA_KEY_HIGHLIGHT_NOTIFICATION_DATA = "extra_key_highlight_notification_data"
        private const val EXTRA_KEY_PRESET_TITLE = "extra_key_preset_title"
        private const val EXTRA_KEY_PRESET_SUBJECT_KEYWORD = "extra_key_preset_subject_keyword"
        private const val EXTRA_KEY_PRESET_ID = "extra_key_preset_ID"
        private const val EXTRA_MESSAGE_TITLE_NAME_TEXT = "args_message_title_name_text"
        private const val EXTRA_KEY_FROM_ADDRESS = "from_address"
        private const val EXTRA_KEY_CONDITION_TEXT = "condition_text"
        private const val EXTRA_KEY_ACCOUNT_NAME = "extra_account_name"
        private const val EXTRA_KEY_ADDRESS_MODEL = "extra_key_address_model"
        private const val EXTRA_KEY_FROM_LIST = "extra_key_from_list"
        private const val EXTRA_KEY_SUBJECT_LIST = "extra_key_subject_list"
        private const val EXTRA_KEY_SOUND_URI_STRING = "extra_key_sound_uri_string"
        private const val EXTRA_KEY_FROM_VIBRATE_BOOLEAN = "extra_key_from_vibrate_boolean"
        private const val EXTRA_KEY_LED_INDEX = "extra_key_led_index"

        private const val RINGTONE_PICKER = 1011
        private const val LED_PICKER = 1012
        private const val SAVE_AS_PRESET = 1130
        private const val INTENT_SAVE_AS_PRESET = 1131
    }
}
