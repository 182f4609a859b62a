/*
 * Shows the quick tool settings screen by placing TelvaTraSettingFragment into R.id.content under
 * a fixed tag, with home-up enabled, and logs a page view for Screen.TelvaTraSetting.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity

import android.annotation.SuppressLint
import android.os.Bundle
import app.util.FragmentUtils
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.log.Screen
import app.settings.TelvaTraSettingFragment

/**
 * クイックツールの設定画面Activity
 */
class TelvaTraSettingActivity : YMailBaseActionBarActivity() {

    override fun getScreen(): Screen {
        return Screen.TelvaTraSetting
    }

    @SuppressLint("CommitTransaction")
    private fun addSettingFragment(savedInstanceState: Bundle?) {
        val fm = supportFragmentManager
        // The fragment is added only on a fresh start with no fragment under this tag, so
        // recreation reuses the restored instance instead of stacking a duplicate.
        if (savedInstanceState == null && !FragmentUtils.hasFragmentInManager(fm, QUICK_TOOL_SETTING_FRAGMENT)) {
            val fragment = TelvaTraSettingFragment()
            fm.beginTransaction()
                .replace(R.id.content, fragment, QUICK_TOOL_SETTING_FRAGMENT)
                .commit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.telvatra_setting)
        enableHomeUp()
        // Must follow setContentView, because the transaction targets R.id.content in that layout.
        addSettingFragment(savedInstanceState)

        logPageView(searchQuery, screen)
    }

    companion object {
        private const val QUICK_TOOL_SETTING_FRAGMENT = "TelvaTraSettingFragment"
    }
}
