/*
 * Hosts a screen where the user picks between two account names passed in the launching intent.
 * Both names must be present, or the activity closes at once. Otherwise it places
 * DeepLinkSelectAccountFragment in the container and records a page view. When the login that the
 * fragment starts with request code 100 returns, the activity passes result 100 on to its own
 * caller and finishes.
 */
package jp.co.weltalin.android.ymail.presentation.login

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.mail.util.AppUtils
import app.strings.MailStrings
import app.mail4.ReturnFlowValueController
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker

class DeepLinkLoginSelectAccountActivity : AppCompatActivity(R.layout.activity_deep_link_login_select_account) {
    private fun getSpaceId() = MailStrings.getUnifiedModeName(applicationContext)

    private val screen = Screen.DeepLinkSelectAccount

    /**
     * Request code 100 matches the one the fragment passes to startLoginUnlessLimited. Whatever
     * result that login returns, this activity reports 100 and finishes. Other request codes are
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            100 -> {
                setResult(100)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val destinationAccountName = intent.getStringExtra("destinationAccountName")
        val currentAccountName = intent.getStringExtra("currentAccountName")
        // If either name is null or empty, the activity finishes without setting a result, before
        // any fragment is added.
        if (destinationAccountName.isNullOrEmpty() || currentAccountName.isNullOrEmpty()) {
            finish()
            return
        }

        val fragment = DeepLinkSelectAccountFragment.Factory.newInstance(destinationAccountName, currentAccountName)
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()

        logPageView(getSpaceId(), screen)
    }

    /**
     * Looks up the selected account model through the app's account use case. It then sends a
     * screen view log for the given screen through the Tracker instance.
     */
    fun logPageView(spaceId: String, screen: Screen) {
        if (AppUtils.isFeatureDisabled()) {
            val screenName = screen.name
            val message = "requestPvLog spaceId = $spaceId, screen = $screenName"
        }
        val app = application as YMailApplication
        val accountUseCase = app.accountUseCase.get()
        ReturnFlowValueController.getSelectedAccountModel(accountUseCase)
        val st = Tracker.getInstance(application)
        st.sendScreenViewLog(screen)
    }
}
