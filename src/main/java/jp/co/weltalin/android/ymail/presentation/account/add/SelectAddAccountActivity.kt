/*
 * Screen for picking an account to add. On creation it logs a screen view and themes the activity
 * and action bar for the account named in the extra_account_name extra. It also asks for
 * GET_ACCOUNTS when needed. The Up button logs a back event and closes the screen.
 */
package jp.co.weltalin.android.ymail.presentation.account.add

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeApplier
import app.util.ActionBarHelper

class SelectAddAccountActivity : Hilt_SelectAddAccountActivity(R.layout.activity_add_account) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Tracker.getInstance(YMailApplication.getInstance()).sendScreenViewLog(Screen.SelectAddAccount)
        val accountName: String? = intent.getStringExtra("extra_account_name")
        // Theming runs only when an action bar exists; a null accountName is passed to
        // ThemeApplier as is.
        supportActionBar?.let {
            ThemeApplier.applyActivityTheme(this, true, accountName)
            ThemeApplier.applyActionBarFullTheme(this, it, accountName)
            ThemeApplier.applyActionBarColor(this, it, accountName)
            it.setDisplayHomeAsUpEnabled(true)
            it.elevation = 0F
            val toolbar: Toolbar? = ActionBarHelper.getToolbar(it)
            toolbar?.setContentInsetStartWithNavigation(0)
        }
        val granted = ContextCompat.checkSelfPermission(this.applicationContext, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED
        val rationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.GET_ACCOUNTS)
        // The request is made only when the permission is missing and no rationale is due. That
        // holds before the first request and after the user has chosen not to be asked again. The
        // request code is 1.
        if (!granted && !rationale) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.GET_ACCOUNTS), 1)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(
                Screen.SelectAddAccount,
                "select_add_account",
                "back",
                null,
                null,
                true)
            this.finish()
            // Returning false after finish() still ends the activity; the menu event is only
            // reported as unconsumed.
            false
        } else super.onOptionsItemSelected(item)
    }
}
