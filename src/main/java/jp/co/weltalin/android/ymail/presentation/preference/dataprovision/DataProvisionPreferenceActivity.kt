/*
 * Shows the data provisioning settings of one account under that account's theme. onCreate lays a
 * background drawable over the content and reads the account name and display address from the
 * intent extras. It themes the activity and action bar by the name and shows the address as the
 * subtitle. The Up button closes the screen.
 */
package jp.co.weltalin.android.ymail.presentation.preference.dataprovision

import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import app.mail.util.FontSizeHelper
import app.util.ActionBarHelper
import dagger.hilt.android.AndroidEntryPoint
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeApplier

@AndroidEntryPoint
class DataProvisionPreferenceActivity : Hilt_DataProvisionPreferenceActivity(
    2131492895
) {
    private fun applyForegroundDrawable() {
        val content = findViewById<View>(android.R.id.content)
        // Only a FrameLayout content view has a foreground to set; any other root keeps its look.
        if (content !is FrameLayout) return
        val res = resources ?: return
        content.foreground = ResourcesCompat.getDrawable(res, R.drawable.common_default_background, null)
        content.foregroundGravity = Gravity.FILL
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyForegroundDrawable()
        val accountName = intent.getStringExtra("extra_account_name")
        val accountDisplayName = intent.getStringExtra("extra_account_display_name")
        ThemeApplier.applyActivityTheme(this, true, accountName)
        // Without an action bar, neither the subtitle nor the action bar theme is applied.
        supportActionBar?.let { actionBar ->
            val isShowSubtitle = !accountDisplayName.isNullOrEmpty()
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.elevation = 0f
            actionBar.subtitle = accountDisplayName
            // The text size is adjusted only when the subtitle view is found, and depends on
            // whether a subtitle shows.
            ActionBarHelper.getSubtitleView(actionBar)?.let {
                FontSizeHelper.applyActionBarTextSize(this, actionBar, isShowSubtitle)
            }
            // A zero inset puts the title right after the Up arrow.
            ActionBarHelper.getToolbar(actionBar)?.setContentInsetStartWithNavigation(0)
            ThemeApplier.applyActionBarFullTheme(this, actionBar, accountName)
            ThemeApplier.applyActionBarColor(this, actionBar, accountName)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Up finishes this screen and returns to the one below it rather than to a
                // declared parent.
                finish()
                false
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
