/*
 * Screen that hosts the ad setting fragment for the migration account inside a plain container
 * layout. onCreate sets the layout first, so R.id.placeholder exists when the fragment transaction
 * runs. It then adds the fragment, enables up navigation and logs the page view with the feedback
 * name as the search query.
 */
package jp.co.weltalin.android.ymail.nativeapp.telrebex.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import ads.settings.TelreBexAdSettingFragment
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailBaseActionBarActivity
import app.strings.MailStrings
import app.util.FragmentUtils

class TelreBexMailFeedbackSettingActivity : YMailBaseActionBarActivity() {
    private fun addFeedbackFragment(savedInstanceState: Bundle?) {
        val fm = supportFragmentManager
        migrationAccountName?.let { accountName ->
            if (savedInstanceState == null && !FragmentUtils.hasFragmentInManager(fm, TAG_FEEDBACK)) {
                val args = Bundle()
                // The fragment reads the account name from this argument key.
                args.putString("extra_account_name", accountName)
                val f: Fragment = TelreBexAdSettingFragment()
                f.arguments = args
                fm.beginTransaction().replace(R.id.placeholder, f, TAG_FEEDBACK).commit()
            }
        }
    }

    override fun getScreen(): Screen
        = Screen.TelreBexMailFeedbackSetting
    override fun getSearchQuery(): String?
        = MailStrings.getTelreBexFeedbackName(applicationContext)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
        addFeedbackFragment(savedInstanceState)
        enableHomeUp()
        logPageView(searchQuery, screen)
    }

    companion object {
        private const val TAG_FEEDBACK = "AutomaticOrganizationMailFeedbackSettingFragment"
    }
}
