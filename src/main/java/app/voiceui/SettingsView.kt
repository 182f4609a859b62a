/*
 * A settings panel inflated from a layout. Its back button forwards clicks to a listener, and its
 * switch stores the log setting through SettingsStore on every toggle. isLogStoreEnabled reads the
 * switch, not the store.
 */
package app.voiceui

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.SwitchCompat
import jp.co.weltalin.android.voice.ui.R
import jp.co.weltalin.android.voice.ui.VoiceConfig
import voice.ui.internal.SettingsStore

@SuppressLint("ViewConstructor")
internal class SettingsView(context: Context, voiceConfig: VoiceConfig) :
    FrameLayout(context) {

    interface BackButtonListener {
        fun onBackButtonClick(view: SettingsView)
    }

    /**
     * Never null: a no-op stands in when nothing is set, so the click handler needs no check.
     */
    private var backButtonListener: BackButtonListener = noOpListener

    private val logStoreSwitch: SwitchCompat

    init {
        LayoutInflater.from(context).inflate(R.layout.voice_ui_view_settings, this, true)

        findViewById<View>(R.id.voice_ui_settings_back_button).setOnClickListener {
            backButtonListener.onBackButtonClick(this)
        }

        logStoreSwitch = findViewById(R.id.voice_ui_log_store_switch)
        logStoreSwitch.setOnCheckedChangeListener { _, isChecked ->
            SettingsStore(context).setLoggingEnabled(isChecked)
        }
        // Runs after the listener is attached, so if this changes the switch, the value is also
        // written to SettingsStore.
        logStoreSwitch.isChecked = voiceConfig.isLogStoreEnabled()
    }

    val isLogStoreEnabled: Boolean
        get() = logStoreSwitch.isChecked

    /**
     * Consumes every touch so none reaches the views underneath the panel.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        performClick()
        return true
    }

    override fun performClick(): Boolean {
        super.performClick()
        return true
    }

    fun setOnBackButtonClickListener(listener: BackButtonListener?) {
        // Passing null restores the no-op.
        backButtonListener = listener ?: noOpListener
    }

    companion object {
        private val noOpListener: BackButtonListener = object : BackButtonListener {
            override fun onBackButtonClick(view: SettingsView) {
                // do nothing
            }
        }
    }
}
