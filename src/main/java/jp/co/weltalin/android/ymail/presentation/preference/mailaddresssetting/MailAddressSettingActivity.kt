/*
 * Hosts the mail address setting screen. onCreate reads the account name and display name from the
 * launching intent, applies a content foreground and the account's theme, and configures the
 * action bar with the display name as subtitle. It then adds the settings fragment only on a fresh
 * start. The account name feeds both the theme helpers and the fragment, and pressing home
 * finishes the activity.
 */
package jp.co.weltalin.android.ymail.presentation.preference.mailaddresssetting

import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import dagger.hilt.android.AndroidEntryPoint
import app.mail.util.FontSizeHelper
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeApplier
import app.util.ActionBarHelper
import app.util.FragmentUtils

@AndroidEntryPoint
class MailAddressSettingActivity : Hilt_MailAddressSettingActivity(R.layout.activity_mail_address_setting) {

    // コンテンツ領域全体にフォアグラウンドを設定
    private fun applyContentForeground() {
        findViewById<View>(android.R.id.content)?.run {
            if (this is FrameLayout) {
                // If resources is null, the foreground is simply not set.
                val res = this@MailAddressSettingActivity.resources ?: return@run
                foreground = ResourcesCompat.getDrawable(res, R.drawable.list_selector_background, null)
                foregroundGravity = Gravity.FILL
            }
        }
    }

    private fun showSettingFragment(savedInstanceState: Bundle?, accountName: String?) {
        val fm = supportFragmentManager
        // Skipping when state was saved or a fragment with this tag exists avoids a second copy
        // after recreation, because the fragment manager restores its own fragments.
        if (savedInstanceState == null && !FragmentUtils.hasFragmentInManager(fm, "MailAddressSettingFragment")) {
            val fragment: Fragment = MailAddressSettingFragment.newInstance(accountName)
            fm.beginTransaction().replace(R.id.fragment_container, fragment, "MailAddressSettingFragment").commit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        applyContentForeground()

        // アカウント名の取得
        val intent = intent
        val accountName = intent.getStringExtra("extra_account_name")
        val accountDisplayName = intent.getStringExtra("extra_account_display_name")

        // テーマ切り替えを適用
        ThemeApplier.applyActivityTheme(this, true, accountName)

        // ActionBar の各設定を適用する
        supportActionBar?.let { actionbar ->
            actionbar.setDisplayHomeAsUpEnabled(true)
            actionbar.elevation = 0f
            actionbar.subtitle = accountDisplayName
            // Text size is adjusted only when a subtitle view is found, and the flag passed is
            // true only for a non-empty display name.
            if (null != ActionBarHelper.getSubtitleView(actionbar)) {
                FontSizeHelper.applyActionBarTextSize(this, actionbar, accountDisplayName.isNullOrEmpty().not())
            }
            ActionBarHelper.getToolbar(actionbar)?.setContentInsetStartWithNavigation(0)
            ThemeApplier.applyActionBarFullTheme(this, actionbar, accountName)
            ThemeApplier.applyActionBarColor(this, actionbar, accountName)
        }

        // 設定画面の表示
        showSettingFragment(savedInstanceState, accountName)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            // The activity still closes, but the event is reported as not consumed.
            return false
        }

        return super.onOptionsItemSelected(item)
    }

    companion object
}
