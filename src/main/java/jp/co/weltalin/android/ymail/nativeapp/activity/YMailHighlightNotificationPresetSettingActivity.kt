/*
 * Lists highlight notification presets as tappable rows and hands the chosen one to the settings
 * editor. setUpContent loads presets from ConfigLoader, falling back to a bundled JSON asset,
 * appends one row per preset in list order, then an Other row last. A tap logs the preset id and
 * opens YMailHighlightNotificationSettingActivity with the preset's id, category and subject
 * keywords as extras, or none for Other, finishing this screen first. When notifications are
 * inactive, the refusal dialog's button sends the user to notification preferences instead.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.databinding.SimpleListBinding
import app.dialog.DialogArguments
import app.dialogs.Dialogs
import app.strings.MailStrings
import com.google.gson.Gson
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.jsonconf.entities.HighlightNotificationPresetResult
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker
import java.io.BufferedReader
import java.io.InputStreamReader
import jsonconfig.ConfigLoader

/**
 * プリセット設定画面
 */
internal class YMailHighlightNotificationPresetSettingActivity : YMailPrefBaseActivity() {

    private lateinit var binding: SimpleListBinding

    override fun getScreen(): Screen {
        return Screen.HighlightNotificationPreset
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // ページビューを送る
        logPageView(searchQuery, screen)

        val accountSettings = getAccountSettings(migrationAccountName)
        if (!accountSettings.notificationState.isActive) {
            Dialogs.showDialogWithNote(this, R.string.notification_refusal_action_title, R.string.notification_refusal_action, ON_ACTIVITY_RESULT_CODE_REFUSAL_RE_PRESET_EVENT)
        }
    }

    override fun setUpContent() {
        binding = SimpleListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        enableHomeUp()

        updateSubtitle()

        // presets!! throws if the loaded result has no preset list; each row is added to the
        // container before its listener is set.
        val presetInfos = loadPresets().presets!!
        for(presetInfo in presetInfos) {
            val item = inflatePresetItem(presetInfo)
            setupThemedClickable(item)
            setPresetClickListener(item, presetInfo)
        }

        // その他
        val item = inflatePresetItem(HighlightNotificationPresetResult.HighlightNotificationPresetInfo(PRESET_CATEGORY_ID_OTHER,
            getString(R.string.highlight_notification_preset_other_text),
            getString(R.string.highlight_notification_preset_other_summary_text),
            listOf()))
        // The Other row is built from a preset with id other and an empty keyword list only for
        // its labels; its listener opens the editor with no preset.
        setupThemedClickable(item)
        setOtherClickListener(item)
    }

    override fun onDialogButtonClick(dialog: DialogInterface?, fragment: DialogArguments<*>, which: Int): Boolean {
        when(fragment.requestCode) {
            // -133 matches the list screen's refusal code; any button on the refusal dialog closes
            // this screen and opens notification preferences.
            ON_ACTIVITY_RESULT_CODE_REFUSAL_RE_PRESET_EVENT -> openNotificationPref()
            else ->
                super.onDialogButtonClick(dialog, fragment, which)
        }
        return false
    }

    private fun openNotificationPref() {
        finish()
        startActivity(Intent(this, YMailNotificationPrefActivity::class.java))
    }

    /**
     * プリセットの読み込み
     */
    private fun loadPresets(): HighlightNotificationPresetResult {
        val loader = ConfigLoader(this)
        // The safe cast turns both a missing result and a result of another type into null, which
        // falls through to the bundled asset parsed with Gson; use closes the reader once the text
        // is read.
        val result = loader.getResult(loader.store) as? HighlightNotificationPresetResult
        return if (result != null) {
            result
        } else {
            val reader = BufferedReader(InputStreamReader(assets.open("preset_highlight_notification.json")))
            val fileText = reader.use { it.readText() }
            val result = Gson().fromJson<HighlightNotificationPresetResult>(fileText, HighlightNotificationPresetResult::class.java)
            result
        }
    }

    /**
     * プリセットタップのリスナー設定
     */
    private fun setPresetClickListener(itemView: View, presetInfo: HighlightNotificationPresetResult.HighlightNotificationPresetInfo) {
        itemView.setOnClickListener {
            openPresetSetting(presetInfo)
            // log Notification->Highlight_notification->select_preset->presetID
            Tracker.getInstance(application).sendEventLog(
                Screen.HighlightNotification,
                "highlight_notification",
                "select_preset",
                presetInfo.id,
                null,
                true
            )
        }
    }

    /**
     * その他タップのリスナー設定
     */
    private fun setOtherClickListener(itemView: View) {
        itemView.setOnClickListener {
            openPresetSetting(null)
            // log Notification->Highlight_notification->select_preset->other
            Tracker.getInstance(application).sendEventLog(
                Screen.HighlightNotification,
                "highlight_notification",
                "select_preset",
                PRESET_CATEGORY_ID_OTHER,
                null,
                true
            )
        }
    }

    /**
     * プリセット設定画面へ遷移
     */
    private fun openPresetSetting(presetInfo: HighlightNotificationPresetResult.HighlightNotificationPresetInfo?) {
        val intent = Intent(this, YMailHighlightNotificationSettingActivity::class.java)
            .apply {
                // For a null preset no extras are put, so the editor starts with none of the
                // preset keys; keywords travel as a String array.
                if (presetInfo != null) {
                    putExtra("extra_key_preset_ID", presetInfo.id)
                    putExtra("extra_key_preset_title", presetInfo.category)
                    putExtra("extra_key_preset_subject_keyword", presetInfo.subjectKeywordList.toTypedArray())
                }
            }
        // Finishing before starting removes this screen from the back stack, so leaving the editor
        // does not return here.
        finish()
        startActivity(intent)
    }

    /**
     * 各アイテムのViewを挿入
     */
    private fun inflatePresetItem(config: HighlightNotificationPresetResult.HighlightNotificationPresetInfo): View {
        // Inflated without attaching, then appended at childCount, so rows appear in the order
        // they are created; the !! fail fast if the row layout lacks text or translucent_text.
        val itemView = layoutInflater.inflate(R.layout.yahoo_child_row_header_with_text_and_divider, binding.listContainer, false)
        itemView.findViewById<TextView>(R.id.text)!!.apply {
            text = config.category
        }
        itemView.findViewById<TextView>(R.id.translucent_text)!!.apply {
            text = config.summary
        }
        binding.listContainer.addView(itemView, binding.listContainer.childCount)
        return itemView
    }

    override fun getSearchQuery(): String {
        return MailStrings.getUnifiedModeName(applicationContext)
    }

    companion object {
        private const val PRESET_CATEGORY_ID_OTHER = "other"
        private const val ON_ACTIVITY_RESULT_CODE_REFUSAL_RE_PRESET_EVENT = -133
    }

}
